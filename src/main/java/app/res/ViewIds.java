/*
 * Supplies int identifiers for views and tags as static constants in one abstract holder, so
 * lookups by id can refer to them by name. Most are inline constants, and five are blank finals
 * assigned by the static initializer at the end of the class.
 */
package app.res;

public abstract class ViewIds {

    public static final int action0 = 0x7f0a006e;

    public static final int action_container = 0x7f0a0081;

    public static final int action_divider = 0x7f0a0083;

    public static final int action_image = 0x7f0a0084;

    public static final int action_text = 0x7f0a0094;

    public static final int actions = 0x7f0a0096;

    public static final int async = 0x7f0a00ea;

    public static final int blocking = 0x7f0a00ff;

    public static final int bottom = 0x7f0a0114;

    public static final int calendar_gridview = 0x7f0a0143;

    /**
     * This field and the next two are blank finals that get their values in the static block. They
     * are read at run time instead of being inlined at compile time.
     */
    public static final int calendar_left_arrow;

    public static final int calendar_month_year_textview;

    public static final int calendar_right_arrow;

    public static final int calendar_title_view = 0x7f0a0148;

    public static final int calendar_tv = 0x7f0a0149;

    public static final int cancel_action = 0x7f0a0158;

    public static final int chronometer = 0x7f0a0176;

    public static final int end = 0x7f0a024b;

    public static final int end_padder = 0x7f0a0250;

    public static final int forever = 0x7f0a027f;

    public static final int icon = 0x7f0a02b1;

    public static final int icon_group = 0x7f0a02b3;

    public static final int info = 0x7f0a02d0;

    public static final int italic = 0x7f0a02d8;

    public static final int left = 0x7f0a031d;

    public static final int line1 = 0x7f0a0327;

    public static final int line3 = 0x7f0a0329;

    public static final int media_actions = 0x7f0a0375;

    /**
     * This is another blank final set in the static initializer.
     */
    public static final int months_infinite_pager;

    public static final int none = 0x7f0a03e7;

    public static final int normal = 0x7f0a03e8;

    public static final int notification_background = 0x7f0a03eb;

    public static final int notification_main_column = 0x7f0a03ec;

    public static final int notification_main_column_container = 0x7f0a03ed;

    public static final int right = 0x7f0a04a4;

    public static final int right_icon = 0x7f0a04a7;

    public static final int right_side = 0x7f0a04a8;

    public static final int start = 0x7f0a0543;

    public static final int status_bar_latest_event_content = 0x7f0a0553;

    public static final int tag_transition_group = 0x7f0a0587;

    public static final int tag_unhandled_key_event_manager = 0x7f0a0588;

    public static final int tag_unhandled_key_listeners = 0x7f0a0589;

    public static final int text = 0x7f0a0598;

    public static final int text2 = 0x7f0a0599;

    public static final int time = 0x7f0a05bd;

    public static final int title = 0x7f0a05c8;

    public static final int top = 0x7f0a05d3;

    /**
     * This is the last blank final, and like the others it has no value until class initialization
     * reaches the static block.
     */
    public static final int weekday_gridview;

    static {
        // Assigns all five blank finals once, at class initialization. Adding a blank final field
        // above requires a matching assignment here.
        calendar_left_arrow = 0x7f0a0144;
        calendar_month_year_textview = 0x7f0a0145;
        calendar_right_arrow = 0x7f0a0147;
        months_infinite_pager = 0x7f0a03a8;
        weekday_gridview = 0x7f0a065f;
    }
}
