/*
 * Holds one menu id, assigned by a static initializer when first read.
 */
package app.bluetooth.resources;

public abstract class MenuRes {
    public static final int menu_device_options;

    static {
        menu_device_options = 2131623971;
    }
}
