/*
 * Maps names of string resources to fixed int identifiers that all share the 0x7f13 high half.
 * Fields are listed in code-point order of their names, so names starting with an uppercase
 * letter, such as Clear and Undo, come before every lowercase name, and the values rise in that
 * same order. Most values are literal constants that the compiler inlines into readers. Twelve
 * blank finals get their values in the static block and are read from this class at run time.
 * Nothing is mutable after initialization.
 */
package app.image;

/** Defines constants for string resources */
public abstract class Strings {
    /**
     * Uppercase names sort first: Clear at 0x7f13001b comes before Save at 009a, and the lowercase
     * abc_ entries begin higher, at 00c8.
     */
    public static final int Clear = 0x7f13001b;
    /**
     * Save (009a) and save (065a) are separate fields whose names differ only in case. Java names
     * are case-sensitive, so picking the wrong spelling still compiles but yields a different
     * identifier.
     */
    public static final int Save = 0x7f13009a;
    /**
     * Blank final set in the static block to 009b, one above Save, so it keeps its place in both
     * name order and value order without being inlined into readers.
     */
    public static final int Saving_dot_dot_dot;
    public static final int Undo = 0x7f1300ba;
    public static final int abc_action_bar_home_description = 0x7f1300c8;
    public static final int abc_action_bar_up_description = 0x7f1300c9;
    public static final int abc_action_menu_overflow_description = 0x7f1300ca;
    public static final int abc_action_mode_done = 0x7f1300cb;
    public static final int abc_activity_chooser_view_see_all = 0x7f1300cc;
    public static final int abc_activitychooserview_choose_application = 0x7f1300cd;
    public static final int abc_capital_off = 0x7f1300ce;
    public static final int abc_capital_on = 0x7f1300cf;
    public static final int abc_menu_alt_shortcut_label = 0x7f1300d0;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f1300d1;
    public static final int abc_menu_delete_shortcut_label = 0x7f1300d2;
    public static final int abc_menu_enter_shortcut_label = 0x7f1300d3;
    public static final int abc_menu_function_shortcut_label = 0x7f1300d4;
    public static final int abc_menu_meta_shortcut_label = 0x7f1300d5;
    public static final int abc_menu_shift_shortcut_label = 0x7f1300d6;
    public static final int abc_menu_space_shortcut_label = 0x7f1300d7;
    public static final int abc_menu_sym_shortcut_label = 0x7f1300d8;
    public static final int abc_prepend_shortcut_label = 0x7f1300d9;
    public static final int abc_search_hint = 0x7f1300da;
    public static final int abc_searchview_description_clear = 0x7f1300db;
    public static final int abc_searchview_description_query = 0x7f1300dc;
    public static final int abc_searchview_description_search = 0x7f1300dd;
    public static final int abc_searchview_description_submit = 0x7f1300de;
    public static final int abc_searchview_description_voice = 0x7f1300df;
    public static final int abc_shareactionprovider_share_with = 0x7f1300e0;
    public static final int abc_shareactionprovider_share_with_application = 0x7f1300e1;
    public static final int abc_toolbar_collapse_description = 0x7f1300e2;
    public static final int action_settings = 0x7f1300f6;
    /**
     * The values jump from 00f6 at action_settings to 013b here, a step of 0x45, or 69, so string
     * identifiers must not be derived by counting fields.
     */
    public static final int androidx_startup = 0x7f13013b;
    /**
     * Blank final set to 0196 in the static block, which places it between androidx_startup (013b)
     * and appbar_scrolling_view_behavior (0199).
     */
    public static final int app_name;
    public static final int appbar_scrolling_view_behavior = 0x7f130199;
    public static final int bottom_sheet_behavior = 0x7f130203;
    public static final int bottomsheet_action_expand_halfway = 0x7f130204;
    /**
     * The four brush fields take the consecutive values 0206 to 0209. Only the first two are
     * literals; brush_picker_default_title and brush_size get theirs from the static block.
     */
    public static final int brush = 0x7f130206;
    public static final int brush_label = 0x7f130207;
    public static final int brush_picker_default_title;
    public static final int brush_size;
    public static final int character_counter_content_description = 0x7f130237;
    public static final int character_counter_overflowed_content_description = 0x7f130238;
    public static final int character_counter_pattern = 0x7f130239;
    public static final int chip_text = 0x7f13023d;
    public static final int clear_are_you_sure_message;
    /**
     * This literal field (0249) sits between clear_are_you_sure_message (0240) and clear_sketch
     * (024a), which are both blank finals, so within the clear_ names the two initializer styles
     * alternate.
     */
    public static final int clear_signarure_message = 0x7f130249;
    public static final int clear_sketch;
    public static final int clear_text_end_icon_content_description = 0x7f13024b;
    public static final int color = 0x7f130253;
    public static final int color_picker_default_title;
    /**
     * erase (034b) and eraser_label (034c) are literals, and eraser_size (034d), a blank final,
     * takes the next number.
     */
    public static final int erase = 0x7f13034b;
    public static final int eraser_label = 0x7f13034c;
    public static final int eraser_size;
    public static final int error_icon_content_description = 0x7f130356;
    public static final int exposed_dropdown_menu_content_description = 0x7f13036c;
    public static final int fab_transformation_scrim_behavior = 0x7f130371;
    public static final int fab_transformation_sheet_behavior = 0x7f130372;
    public static final int hello_world = 0x7f1303ee;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1303ef;
    public static final int icon_content_description = 0x7f1303f3;
    public static final int item_view_role_description = 0x7f13041e;
    public static final int label = 0x7f130462;
    /**
     * large here (0x7f130463) and Dimens.large_size (0x7f0b000d) share a word but not a value.
     * Their high halves differ, so no identifier in one class equals any identifier in the other.
     */
    public static final int large = 0x7f130463;
    public static final int line = 0x7f13046d;
    public static final int line_picker_default_title;
    public static final int m3_ref_typeface_brand_medium = 0x7f130498;
    public static final int m3_ref_typeface_brand_regular = 0x7f130499;
    public static final int m3_ref_typeface_plain_medium = 0x7f13049a;
    public static final int m3_ref_typeface_plain_regular = 0x7f13049b;
    /**
     * The eleven m3_sys_motion_easing_ fields run without a gap from 049c to 04a6, one value each.
     */
    public static final int m3_sys_motion_easing_emphasized = 0x7f13049c;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f13049d;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f13049e;
    public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f13049f;
    public static final int m3_sys_motion_easing_legacy = 0x7f1304a0;
    public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f1304a1;
    public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f1304a2;
    public static final int m3_sys_motion_easing_linear = 0x7f1304a3;
    public static final int m3_sys_motion_easing_standard = 0x7f1304a4;
    public static final int m3_sys_motion_easing_standard_accelerate = 0x7f1304a5;
    public static final int m3_sys_motion_easing_standard_decelerate = 0x7f1304a6;
    public static final int material_clock_display_divider = 0x7f1304af;
    public static final int material_clock_toggle_content_description = 0x7f1304b0;
    public static final int material_hour_selection = 0x7f1304b1;
    public static final int material_hour_suffix = 0x7f1304b2;
    public static final int material_minute_selection = 0x7f1304b3;
    public static final int material_minute_suffix = 0x7f1304b4;
    public static final int material_motion_easing_accelerated = 0x7f1304b5;
    public static final int material_motion_easing_decelerated = 0x7f1304b6;
    public static final int material_motion_easing_emphasized = 0x7f1304b7;
    public static final int material_motion_easing_linear = 0x7f1304b8;
    public static final int material_motion_easing_standard = 0x7f1304b9;
    public static final int material_slider_range_end = 0x7f1304ba;
    public static final int material_slider_range_start = 0x7f1304bb;
    public static final int material_timepicker_am = 0x7f1304bc;
    public static final int material_timepicker_clock_mode_description = 0x7f1304bd;
    public static final int material_timepicker_hour = 0x7f1304be;
    public static final int material_timepicker_minute = 0x7f1304bf;
    public static final int material_timepicker_pm = 0x7f1304c0;
    public static final int material_timepicker_select_time = 0x7f1304c1;
    public static final int material_timepicker_text_input_mode_description = 0x7f1304c2;
    public static final int medium = 0x7f1304cc;
    /**
     * The mtrl_ run is contiguous: 04ee through 0511 gives 0x511 − 0x4ee + 1 = 36 values for the
     * 36 fields that follow.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f1304ee;
    public static final int mtrl_chip_close_icon_content_description = 0x7f1304ef;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1304f0;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1304f1;
    public static final int mtrl_picker_a11y_next_month = 0x7f1304f2;
    public static final int mtrl_picker_a11y_prev_month = 0x7f1304f3;
    public static final int mtrl_picker_announce_current_selection = 0x7f1304f4;
    public static final int mtrl_picker_cancel = 0x7f1304f5;
    public static final int mtrl_picker_confirm = 0x7f1304f6;
    public static final int mtrl_picker_date_header_selected = 0x7f1304f7;
    public static final int mtrl_picker_date_header_title = 0x7f1304f8;
    public static final int mtrl_picker_date_header_unselected = 0x7f1304f9;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f1304fa;
    public static final int mtrl_picker_invalid_format = 0x7f1304fb;
    public static final int mtrl_picker_invalid_format_example = 0x7f1304fc;
    public static final int mtrl_picker_invalid_format_use = 0x7f1304fd;
    public static final int mtrl_picker_invalid_range = 0x7f1304fe;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f1304ff;
    public static final int mtrl_picker_out_of_range = 0x7f130500;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f130501;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f130502;
    public static final int mtrl_picker_range_header_selected = 0x7f130503;
    public static final int mtrl_picker_range_header_title = 0x7f130504;
    public static final int mtrl_picker_range_header_unselected = 0x7f130505;
    public static final int mtrl_picker_save = 0x7f130506;
    public static final int mtrl_picker_text_input_date_hint = 0x7f130507;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f130508;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f130509;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f13050a;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f13050b;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f13050c;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f13050d;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f13050e;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f13050f;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f130510;
    public static final int mtrl_timepicker_confirm = 0x7f130511;
    /**
     * Blank final set to 0516 in the static block, just above mtrl_timepicker_confirm at 0511.
     */
    public static final int must_enter_text;
    public static final int paint = 0x7f1305b0;
    public static final int password_toggle_content_description = 0x7f1305b9;
    public static final int path_password_eye = 0x7f1305bc;
    public static final int path_password_eye_mask_strike_through = 0x7f1305bd;
    public static final int path_password_eye_mask_visible = 0x7f1305be;
    public static final int path_password_strike_through = 0x7f1305bf;
    /**
     * This lowercase save (065a) is a separate field from Save near the top of the class; the two
     * are only a case change apart, so it is easy to use the wrong one.
     */
    public static final int save = 0x7f13065a;
    public static final int search_menu_title = 0x7f130673;
    public static final int small = 0x7f1306cb;
    public static final int start_new = 0x7f1306d9;
    public static final int status_bar_notification_info_overflow = 0x7f1306e1;
    public static final int text_icon = 0x7f130750;
    /**
     * Blank final set to 0751, one above text_icon at 0750, and read from this class at run time.
     */
    public static final int text_picker_default_title;
    public static final int tiny = 0x7f13075d;
    /**
     * The last field in name order also gets the highest value, 0x7f1307d2, from the static block.
     */
    public static final int wait_for_image_to_load;

    // Assigned here so these values are not inlined as compile-time constants
    static {
        // Each of the twelve blank finals must be assigned exactly once here, or the class will
        // not compile. Since readers fetch these values at run time, changing one needs only this
        // class recompiled.
        Saving_dot_dot_dot = 0x7f13009b;
        app_name = 0x7f130196;
        brush_picker_default_title = 0x7f130208;
        brush_size = 0x7f130209;
        clear_are_you_sure_message = 0x7f130240;
        clear_sketch = 0x7f13024a;
        color_picker_default_title = 0x7f130254;
        eraser_size = 0x7f13034d;
        line_picker_default_title = 0x7f13046e;
        must_enter_text = 0x7f130516;
        text_picker_default_title = 0x7f130751;
        // Final assignment: all twelve blank finals are set by the time class initialization ends,
        // so any read after that sees these values.
        wait_for_image_to_load = 0x7f1307d2;
    }
}
