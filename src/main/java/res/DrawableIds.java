/*
 * Declares int constants for drawable entries, each a compile-time constant that Java inlines into
 * the classes reading it, so edits here need those readers recompiled. Names run in alphabetical
 * order and values strictly ascend alongside them, so sorting by either key gives the same
 * sequence. All values are distinct, so each value maps back to a single name.
 */
package res;

/**
 * Abstract with only static members, the class serves as a namespace and cannot be constructed
 * with new.
 */
public abstract class DrawableIds {
    /**
     * The abc_ entries form the longest run, starting at 2131230738 and rising by one per line up
     * to 2131230800 before the first gap.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230738;
    public static final int abc_action_bar_item_background_material = 2131230739;
    public static final int abc_btn_borderless_material = 2131230740;
    public static final int abc_btn_check_material = 2131230741;
    public static final int abc_btn_check_material_anim = 2131230742;
    /**
     * Names ending in _000 and _015 sort by their digits, and the pair takes the consecutive
     * values 2131230743 and 2131230744.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230743;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230744;
    public static final int abc_btn_colored_material = 2131230745;
    public static final int abc_btn_default_mtrl_shape = 2131230746;
    public static final int abc_btn_radio_material = 2131230747;
    public static final int abc_btn_radio_material_anim = 2131230748;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230749;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230750;
    /**
     * The same digit ordering holds for _00001 and _00012, since string comparison reaches the
     * differing digit after the equal leading zeros.
     */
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
    /**
     * Dark and light variants sit next to each other with dark first, because d precedes l, and
     * they take adjacent values such as 2131230772 and 2131230773.
     */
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
    /**
     * Values skip from 2131230800 to 2131230803 here, the first gap larger than one; an entry
     * added between these names needs a value inside that range to keep both orders aligned.
     */
    public static final int abc_switch_thumb_material = 2131230803;
    public static final int abc_switch_track_mtrl_alpha = 2131230804;
    public static final int abc_tab_indicator_material = 2131230805;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230806;
    public static final int abc_text_cursor_material = 2131230807;
    /**
     * Another gap, from 2131230807 to 2131230811, separates the text cursor entry from the
     * textfield run; abc_text_ precedes abc_textf because the underscore sorts before lowercase
     * letters in ASCII.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230811;
    public static final int abc_textfield_default_mtrl_alpha = 2131230812;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230813;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230814;
    public static final int abc_textfield_search_material = 2131230815;
    public static final int abc_vector_test = 2131230816;
    /**
     * After abc_vector_test at 2131230816 the values jump to 2131230874, and from here short runs
     * alternate with larger gaps.
     */
    public static final int avd_hide_password = 2131230874;
    public static final int avd_show_password = 2131230875;
    /**
     * For each checkbox and radio state, the _mtrl still entry precedes its _to_ animation because
     * m sorts before t, and each pair takes adjacent values.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230939;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230940;
    public static final int btn_checkbox_unchecked_mtrl = 2131230941;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230942;
    public static final int btn_radio_off_mtrl = 2131230943;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230944;
    public static final int btn_radio_on_mtrl = 2131230945;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230946;
    /**
     * The design_ run from 2131231130 to 2131231134 has no gap, and design_ic_visibility precedes
     * design_ic_visibility_off because a prefix sorts before its extensions.
     */
    public static final int design_fab_background = 2131231130;
    public static final int design_ic_visibility = 2131231131;
    public static final int design_ic_visibility_off = 2131231132;
    public static final int design_password_eye = 2131231133;
    public static final int design_snackbar_background = 2131231134;
    /**
     * The ic_ entries are not contiguous: 2131231387, then 2131231423, then runs starting at
     * 2131231442 and 2131231454, so neighbouring names here do not imply neighbouring values.
     */
    public static final int ic_clock_black_24dp = 2131231387;
    public static final int ic_keyboard_black_24dp = 2131231423;
    /**
     * ic_m3_ precedes ic_mtrl_ because the digit 3 sorts before the letter t; within it, check,
     * checked and close keep the shorter prefix first.
     */
    public static final int ic_m3_chip_check = 2131231442;
    public static final int ic_m3_chip_checked_circle = 2131231443;
    public static final int ic_m3_chip_close = 2131231444;
    public static final int ic_mtrl_checked_circle = 2131231454;
    public static final int ic_mtrl_chip_checked_black = 2131231455;
    public static final int ic_mtrl_chip_checked_circle = 2131231456;
    public static final int ic_mtrl_chip_close_circle = 2131231457;
    /**
     * The m3_ run from 2131231628 to 2131231635 has eight entries with no gap, and the four tab
     * entries end it in alphabetical order.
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
     * The material_ run holds ten consecutive values, 2131231650 to 2131231659.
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
     * mtrl_ follows material_ because a precedes t, and its ten entries run from 2131231694 to
     * 2131231703 without a gap.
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
     * notification_bg precedes notification_bg_low and the other suffixed names because a string
     * sorts before its own extensions; the run spans 2131231731 to 2131231742, with notify_panel
     * closing it.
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
     * The last three values, 2131232151, 2131232179 and 2131232180, are the largest here; an entry
     * appended after tooltip_frame_light keeps both orders only if both its name and its value
     * sort above these.
     */
    public static final int test_custom_background = 2131232151;
    public static final int tooltip_frame_dark = 2131232179;
    public static final int tooltip_frame_light = 2131232180;
}
