/*
 * Gives each string name an int id through public static final fields. Most values are written in
 * the declaration as constant variables, and 24 blank finals get theirs from the static
 * initializer when the class is first initialized. A constant field can be read without
 * initializing the class, while the first read of a blank final triggers initialization and so
 * runs the static block. Values run from 2131951730 for Price up to 2131953621 for
 * warning_bluetooth_not_enabled, and they rise with declaration order except in two places.
 */
package app.bluetooth.resources;

/**
 * Abstract and made only of final static fields, so it can't be instantiated with new, and no id
 * changes after class initialization.
 */
public abstract class StringRes {

    /**
     * Takes 2131951803 in the static block; it is declared before Price, yet its value is 73
     * higher, one of the two places where declaration order and value order disagree.
     */
    public static final int Unknown;
    /**
     * At 2131951730, Price holds the smallest id in this class.
     */
    public static final int Price = 2131951730;
    /**
     * The abc_ strings form an unbroken run of 27 ids, 2131951816 to 2131951842, and about follows
     * at 2131951843.
     */
    public static final int abc_action_bar_home_description = 2131951816;
    public static final int abc_action_bar_up_description = 2131951817;
    public static final int abc_action_menu_overflow_description = 2131951818;
    public static final int abc_action_mode_done = 2131951819;
    public static final int abc_activity_chooser_view_see_all = 2131951820;
    public static final int abc_activitychooserview_choose_application = 2131951821;
    public static final int abc_capital_off = 2131951822;
    public static final int abc_capital_on = 2131951823;
    public static final int abc_menu_alt_shortcut_label = 2131951824;
    public static final int abc_menu_ctrl_shortcut_label = 2131951825;
    public static final int abc_menu_delete_shortcut_label = 2131951826;
    public static final int abc_menu_enter_shortcut_label = 2131951827;
    public static final int abc_menu_function_shortcut_label = 2131951828;
    public static final int abc_menu_meta_shortcut_label = 2131951829;
    public static final int abc_menu_shift_shortcut_label = 2131951830;
    public static final int abc_menu_space_shortcut_label = 2131951831;
    public static final int abc_menu_sym_shortcut_label = 2131951832;
    public static final int abc_prepend_shortcut_label = 2131951833;
    public static final int abc_search_hint = 2131951834;
    public static final int abc_searchview_description_clear = 2131951835;
    public static final int abc_searchview_description_query = 2131951836;
    public static final int abc_searchview_description_search = 2131951837;
    public static final int abc_searchview_description_submit = 2131951838;
    public static final int abc_searchview_description_voice = 2131951839;
    public static final int abc_shareactionprovider_share_with = 2131951840;
    public static final int abc_shareactionprovider_share_with_application = 2131951841;
    public static final int abc_toolbar_collapse_description = 2131951842;
    public static final int about = 2131951843;
    /**
     * Assigned 2131952022 in the static block, which is larger than androidx_startup's 2131951931
     * on the next line, so an id's position among the declarations can't be used to predict its
     * value.
     */
    public static final int app_name;
    public static final int androidx_startup = 2131951931;
    public static final int appbar_scrolling_view_behavior = 2131952025;
    /**
     * This field and ble_unknown_service are blank finals set to the adjacent ids 2131952109 and
     * 2131952110.
     */
    public static final int ble_unknown_characteristic;
    public static final int ble_unknown_service;
    public static final int bluetooth_not_connected = 2131952116;
    public static final int bluetooth_not_enabled = 2131952117;
    /**
     * The eight bluetooth_service_ fields hold the consecutive ids 2131952121 through 2131952128.
     * restart and stopped are initialized in place and the other six take their values from the
     * static block, so both kinds of field interleave within one run.
     */
    public static final int bluetooth_service_disconnected;
    public static final int bluetooth_service_restart = 2131952122;
    public static final int bluetooth_service_start;
    public static final int bluetooth_service_start_message;
    public static final int bluetooth_service_started;
    public static final int bluetooth_service_stop;
    public static final int bluetooth_service_stop_message;
    public static final int bluetooth_service_stopped = 2131952128;
    public static final int bottom_sheet_behavior = 2131952131;
    public static final int bottomsheet_action_expand_halfway = 2131952132;
    public static final int bt_not_enabled_leaving = 2131952139;
    public static final int button_disconnect = 2131952140;
    /**
     * Assigned 2131952141, one above button_disconnect; unlike button_disconnect, it is not a
     * constant variable and so can't be a switch case label.
     */
    public static final int button_scan;
    public static final int character_counter_content_description = 2131952183;
    public static final int character_counter_overflowed_content_description = 2131952184;
    public static final int character_counter_pattern = 2131952185;
    public static final int chip_text = 2131952189;
    public static final int clear_text_end_icon_content_description = 2131952203;
    /**
     * This field, connecting_to_bluetooth_device and connection_failed all get static-block
     * values: 2131952257, 2131952260 and 2131952261. No field here holds 2131952258 or 2131952259.
     */
    public static final int connected_to_bluetooth_device;
    public static final int connecting_to_bluetooth_device;
    public static final int connection_failed;
    public static final int discoverable = 2131952393;
    /**
     * Gets 2131952394, one above discoverable, while enable_bluetooth on the next line gets
     * 2131952433.
     */
    public static final int discovered_devices;
    public static final int enable_bluetooth;
    public static final int error_icon_content_description = 2131952470;
    public static final int exposed_dropdown_menu_content_description = 2131952492;
    public static final int fab_transformation_scrim_behavior = 2131952497;
    public static final int fab_transformation_sheet_behavior = 2131952498;
    public static final int hello_blank_fragment = 2131952621;
    public static final int hide_bottom_view_on_scroll_behavior = 2131952623;
    public static final int icon_content_description = 2131952627;
    public static final int incoming = 2131952647;
    public static final int insecure_connect = 2131952651;
    public static final int item_view_role_description = 2131952670;
    public static final int label = 2131952738;
    /**
     * This field, location_access_required and lost_connection are set in the static block to
     * 2131952756, 2131952761 and 2131952788.
     */
    public static final int listening_for_connections;
    public static final int location_access_required;
    public static final int lost_connection;
    /**
     * The m3_ strings run consecutively from 2131952792 to 2131952806, 15 ids in all.
     */
    public static final int m3_ref_typeface_brand_medium = 2131952792;
    public static final int m3_ref_typeface_brand_regular = 2131952793;
    public static final int m3_ref_typeface_plain_medium = 2131952794;
    public static final int m3_ref_typeface_plain_regular = 2131952795;
    public static final int m3_sys_motion_easing_emphasized = 2131952796;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131952797;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131952798;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131952799;
    public static final int m3_sys_motion_easing_legacy = 2131952800;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131952801;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131952802;
    public static final int m3_sys_motion_easing_linear = 2131952803;
    public static final int m3_sys_motion_easing_standard = 2131952804;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131952805;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131952806;
    public static final int make_discoverable = 2131952809;
    /**
     * The same name also belongs to a field in LayoutRes, where it holds 2131558689; here it is
     * 2131952815, so the name alone does not identify an id and callers must qualify it with the
     * class.
     */
    public static final int material_clock_display_divider = 2131952815;
    public static final int material_clock_toggle_content_description = 2131952816;
    public static final int material_hour_selection = 2131952817;
    public static final int material_hour_suffix = 2131952818;
    public static final int material_minute_selection = 2131952819;
    public static final int material_minute_suffix = 2131952820;
    public static final int material_motion_easing_accelerated = 2131952821;
    public static final int material_motion_easing_decelerated = 2131952822;
    public static final int material_motion_easing_emphasized = 2131952823;
    public static final int material_motion_easing_linear = 2131952824;
    public static final int material_motion_easing_standard = 2131952825;
    public static final int material_slider_range_end = 2131952826;
    public static final int material_slider_range_start = 2131952827;
    public static final int material_timepicker_am = 2131952828;
    public static final int material_timepicker_clock_mode_description = 2131952829;
    public static final int material_timepicker_hour = 2131952830;
    public static final int material_timepicker_minute = 2131952831;
    public static final int material_timepicker_pm = 2131952832;
    public static final int material_timepicker_select_time = 2131952833;
    public static final int material_timepicker_text_input_mode_description = 2131952834;
    /**
     * The mtrl_ strings take 36 consecutive ids, 2131952878 through 2131952913.
     */
    public static final int mtrl_badge_numberless_content_description = 2131952878;
    public static final int mtrl_chip_close_icon_content_description = 2131952879;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131952880;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131952881;
    public static final int mtrl_picker_a11y_next_month = 2131952882;
    public static final int mtrl_picker_a11y_prev_month = 2131952883;
    public static final int mtrl_picker_announce_current_selection = 2131952884;
    public static final int mtrl_picker_cancel = 2131952885;
    public static final int mtrl_picker_confirm = 2131952886;
    public static final int mtrl_picker_date_header_selected = 2131952887;
    public static final int mtrl_picker_date_header_title = 2131952888;
    public static final int mtrl_picker_date_header_unselected = 2131952889;
    public static final int mtrl_picker_day_of_week_column_header = 2131952890;
    public static final int mtrl_picker_invalid_format = 2131952891;
    public static final int mtrl_picker_invalid_format_example = 2131952892;
    public static final int mtrl_picker_invalid_format_use = 2131952893;
    public static final int mtrl_picker_invalid_range = 2131952894;
    public static final int mtrl_picker_navigate_to_year_description = 2131952895;
    public static final int mtrl_picker_out_of_range = 2131952896;
    public static final int mtrl_picker_range_header_only_end_selected = 2131952897;
    public static final int mtrl_picker_range_header_only_start_selected = 2131952898;
    public static final int mtrl_picker_range_header_selected = 2131952899;
    public static final int mtrl_picker_range_header_title = 2131952900;
    public static final int mtrl_picker_range_header_unselected = 2131952901;
    public static final int mtrl_picker_save = 2131952902;
    public static final int mtrl_picker_text_input_date_hint = 2131952903;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131952904;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131952905;
    public static final int mtrl_picker_text_input_day_abbr = 2131952906;
    public static final int mtrl_picker_text_input_month_abbr = 2131952907;
    public static final int mtrl_picker_text_input_year_abbr = 2131952908;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131952909;
    public static final int mtrl_picker_toggle_to_day_selection = 2131952910;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131952911;
    public static final int mtrl_picker_toggle_to_year_selection = 2131952912;
    public static final int mtrl_timepicker_confirm = 2131952913;
    /**
     * Set to 2131953001 in the static block, 28 below none_found.
     */
    public static final int no_messages_found;
    public static final int none_found = 2131953029;
    public static final int none_paired = 2131953030;
    public static final int not_connected = 2131953033;
    public static final int outgoing = 2131953066;
    /**
     * Takes 2131953073 in the static block, between outgoing at 2131953066 and
     * password_toggle_content_description at 2131953081.
     */
    public static final int paired_devices;
    public static final int password_toggle_content_description = 2131953081;
    public static final int path_password_eye = 2131953084;
    public static final int path_password_eye_mask_strike_through = 2131953085;
    public static final int path_password_eye_mask_visible = 2131953086;
    public static final int path_password_strike_through = 2131953087;
    /**
     * retry and scanning get the static-block values 2131953211 and 2131953251, both above
     * path_password_strike_through's 2131953087 and below search_menu_title's 2131953267.
     */
    public static final int retry;
    public static final int scanning;
    public static final int search_menu_title = 2131953267;
    public static final int secure_connect = 2131953273;
    public static final int select_device = 2131953288;
    public static final int send = 2131953303;
    public static final int send_message = 2131953310;
    public static final int services_running = 2131953319;
    public static final int status_bar_notification_info_overflow = 2131953377;
    /**
     * The title_ ids are not consecutive: 2131953502, then 2131953509 and 2131953510, then
     * 2131953516 to 2131953518.
     */
    public static final int title_activity_bluetooth = 2131953502;
    public static final int title_connected_to = 2131953509;
    public static final int title_connecting = 2131953510;
    public static final int title_not_connected = 2131953516;
    public static final int title_other_devices = 2131953517;
    public static final int title_paired_devices = 2131953518;
    /**
     * Assigned 2131953621 in the static block, the largest id here; with Price at 2131951730, the
     * class spans 1891 ids.
     */
    public static final int warning_bluetooth_not_enabled;

    static {
        // Assigns all 24 blank finals, each exactly once, during class initialization. Java
        // requires that single assignment, so a new blank final needs a line here, and a field
        // can't have both an initializer and an assignment in this block.
        Unknown = 2131951803;
        app_name = 2131952022;
        ble_unknown_characteristic = 2131952109;
        ble_unknown_service = 2131952110;
        bluetooth_service_disconnected = 2131952121;
        bluetooth_service_start = 2131952123;
        bluetooth_service_start_message = 2131952124;
        bluetooth_service_started = 2131952125;
        bluetooth_service_stop = 2131952126;
        bluetooth_service_stop_message = 2131952127;
        button_scan = 2131952141;
        connected_to_bluetooth_device = 2131952257;
        connecting_to_bluetooth_device = 2131952260;
        connection_failed = 2131952261;
        discovered_devices = 2131952394;
        enable_bluetooth = 2131952433;
        listening_for_connections = 2131952756;
        location_access_required = 2131952761;
        lost_connection = 2131952788;
        no_messages_found = 2131953001;
        paired_devices = 2131953073;
        retry = 2131953211;
        scanning = 2131953251;
        warning_bluetooth_not_enabled = 2131953621;
    }
}
