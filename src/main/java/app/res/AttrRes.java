/*
 * Holds int identifiers for attribute resources as static constants in an abstract class, which
 * cannot itself be instantiated, so code looking up a styled attribute can refer to each one by
 * name. Most are assigned inline, and six are left blank and set once in the static initializer
 * below.
 */
package app.res;

public abstract class AttrRes {

    public static final int alpha = 0x7f04002f;

    public static final int coordinatorLayoutStyle = 0x7f04014b;

    public static final int font = 0x7f0401fe;

    public static final int fontProviderAuthority = 0x7f040200;

    public static final int fontProviderCerts = 0x7f040201;

    public static final int fontProviderFetchStrategy = 0x7f040202;

    public static final int fontProviderFetchTimeout = 0x7f040203;

    public static final int fontProviderPackage = 0x7f040204;

    public static final int fontProviderQuery = 0x7f040205;

    public static final int fontStyle = 0x7f040207;

    public static final int fontVariationSettings = 0x7f040208;

    public static final int fontWeight = 0x7f040209;

    public static final int keylines = 0x7f040275;

    public static final int layout_anchor = 0x7f040285;

    public static final int layout_anchorGravity = 0x7f040286;

    public static final int layout_behavior = 0x7f040288;

    public static final int layout_dodgeInsetEdges = 0x7f0402b9;

    public static final int layout_insetEdge = 0x7f0402c4;

    public static final int layout_keyline = 0x7f0402c5;

    /**
     * This field and the other blank finals have no initializer, so they are not compile-time
     * constants. Classes that read them load the field at run time instead of having the number
     * copied in when they are compiled.
     */
    public static final int state_date_disabled;

    public static final int state_date_prev_next_month;

    public static final int state_date_selected;

    public static final int state_date_today;

    public static final int statusBarBackground = 0x7f040419;

    public static final int styleCaldroidGridView = 0x7f04041e;

    public static final int styleCaldroidLeftArrow = 0x7f04041f;

    public static final int styleCaldroidMonthName = 0x7f040420;

    public static final int styleCaldroidNormalCell;

    public static final int styleCaldroidRightArrow = 0x7f040422;

    public static final int styleCaldroidSquareCell;

    public static final int styleCaldroidViewLayout = 0x7f040424;

    public static final int styleCaldroidWeekdayView = 0x7f040425;

    public static final int ttcIndex = 0x7f0404e0;

    static {
        // Runs once when the class is initialized. Each blank final must be assigned exactly once
        // here, or the class will not compile.
        state_date_disabled = 0x7f040412;
        state_date_prev_next_month = 0x7f040413;
        state_date_selected = 0x7f040414;
        state_date_today = 0x7f040415;
        styleCaldroidNormalCell = 0x7f040421;
        styleCaldroidSquareCell = 0x7f040423;
    }
}
