/*
 * Kinds of main screen entries that a MainItem can carry.
 */
package app.model;

public enum MainItemType {
    JOB_LIST,
    JOB_CREATE,
    PROJECT_LIST,
    SYNC,
    PORTAL,
    SHORTCUT_CREATE_JOB,
    SHORTCUT_SETTINGS,
    SHIFT,
    ASSET_LIST,
    CRM
}
