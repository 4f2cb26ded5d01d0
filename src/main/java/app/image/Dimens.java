/*
 * Maps names of integer resources to fixed int identifiers, so other code can name a resource in
 * Java instead of writing a literal. Most fields take their value in the declaration, which makes
 * them compile-time constants that the Java compiler copies into every class that reads them. Four
 * size fields are blank finals set in the static initializer, so readers load those from this
 * class at run time, after the JVM has initialized it. No value changes after initialization, and
 * the abstract class holds no other state.
 */
package app.image;

/** Defines constants for integer resources */
public abstract class Dimens {
    /**
     * Every value in this class starts with 0x7f0b, and only the low 16 bits tell entries apart,
     * as 0x7f0b0000 here and 0x7f0b0001 on the next field show.
     */
    public static final int abc_config_activityDefaultDur = 0x7f0b0000;
    public static final int abc_config_activityShortDur = 0x7f0b0001;
    public static final int app_bar_elevation_anim_duration = 0x7f0b0002;
    public static final int bottom_sheet_slide_duration = 0x7f0b0003;
    public static final int cancel_button_image_alpha = 0x7f0b0004;
    /**
     * The low halves skip numbers: the field above ends in 0004 and this one in 0006, so an
     * identifier must never be computed by adding an offset to another.
     */
    public static final int config_tooltipAnimTime = 0x7f0b0006;
    public static final int design_snackbar_text_max_lines = 0x7f0b0007;
    public static final int design_tab_indicator_anim_duration_ms = 0x7f0b0008;
    public static final int hide_password_duration = 0x7f0b000a;
    /**
     * Blank final with no initializer, so it is not a constant expression and cannot serve as a
     * switch case label; its value 0x7f0b000d still fits the name order, between 000a above and
     * 000e below.
     */
    public static final int large_size;
    public static final int m3_btn_anim_delay_ms = 0x7f0b000e;
    public static final int m3_btn_anim_duration_ms = 0x7f0b000f;
    public static final int m3_card_anim_delay_ms = 0x7f0b0010;
    public static final int m3_card_anim_duration_ms = 0x7f0b0011;
    public static final int m3_chip_anim_duration = 0x7f0b0012;
    public static final int m3_sys_motion_duration_100 = 0x7f0b0013;
    /**
     * Names sort as strings, not as numbers, so duration_1000 (0014) comes right after
     * duration_100 (0013) and before duration_150 (0015).
     */
    public static final int m3_sys_motion_duration_1000 = 0x7f0b0014;
    public static final int m3_sys_motion_duration_150 = 0x7f0b0015;
    public static final int m3_sys_motion_duration_200 = 0x7f0b0016;
    public static final int m3_sys_motion_duration_250 = 0x7f0b0017;
    public static final int m3_sys_motion_duration_300 = 0x7f0b0018;
    public static final int m3_sys_motion_duration_350 = 0x7f0b0019;
    public static final int m3_sys_motion_duration_400 = 0x7f0b001a;
    public static final int m3_sys_motion_duration_450 = 0x7f0b001b;
    public static final int m3_sys_motion_duration_50 = 0x7f0b001c;
    public static final int m3_sys_motion_duration_500 = 0x7f0b001d;
    public static final int m3_sys_motion_duration_550 = 0x7f0b001e;
    public static final int m3_sys_motion_duration_600 = 0x7f0b001f;
    public static final int m3_sys_motion_duration_700 = 0x7f0b0020;
    public static final int m3_sys_motion_duration_800 = 0x7f0b0021;
    public static final int m3_sys_motion_duration_900 = 0x7f0b0022;
    public static final int m3_sys_motion_path = 0x7f0b0023;
    public static final int material_motion_duration_long_1 = 0x7f0b0024;
    public static final int material_motion_duration_long_2 = 0x7f0b0025;
    public static final int material_motion_duration_medium_1 = 0x7f0b0026;
    public static final int material_motion_duration_medium_2 = 0x7f0b0027;
    public static final int material_motion_duration_short_1 = 0x7f0b0028;
    public static final int material_motion_duration_short_2 = 0x7f0b0029;
    public static final int material_motion_path = 0x7f0b002a;
    public static final int medium_size;
    public static final int mtrl_badge_max_character_count = 0x7f0b002d;
    public static final int mtrl_btn_anim_delay_ms = 0x7f0b002e;
    public static final int mtrl_btn_anim_duration_ms = 0x7f0b002f;
    public static final int mtrl_calendar_header_orientation = 0x7f0b0030;
    public static final int mtrl_calendar_selection_text_lines = 0x7f0b0031;
    public static final int mtrl_calendar_year_selector_span = 0x7f0b0032;
    public static final int mtrl_card_anim_delay_ms = 0x7f0b0033;
    public static final int mtrl_card_anim_duration_ms = 0x7f0b0034;
    public static final int mtrl_chip_anim_duration = 0x7f0b0035;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0b0036;
    public static final int mtrl_view_gone = 0x7f0b0037;
    public static final int mtrl_view_invisible = 0x7f0b0038;
    public static final int mtrl_view_visible = 0x7f0b0039;
    public static final int show_password_duration = 0x7f0b003a;
    public static final int small_size;
    public static final int status_bar_notification_info_maxnum = 0x7f0b003c;
    public static final int tiny_size;

    // Assigned here so these values are not inlined as compile-time constants
    static {
        // Each blank final must be assigned exactly once in this block, or the class fails to
        // compile. Changing one of these four values needs only this class recompiled, unlike the
        // literal fields, whose values are already copied into their readers.
        large_size = 0x7f0b000d;
        medium_size = 0x7f0b002c;
        small_size = 0x7f0b003b;
        tiny_size = 0x7f0b003d;
    }
}
