/*
 * Republishes the app's string resource ids under the same names, each field holding the int from
 * R.string, so code can pass them to getString, setText or a menu title without touching R
 * directly. The text behind an id is picked at runtime by the device's resource configuration,
 * such as language, not by anything in this class. The ids are build-assigned ints that can change
 * between builds, and every entry needs a matching string resource for this file to compile.
 */
package app.calendar.resources;

import com.garreno.teltalio.R;

/**
 * Like LayoutRes, an abstract holder of static ids with no constructor; an int from here passed
 * where a layout id is expected still compiles, and the mix-up surfaces only at runtime, if at
 * all.
 */
public abstract class StringRes {
    /**
     * abc_ strings share names with AppCompat's accessibility descriptions and shortcut labels;
     * defining a string of the same name in the app's own resources replaces the library text
     * under this same id.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = R.string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
    public static final int abc_capital_off = R.string.abc_capital_off;
    public static final int abc_capital_on = R.string.abc_capital_on;
    /**
     * The abc_menu_ shortcut labels are the names of modifier and special keys used when a menu
     * shows a keyboard shortcut, with abc_prepend_shortcut_label as the lead-in; editing one
     * changes every shortcut that uses it.
     */
    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
    public static final int abc_search_hint = R.string.abc_search_hint;
    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    /**
     * The action_ entries are caption text ids, distinct from menu item ids in R.id, so comparing
     * a clicked item's id against one of them never matches; they only supply the text for the
     * day, three-day, five-day and week views, refresh and today.
     */
    public static final int action_day_view = R.string.action_day_view;
    public static final int action_five_day_view = R.string.action_five_day_view;
    public static final int action_refresh = R.string.action_refresh;
    public static final int action_three_day_view = R.string.action_three_day_view;
    public static final int action_today = R.string.action_today;
    public static final int action_week_view = R.string.action_week_view;
    /**
     * app_name is commonly what a manifest label points at; changing its text renames the app
     * wherever that link exists.
     */
    public static final int app_name = R.string.app_name;
    /**
     * appbar_scrolling_view_behavior and bottom_sheet_behavior hold fully qualified class names
     * that CoordinatorLayout instantiates when a layout sets them as a behavior, so their text
     * must keep naming a real class.
     */
    public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
    public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
    public static final int bottomsheet_action_expand_halfway = R.string.bottomsheet_action_expand_halfway;
    public static final int calendar_options_btn = R.string.calendar_options_btn;
    public static final int cancel_create_button = R.string.cancel_create_button;
    /**
     * character_counter_pattern is a format string filled with the current and maximum counts; any
     * translation must keep the same placeholders, or formatting fails at runtime.
     */
    public static final int character_counter_content_description = R.string.character_counter_content_description;
    public static final int character_counter_overflowed_content_description = R.string.character_counter_overflowed_content_description;
    public static final int character_counter_pattern = R.string.character_counter_pattern;
    public static final int chip_text = R.string.chip_text;
    public static final int clear_text_end_icon_content_description = R.string.clear_text_end_icon_content_description;
    /**
     * create_new_job and cancel_create_button sit between library entries only because of
     * alphabetical order; like calendar_options_btn and the action_ set, their names carry no
     * library prefix.
     */
    public static final int create_new_job = R.string.create_new_job;
    public static final int error_icon_content_description = R.string.error_icon_content_description;
    public static final int exposed_dropdown_menu_content_description = R.string.exposed_dropdown_menu_content_description;
    /**
     * The fab_transformation_ and hide_bottom_view_on_scroll_behavior strings are further behavior
     * class names read by CoordinatorLayout, under the same rule as the app bar entry above.
     */
    public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
    public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
    public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
    public static final int icon_content_description = R.string.icon_content_description;
    public static final int item_view_role_description = R.string.item_view_role_description;
    public static final int label = R.string.label;
    /**
     * m3_ref_typeface_ entries hold font family names used by Material 3 text styles; changing
     * them swaps the font wherever those styles reach.
     */
    public static final int m3_ref_typeface_brand_medium = R.string.m3_ref_typeface_brand_medium;
    public static final int m3_ref_typeface_brand_regular = R.string.m3_ref_typeface_brand_regular;
    public static final int m3_ref_typeface_plain_medium = R.string.m3_ref_typeface_plain_medium;
    public static final int m3_ref_typeface_plain_regular = R.string.m3_ref_typeface_plain_regular;
    /**
     * m3_sys_motion_easing_ entries are motion curves stored as text, one of them as path data;
     * Material parses them at runtime, so edited values must stay in a form it can read.
     */
    public static final int m3_sys_motion_easing_emphasized = R.string.m3_sys_motion_easing_emphasized;
    public static final int m3_sys_motion_easing_emphasized_accelerate = R.string.m3_sys_motion_easing_emphasized_accelerate;
    public static final int m3_sys_motion_easing_emphasized_decelerate = R.string.m3_sys_motion_easing_emphasized_decelerate;
    public static final int m3_sys_motion_easing_emphasized_path_data = R.string.m3_sys_motion_easing_emphasized_path_data;
    public static final int m3_sys_motion_easing_legacy = R.string.m3_sys_motion_easing_legacy;
    public static final int m3_sys_motion_easing_legacy_accelerate = R.string.m3_sys_motion_easing_legacy_accelerate;
    public static final int m3_sys_motion_easing_legacy_decelerate = R.string.m3_sys_motion_easing_legacy_decelerate;
    public static final int m3_sys_motion_easing_linear = R.string.m3_sys_motion_easing_linear;
    public static final int m3_sys_motion_easing_standard = R.string.m3_sys_motion_easing_standard;
    public static final int m3_sys_motion_easing_standard_accelerate = R.string.m3_sys_motion_easing_standard_accelerate;
    public static final int m3_sys_motion_easing_standard_decelerate = R.string.m3_sys_motion_easing_standard_decelerate;
    /**
     * material_clock_display_divider also names a layout in LayoutRes; the two fields hold
     * unrelated values, and the enclosing class decides which resource kind is meant.
     */
    public static final int material_clock_display_divider = R.string.material_clock_display_divider;
    public static final int material_clock_toggle_content_description = R.string.material_clock_toggle_content_description;
    public static final int material_hour_selection = R.string.material_hour_selection;
    public static final int material_hour_suffix = R.string.material_hour_suffix;
    public static final int material_minute_selection = R.string.material_minute_selection;
    public static final int material_minute_suffix = R.string.material_minute_suffix;
    public static final int material_motion_easing_accelerated = R.string.material_motion_easing_accelerated;
    public static final int material_motion_easing_decelerated = R.string.material_motion_easing_decelerated;
    public static final int material_motion_easing_emphasized = R.string.material_motion_easing_emphasized;
    public static final int material_motion_easing_linear = R.string.material_motion_easing_linear;
    public static final int material_motion_easing_standard = R.string.material_motion_easing_standard;
    public static final int material_slider_range_end = R.string.material_slider_range_end;
    public static final int material_slider_range_start = R.string.material_slider_range_start;
    public static final int material_timepicker_am = R.string.material_timepicker_am;
    public static final int material_timepicker_clock_mode_description = R.string.material_timepicker_clock_mode_description;
    public static final int material_timepicker_hour = R.string.material_timepicker_hour;
    public static final int material_timepicker_minute = R.string.material_timepicker_minute;
    public static final int material_timepicker_pm = R.string.material_timepicker_pm;
    public static final int material_timepicker_select_time = R.string.material_timepicker_select_time;
    public static final int material_timepicker_text_input_mode_description = R.string.material_timepicker_text_input_mode_description;
    /**
     * The mtrl_badge_ and mtrl_exceed_max_badge_number_ strings serve badge descriptions and the
     * suffix shown once a count passes the badge's limit.
     */
    public static final int mtrl_badge_numberless_content_description = R.string.mtrl_badge_numberless_content_description;
    public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
    public static final int mtrl_exceed_max_badge_number_content_description = R.string.mtrl_exceed_max_badge_number_content_description;
    public static final int mtrl_exceed_max_badge_number_suffix = R.string.mtrl_exceed_max_badge_number_suffix;
    /**
     * Several mtrl_picker_ entries are format strings that take a date, a range or an example as
     * arguments; a translation that drops placeholders, or reorders them without positional
     * markers, breaks the text at runtime.
     */
    public static final int mtrl_picker_a11y_next_month = R.string.mtrl_picker_a11y_next_month;
    public static final int mtrl_picker_a11y_prev_month = R.string.mtrl_picker_a11y_prev_month;
    public static final int mtrl_picker_announce_current_selection = R.string.mtrl_picker_announce_current_selection;
    public static final int mtrl_picker_cancel = R.string.mtrl_picker_cancel;
    public static final int mtrl_picker_confirm = R.string.mtrl_picker_confirm;
    public static final int mtrl_picker_date_header_selected = R.string.mtrl_picker_date_header_selected;
    public static final int mtrl_picker_date_header_title = R.string.mtrl_picker_date_header_title;
    public static final int mtrl_picker_date_header_unselected = R.string.mtrl_picker_date_header_unselected;
    public static final int mtrl_picker_day_of_week_column_header = R.string.mtrl_picker_day_of_week_column_header;
    public static final int mtrl_picker_invalid_format = R.string.mtrl_picker_invalid_format;
    public static final int mtrl_picker_invalid_format_example = R.string.mtrl_picker_invalid_format_example;
    public static final int mtrl_picker_invalid_format_use = R.string.mtrl_picker_invalid_format_use;
    public static final int mtrl_picker_invalid_range = R.string.mtrl_picker_invalid_range;
    public static final int mtrl_picker_navigate_to_year_description = R.string.mtrl_picker_navigate_to_year_description;
    public static final int mtrl_picker_out_of_range = R.string.mtrl_picker_out_of_range;
    public static final int mtrl_picker_range_header_only_end_selected = R.string.mtrl_picker_range_header_only_end_selected;
    public static final int mtrl_picker_range_header_only_start_selected = R.string.mtrl_picker_range_header_only_start_selected;
    public static final int mtrl_picker_range_header_selected = R.string.mtrl_picker_range_header_selected;
    public static final int mtrl_picker_range_header_title = R.string.mtrl_picker_range_header_title;
    public static final int mtrl_picker_range_header_unselected = R.string.mtrl_picker_range_header_unselected;
    public static final int mtrl_picker_save = R.string.mtrl_picker_save;
    public static final int mtrl_picker_text_input_date_hint = R.string.mtrl_picker_text_input_date_hint;
    public static final int mtrl_picker_text_input_date_range_end_hint = R.string.mtrl_picker_text_input_date_range_end_hint;
    public static final int mtrl_picker_text_input_date_range_start_hint = R.string.mtrl_picker_text_input_date_range_start_hint;
    public static final int mtrl_picker_text_input_day_abbr = R.string.mtrl_picker_text_input_day_abbr;
    public static final int mtrl_picker_text_input_month_abbr = R.string.mtrl_picker_text_input_month_abbr;
    public static final int mtrl_picker_text_input_year_abbr = R.string.mtrl_picker_text_input_year_abbr;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = R.string.mtrl_picker_toggle_to_calendar_input_mode;
    public static final int mtrl_picker_toggle_to_day_selection = R.string.mtrl_picker_toggle_to_day_selection;
    public static final int mtrl_picker_toggle_to_text_input_mode = R.string.mtrl_picker_toggle_to_text_input_mode;
    public static final int mtrl_picker_toggle_to_year_selection = R.string.mtrl_picker_toggle_to_year_selection;
    /**
     * mtrl_timepicker_confirm is the time picker's confirm text, separate from mtrl_picker_confirm
     * for the date picker, so changing one leaves the other as it was.
     */
    public static final int mtrl_timepicker_confirm = R.string.mtrl_timepicker_confirm;
    /**
     * navigation_drawer_open and navigation_drawer_close form the open and close description pair
     * that the ActionBarDrawerToggle constructor takes.
     */
    public static final int navigation_drawer_close = R.string.navigation_drawer_close;
    public static final int navigation_drawer_open = R.string.navigation_drawer_open;
    public static final int password_toggle_content_description = R.string.password_toggle_content_description;
    /**
     * The path_ entries are vector path data for the password visibility icon, stored as strings
     * so animations can morph between them; they are not user-facing text and must not be
     * translated.
     */
    public static final int path_password_eye = R.string.path_password_eye;
    public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
    public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
    public static final int path_password_strike_through = R.string.path_password_strike_through;
    public static final int search_menu_title = R.string.search_menu_title;
    /**
     * status_bar_notification_info_overflow is the text shown in place of a count too large to
     * display; it closes the list, and a new string needs a line here in its sorted place to be
     * reachable through this class.
     */
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
}
