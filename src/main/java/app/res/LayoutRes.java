/*
 * Lists int identifiers for layout resources, most as inline constants and five as blank finals
 * filled in by the static initializer at the end.
 */
package app.res;

public abstract class LayoutRes {

    /**
     * This is a blank final, so without an initializer it is not a compile-time constant. Its
     * value is read from this class at run time rather than inlined into callers.
     */
    public static final int calendar_view;

    public static final int date_grid_fragment;

    public static final int normal_date_cell;

    public static final int notification_action = 0x7f0d015a;

    public static final int notification_action_tombstone = 0x7f0d015b;

    public static final int notification_media_action = 0x7f0d015c;

    public static final int notification_media_cancel_action = 0x7f0d015d;

    public static final int notification_template_big_media = 0x7f0d015e;

    public static final int notification_template_big_media_custom = 0x7f0d015f;

    public static final int notification_template_big_media_narrow = 0x7f0d0160;

    public static final int notification_template_big_media_narrow_custom = 0x7f0d0161;

    public static final int notification_template_custom_big = 0x7f0d0162;

    public static final int notification_template_icon_group = 0x7f0d0163;

    public static final int notification_template_lines_media = 0x7f0d0164;

    public static final int notification_template_media = 0x7f0d0165;

    public static final int notification_template_media_custom = 0x7f0d0166;

    public static final int notification_template_part_chronometer = 0x7f0d0167;

    public static final int notification_template_part_time = 0x7f0d0168;

    public static final int square_date_cell;

    public static final int weekday_textview;

    static {
        // Each blank final declared above is assigned here exactly once, when the class is
        // initialized.
        calendar_view = 0x7f0d006f;
        date_grid_fragment = 0x7f0d007e;
        normal_date_cell = 0x7f0d0157;
        square_date_cell = 0x7f0d0192;
        weekday_textview = 0x7f0d01af;
    }
}
