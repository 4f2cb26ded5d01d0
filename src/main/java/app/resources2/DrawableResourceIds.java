/*
 * Gives 183 public static int fields fixed values for other code to read by name; 177 are
 * compile-time constants and six are blank finals filled in by the static block at the end. The
 * values rise strictly in declaration order, including the six set later, so no two fields share a
 * number. A new entry keeps that order only if its value falls between its neighbours.
 */
package app.resources2;

/**
 * Declared abstract with no abstract methods, so it is not instantiated; every member is static
 * and is reached through the class name.
 */
public abstract class DrawableResourceIds {
    /**
     * The abc_ entries take 79 consecutive values, 2131230738 through 2131230816, one per field
     * with no gaps, so no field can be inserted inside this run without reusing a neighbour's
     * number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230738;
    /**
     * Because this is initialized with a literal it is a constant variable: code elsewhere that
     * reads it gets 2131230739 compiled in, so changing the number here does not reach already
     * compiled readers until they are recompiled.
     */
    public static final int abc_action_bar_item_background_material = 2131230739;
    public static final int abc_btn_borderless_material = 2131230740;
    public static final int abc_btn_check_material = 2131230741;
    public static final int abc_btn_check_material_anim = 2131230742;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230743;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230744;
    public static final int abc_btn_colored_material = 2131230745;
    public static final int abc_btn_default_mtrl_shape = 2131230746;
    public static final int abc_btn_radio_material = 2131230747;
    public static final int abc_btn_radio_material_anim = 2131230748;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230749;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230750;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230751;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230752;
    public static final int abc_cab_background_internal_bg = 2131230753;
    public static final int abc_cab_background_top_material = 2131230754;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230755;
    public static final int abc_control_background_material = 2131230756;
    public static final int abc_dialog_material_background = 2131230757;
    public static final int abc_edit_text_material = 2131230758;
    public static final int abc_ic_ab_back_material = 2131230759;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230760;
    public static final int abc_ic_clear_material = 2131230761;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230762;
    public static final int abc_ic_go_search_api_material = 2131230763;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230764;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230765;
    public static final int abc_ic_menu_overflow_material = 2131230766;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230767;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230768;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230769;
    public static final int abc_ic_search_api_material = 2131230770;
    public static final int abc_ic_voice_search_api_material = 2131230771;
    public static final int abc_item_background_holo_dark = 2131230772;
    public static final int abc_item_background_holo_light = 2131230773;
    public static final int abc_list_divider_material = 2131230774;
    public static final int abc_list_divider_mtrl_alpha = 2131230775;
    public static final int abc_list_focused_holo = 2131230776;
    public static final int abc_list_longpressed_holo = 2131230777;
    public static final int abc_list_pressed_holo_dark = 2131230778;
    public static final int abc_list_pressed_holo_light = 2131230779;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230780;
    public static final int abc_list_selector_background_transition_holo_light = 2131230781;
    public static final int abc_list_selector_disabled_holo_dark = 2131230782;
    public static final int abc_list_selector_disabled_holo_light = 2131230783;
    public static final int abc_list_selector_holo_dark = 2131230784;
    public static final int abc_list_selector_holo_light = 2131230785;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230786;
    public static final int abc_popup_background_mtrl_mult = 2131230787;
    public static final int abc_ratingbar_indicator_material = 2131230788;
    public static final int abc_ratingbar_material = 2131230789;
    public static final int abc_ratingbar_small_material = 2131230790;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230791;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230792;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230793;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230794;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230795;
    public static final int abc_seekbar_thumb_material = 2131230796;
    public static final int abc_seekbar_tick_mark_material = 2131230797;
    public static final int abc_seekbar_track_material = 2131230798;
    public static final int abc_spinner_mtrl_am_alpha = 2131230799;
    public static final int abc_spinner_textfield_background_material = 2131230800;
    public static final int abc_star_black_48dp = 2131230801;
    public static final int abc_star_half_black_48dp = 2131230802;
    public static final int abc_switch_thumb_material = 2131230803;
    public static final int abc_switch_track_mtrl_alpha = 2131230804;
    public static final int abc_tab_indicator_material = 2131230805;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230806;
    public static final int abc_text_cursor_material = 2131230807;
    public static final int abc_text_select_handle_left_mtrl = 2131230808;
    public static final int abc_text_select_handle_middle_mtrl = 2131230809;
    public static final int abc_text_select_handle_right_mtrl = 2131230810;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230811;
    public static final int abc_textfield_default_mtrl_alpha = 2131230812;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230813;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230814;
    public static final int abc_textfield_search_material = 2131230815;
    /**
     * abc_vector_test closes the consecutive run at 2131230816; the next field jumps to
     * 2131230834, leaving 17 numbers between them unused in this class.
     */
    public static final int abc_vector_test = 2131230816;
    public static final int alert_background = 2131230834;
    public static final int avd_hide_password = 2131230874;
    public static final int avd_show_password = 2131230875;
    /**
     * The eight btn_ checkbox and radio entries run consecutively from 2131230939 to 2131230946.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230939;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230940;
    public static final int btn_checkbox_unchecked_mtrl = 2131230941;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230942;
    public static final int btn_radio_off_mtrl = 2131230943;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230944;
    public static final int btn_radio_on_mtrl = 2131230945;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230946;
    public static final int circle_20_x_20 = 2131231006;
    /**
     * The design_ entries occupy 2131231130 to 2131231134 without a gap.
     */
    public static final int design_fab_background = 2131231130;
    public static final int design_ic_visibility = 2131231131;
    public static final int design_ic_visibility_off = 2131231132;
    public static final int design_password_eye = 2131231133;
    public static final int design_snackbar_background = 2131231134;
    /**
     * From here the ic_ entries are not consecutive: 2131231343 is followed by 2131231362, so the
     * numbers are spread out while still rising.
     */
    public static final int ic_add_white_24dp = 2131231343;
    public static final int ic_baseline_mode_edit_24 = 2131231362;
    /**
     * Blank final: it gets no value here and is set to 2131231363 in the static block. Since it is
     * not a constant expression, other classes read it at run time, the first such read runs this
     * class's static initializer, and it cannot appear as a switch case label or an annotation
     * element value.
     */
    public static final int ic_bluetooth_black_24dp;
    public static final int ic_bluetooth_disabled_black_48dp = 2131231364;
    public static final int ic_bluetooth_optical_port_status_circle = 2131231365;
    public static final int ic_bluetooth_white_24dp = 2131231366;
    public static final int ic_bookmark_border_black_24dp = 2131231368;
    public static final int ic_cancel_white_18dp = 2131231376;
    /**
     * Also a blank final, given 2131231378 in the static block, which keeps it between
     * ic_cancel_white_18dp at 2131231376 and ic_check_green_24dp at 2131231380 in value order.
     */
    public static final int ic_center_focus_weak_black_48dp;
    public static final int ic_check_green_24dp = 2131231380;
    public static final int ic_clock_black_24dp = 2131231387;
    public static final int ic_close_red_24dp = 2131231389;
    public static final int ic_delete_black_24dp = 2131231399;
    public static final int ic_developer_board_black_24dp = 2131231400;
    /**
     * Blank final set to 2131231401, one above the literal 2131231400 of the previous field; this
     * one is read at run time, while the previous one is inlined into readers at compile time.
     */
    public static final int ic_developer_board_black_48dp;
    /**
     * Blank final set to 2131231416 in the static block; like the other five, leaving it
     * unassigned there or assigning it twice would fail compilation.
     */
    public static final int ic_forward_black_24dp;
    public static final int ic_inbox_black_48dp = 2131231421;
    public static final int ic_info_outline_white_24dp = 2131231422;
    public static final int ic_keyboard_black_24dp = 2131231423;
    public static final int ic_logo_512_green_24dp = 2131231436;
    /**
     * The three ic_m3_chip_ entries are consecutive at 2131231442 to 2131231444, as are the four
     * ic_mtrl_ entries after ic_more_vert_black_24dp, at 2131231454 to 2131231457.
     */
    public static final int ic_m3_chip_check = 2131231442;
    public static final int ic_m3_chip_checked_circle = 2131231443;
    public static final int ic_m3_chip_close = 2131231444;
    public static final int ic_more_vert_black_24dp = 2131231453;
    public static final int ic_mtrl_checked_circle = 2131231454;
    public static final int ic_mtrl_chip_checked_black = 2131231455;
    public static final int ic_mtrl_chip_checked_circle = 2131231456;
    public static final int ic_mtrl_chip_close_circle = 2131231457;
    public static final int ic_not_interested_black_24dp = 2131231465;
    public static final int ic_save_white_24dp = 2131231491;
    /**
     * Blank final assigned 2131231492 in the static block, between ic_save_white_24dp at
     * 2131231491 and ic_send_white_24dp at 2131231494.
     */
    public static final int ic_scanner_black_24dp;
    public static final int ic_send_white_24dp = 2131231494;
    public static final int ic_sentiment_neutral_black_48dp = 2131231495;
    public static final int ic_sentiment_very_dissatisfied_black_48dp = 2131231496;
    /**
     * Blank final assigned 2131231497; with ic_settings_bluetooth_white_24dp at 2131231498 right
     * after it, the static value still fits the rising order.
     */
    public static final int ic_settings_black_24dp;
    public static final int ic_settings_bluetooth_white_24dp = 2131231498;
    public static final int ic_visibility_black_24dp = 2131231521;
    public static final int ic_visibility_off_black_24dp = 2131231522;
    /**
     * ic_visibility_white_24dp goes from 2131231522 to 2131231524, skipping one number.
     */
    public static final int ic_visibility_white_24dp = 2131231524;
    /**
     * The m3_ entries fill 2131231628 to 2131231635, eight consecutive values.
     */
    public static final int m3_appbar_background = 2131231628;
    public static final int m3_popupmenu_background_overlay = 2131231629;
    public static final int m3_radiobutton_ripple = 2131231630;
    public static final int m3_selection_control_ripple = 2131231631;
    public static final int m3_tabs_background = 2131231632;
    public static final int m3_tabs_line_indicator = 2131231633;
    public static final int m3_tabs_rounded_line_indicator = 2131231634;
    public static final int m3_tabs_transparent_background = 2131231635;
    /**
     * The material_ entries take ten consecutive values, 2131231650 to 2131231659.
     */
    public static final int material_cursor_drawable = 2131231650;
    public static final int material_ic_calendar_black_24dp = 2131231651;
    public static final int material_ic_clear_black_24dp = 2131231652;
    public static final int material_ic_edit_black_24dp = 2131231653;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231654;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231655;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231656;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231657;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231658;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231659;
    /**
     * The mtrl_ entries take ten consecutive values from 2131231694 to 2131231703.
     */
    public static final int mtrl_dialog_background = 2131231694;
    public static final int mtrl_dropdown_arrow = 2131231695;
    public static final int mtrl_ic_arrow_drop_down = 2131231696;
    public static final int mtrl_ic_arrow_drop_up = 2131231697;
    public static final int mtrl_ic_cancel = 2131231698;
    public static final int mtrl_ic_error = 2131231699;
    public static final int mtrl_navigation_bar_item_background = 2131231700;
    public static final int mtrl_popupmenu_background = 2131231701;
    public static final int mtrl_popupmenu_background_overlay = 2131231702;
    public static final int mtrl_tabs_default_indicator = 2131231703;
    public static final int navigation_empty_icon = 2131231724;
    /**
     * The notification_ and notify_ entries run without gaps from 2131231731 to 2131231742, twelve
     * in all.
     */
    public static final int notification_action_background = 2131231731;
    public static final int notification_bg = 2131231732;
    public static final int notification_bg_low = 2131231733;
    public static final int notification_bg_low_normal = 2131231734;
    public static final int notification_bg_low_pressed = 2131231735;
    public static final int notification_bg_normal = 2131231736;
    public static final int notification_bg_normal_pressed = 2131231737;
    public static final int notification_icon_background = 2131231738;
    public static final int notification_template_icon_bg = 2131231739;
    public static final int notification_template_icon_low_bg = 2131231740;
    public static final int notification_tile_bg = 2131231741;
    public static final int notify_panel_notification_icon_bg = 2131231742;
    /**
     * After password_toggle_drawable at 2131231875 the values jump to the test_ entries at
     * 2131232151, a step of 276 and the largest gap between neighbouring fields in this class.
     */
    public static final int password_toggle_drawable = 2131231875;
    public static final int test_custom_background = 2131232151;
    public static final int test_level_drawable = 2131232152;
    public static final int test_toggle_drawable = 2131232153;
    /**
     * tile is followed by the two tooltip_ entries at 2131232179 and 2131232180, the highest
     * values in the class.
     */
    public static final int tile = 2131232172;
    public static final int tooltip_frame_dark = 2131232179;
    public static final int tooltip_frame_light = 2131232180;

    static {
        // Runs once, when the class is first initialized, and is the only place the six blank
        // finals get values; a first read of any of them from another class triggers this block
        // before the value is returned.
        ic_bluetooth_black_24dp = 2131231363;
        ic_center_focus_weak_black_48dp = 2131231378;
        ic_developer_board_black_48dp = 2131231401;
        ic_forward_black_24dp = 2131231416;
        ic_scanner_black_24dp = 2131231492;
        // Last of the six assignments; their order here does not affect the results because none
        // of them reads another field.
        ic_settings_black_24dp = 2131231497;
    }
}
