/*
 * Holds a flat table of named int constants that other code reads by name, with no methods, no
 * instances and nothing that changes after class initialization. Some constants get their value in
 * the declaration itself, which makes them compile-time constants. The others are blank finals
 * that the static initializer at the end of the class assigns exactly once, when the class is
 * first initialized. The two forms look the same at a call site but behave differently: an inline
 * value is copied into each referencing class when that class compiles, while a static-block value
 * is read from this class at run time. No value is computed from another, so the order in which
 * callers touch the fields has no effect on the results.
 */
package app.resources2;

/**
 * The class is abstract and declares no constructor, so new StringResources() is rejected by the
 * compiler. A subclass could still be written, but it would gain nothing because every member is
 * static. Callers use the form StringResources.name, and identifiers such as Price and _continue
 * are ordinary legal field names.
 */
public abstract class StringResources {
    /**
     * A literal initializer makes Price a constant expression, so javac copies 2131951730 into
     * every class that reads it. If this number changes, those classes keep the old value until
     * they are recompiled. Constants of this form can also serve as switch case labels, annotation
     * element values and parts of other constant expressions.
     */
    public static final int Price                                   = 2131951730;
    /**
     * Java names are case-sensitive. Unknown (2131951803, inline) and the lowercase unknown
     * further down (2131953564, set in the static block) are two separate constants. Using one
     * where the other was meant compiles cleanly but yields a different number.
     */
    public static final int Unknown                                 = 2131951803;
    public static final int _continue                               = 2131951811;
    /**
     * The abc_ constants form one unbroken run, one value per line in declaration order. It starts
     * at 2131951816 here and ends at 2131951842 on abc_toolbar_collapse_description, so the 27
     * entries cover the 27 numbers in that span.
     */
    public static final int abc_action_bar_home_description         = 2131951816;
    public static final int abc_action_bar_up_description           = 2131951817;
    public static final int abc_action_menu_overflow_description    = 2131951818;
    public static final int abc_action_mode_done                    = 2131951819;
    public static final int abc_activity_chooser_view_see_all       = 2131951820;
    public static final int abc_activitychooserview_choose_application = 2131951821;
    public static final int abc_capital_off                         = 2131951822;
    public static final int abc_capital_on                          = 2131951823;
    public static final int abc_menu_alt_shortcut_label             = 2131951824;
    public static final int abc_menu_ctrl_shortcut_label            = 2131951825;
    public static final int abc_menu_delete_shortcut_label           = 2131951826;
    public static final int abc_menu_enter_shortcut_label           = 2131951827;
    public static final int abc_menu_function_shortcut_label        = 2131951828;
    public static final int abc_menu_meta_shortcut_label            = 2131951829;
    public static final int abc_menu_shift_shortcut_label           = 2131951830;
    public static final int abc_menu_space_shortcut_label           = 2131951831;
    public static final int abc_menu_sym_shortcut_label             = 2131951832;
    public static final int abc_prepend_shortcut_label              = 2131951833;
    public static final int abc_search_hint                         = 2131951834;
    public static final int abc_searchview_description_clear         = 2131951835;
    public static final int abc_searchview_description_query        = 2131951836;
    public static final int abc_searchview_description_search       = 2131951837;
    public static final int abc_searchview_description_submit       = 2131951838;
    public static final int abc_searchview_description_voice        = 2131951839;
    public static final int abc_shareactionprovider_share_with     = 2131951840;
    public static final int abc_shareactionprovider_share_with_application = 2131951841;
    public static final int abc_toolbar_collapse_description        = 2131951842;
    public static final int about                                   = 2131951843;
    /**
     * This is the first blank final. It is declared without a value and receives 2131951855 in the
     * static initializer. Because its initializer is not a constant expression, every read fetches
     * the field at run time, and the first such read triggers initialization of the class if it
     * has not yet happened. For the same reason it cannot be a switch case label or an annotation
     * value, whereas an inline constant such as Price can.
     */
    public static final int access_configurations;
    public static final int active_energy_4_byte_0;
    public static final int active_energy_4_byte_2;
    public static final int active_energy_8_digit_BCD;
    public static final int active_energy_8_digit_BCD_2;
    public static final int add_new_meter_configuration;
    public static final int already_exists_overwrite_question;
    /**
     * Values climb with declaration order even where the two forms interleave. For example, about
     * is 2131951843 inline. Then access_configurations through already_exists_overwrite_question
     * take 2131951855 to 2131951927 in the static block. After that, androidx_startup continues at
     * 2131951931 inline.
     */
    public static final int androidx_startup                        = 2131951931;
    public static final int app_name                                = 2131952022;
    public static final int appbar_scrolling_view_behavior          = 2131952025;
    public static final int association_config                      = 2131952081;
    /**
     * association_config on the line above is 2131952081 inline. association_established takes the
     * next number, 2131952082, from the static block. Adjacent numbers can therefore sit in two
     * places in the class, so check both the declarations and the static block when looking for a
     * value.
     */
    public static final int association_established;
    public static final int auth_failed_try_again_message;
    public static final int authentication_not_found                = 2131952087;
    public static final int baud_rate                                = 2131952101;
    public static final int bind_device_title;
    public static final int ble_unknown_characteristic               = 2131952109;
    public static final int ble_unknown_service                      = 2131952110;
    /**
     * bluetooth_config (2131952111, static block) and bluetooth_configuration on the next line
     * (2131952112, inline) are distinct constants with a shared prefix. Picking the wrong one
     * still compiles.
     */
    public static final int bluetooth_config;
    public static final int bluetooth_configuration                 = 2131952112;
    public static final int bluetooth_disabled_please_turn_on_bluetooth = 2131952113;
    public static final int bluetooth_not_connected                 = 2131952116;
    public static final int bluetooth_not_enabled                   = 2131952117;
    public static final int bluetooth_service_disconnected           = 2131952121;
    public static final int bluetooth_service_restart               = 2131952122;
    public static final int bluetooth_service_start                 = 2131952123;
    public static final int bluetooth_service_start_message         = 2131952124;
    public static final int bluetooth_service_started               = 2131952125;
    public static final int bluetooth_service_stop                  = 2131952126;
    public static final int bluetooth_service_stop_message          = 2131952127;
    public static final int bluetooth_service_stopped               = 2131952128;
    /**
     * Both blusky_ constants are blank finals, set to 2131952129 and 2131952130 in the static
     * block. Their values fall between bluetooth_service_stopped (2131952128) and
     * bottom_sheet_behavior (2131952131), following the same ascending order as the surrounding
     * inline values.
     */
    public static final int blusky_bsc1162;
    public static final int blusky_bsc1163;
    public static final int bottom_sheet_behavior                   = 2131952131;
    public static final int bottomsheet_action_expand_halfway       = 2131952132;
    public static final int bt_not_enabled_leaving                  = 2131952139;
    public static final int button_disconnect                       = 2131952140;
    public static final int button_scan                             = 2131952141;
    public static final int cannot_connect_bluetooth_dialog_title;
    public static final int cannot_connect_to_meter                 = 2131952154;
    public static final int change_optical_port                     = 2131952173;
    public static final int channel_number_text;
    public static final int character_counter_content_description    = 2131952183;
    public static final int character_counter_overflowed_content_description = 2131952184;
    public static final int character_counter_pattern               = 2131952185;
    public static final int chip_text                               = 2131952189;
    public static final int clear                                   = 2131952191;
    public static final int clear_configuration                     = 2131952195;
    public static final int clear_text_end_icon_content_description = 2131952203;
    public static final int clock_format                             = 2131952209;
    /**
     * Several _not_set constants sit one number above the constant they are named after.
     * clock_format is 2131952209 and clock_format_not_set is 2131952210. communication_direction,
     * disconnector, port and primary_address follow the same plus-one pattern with their _not_set
     * partners, each partner set in the static block. medium_not_set (2131952845) instead sits one
     * below medium_type (2131952846).
     */
    public static final int clock_format_not_set;
    public static final int communication_direction                 = 2131952231;
    public static final int communication_direction_not_set;
    public static final int config_updated;
    public static final int configure                               = 2131952241;
    public static final int configure_registers                     = 2131952242;
    public static final int configured_devices                      = 2131952243;
    public static final int configured_meters                       = 2131952244;
    public static final int configuring_baud_rate                   = 2131952245;
    public static final int configuring_country;
    public static final int connected_to_bluetooth_device;
    public static final int connecting;
    public static final int connecting_to_bluetooth_device           = 2131952260;
    public static final int connection_failed                       = 2131952261;
    /**
     * The corrected_volume constants receive consecutive numbers in the static block, in the same
     * order as these declarations. The run goes from 2131952281 for corrected_volume4_byte_3 to
     * 2131952294 for corrected_volume_flow_6_digit_BCD_3. The first name must be written exactly
     * as declared here, corrected_volume4_byte_3, because its spelling differs from the pattern of
     * its siblings.
     */
    public static final int corrected_volume4_byte_3;
    public static final int corrected_volume_4_byte_0;
    public static final int corrected_volume_4_byte_1;
    public static final int corrected_volume_4_byte_2;
    public static final int corrected_volume_8_digit_BCD_0;
    public static final int corrected_volume_8_digit_BCD_0_h;
    public static final int corrected_volume_8_digit_BCD_1;
    public static final int corrected_volume_8_digit_BCD_2;
    public static final int corrected_volume_8_digit_BCD_3;
    public static final int corrected_volume_flow_2_byte;
    public static final int corrected_volume_flow_4_byte_1;
    public static final int corrected_volume_flow_4_byte_2;
    public static final int corrected_volume_flow_4_byte_3;
    public static final int corrected_volume_flow_6_digit_BCD_3;
    public static final int create_button;
    public static final int create_new;
    public static final int current_default_meter                   = 2131952316;
    public static final int current_meter_configuration             = 2131952322;
    public static final int current_optical_port                     = 2131952323;
    public static final int custom_static_default_name              = 2131952336;
    public static final int delete                                  = 2131952358;
    public static final int device_address                         = 2131952364;
    public static final int device_installed_successfully;
    public static final int device_name                            = 2131952369;
    public static final int device_uninstalled_successfully;
    public static final int device_uuid                            = 2131952372;
    public static final int dif_dife_difee                          = 2131952380;
    public static final int disconnecting;
    public static final int disconnector                            = 2131952391;
    public static final int disconnector_not_set;
    public static final int discoverable                            = 2131952393;
    public static final int discovered_devices                      = 2131952394;
    public static final int edit                                   = 2131952423;
    public static final int enable_bluetooth                       = 2131952433;
    public static final int energy_4_byte_0;
    public static final int energy_4_byte_2;
    public static final int energy_8_digit_BCD;
    public static final int energy_8_digit_BCD_2;
    public static final int energy_8_digit_BCD_2_historical;
    public static final int enter_meter_password_title               = 2131952450;
    public static final int error_icon_content_description         = 2131952470;
    /**
     * establishing_association (2131952481, static block) is immediately followed by
     * establishing_hdlc_connection (2131952482, inline). Related messages can be split across the
     * two forms, and only the inline one is folded into callers at compile time.
     */
    public static final int establishing_association;
    public static final int establishing_hdlc_connection            = 2131952482;
    public static final int exposed_dropdown_menu_content_description = 2131952492;
    public static final int fab_transformation_scrim_behavior        = 2131952497;
    public static final int fab_transformation_sheet_behavior        = 2131952498;
    public static final int failed;
    public static final int failed_to_connect_to                    = 2131952504;
    public static final int flow_temperature_2_byte;
    public static final int flow_temperature_4_byte_0;
    public static final int flow_temperature_4_byte_1;
    public static final int flow_temperature_4_byte_2;
    public static final int flow_temperature_4_digit_BCD;
    /**
     * Of the get_ title constants, only get_reconnect_title is initialized inline. From
     * get_disconnection_reconnection_mode_title (2131952583) to get_time_test_title (2131952594),
     * the numbers form an unbroken run. get_reconnect_title's 2131952589 fills the gap between
     * get_received_radio_power_test_title (2131952588) and get_relay_inverted_mode_test_title
     * (2131952590).
     */
    public static final int get_all_obis_codes_title;
    public static final int get_association_request_title;
    public static final int get_channel_title;
    public static final int get_disconnection_reconnection_mode_title;
    public static final int get_disconnector_state_title;
    public static final int get_disconnector_title;
    public static final int get_firmware_test_title;
    public static final int get_power_phase_test_title;
    public static final int get_received_radio_power_test_title;
    public static final int get_reconnect_title                     = 2131952589;
    public static final int get_relay_inverted_mode_test_title;
    public static final int get_relay_output_state_test_title;
    public static final int get_relay_outputs_test_title;
    public static final int get_serial_number_test_title;
    public static final int get_time_test_title;
    public static final int hello_blank_fragment                    = 2131952621;
    public static final int hide_bottom_view_on_scroll_behavior      = 2131952623;
    public static final int icon_content_description                = 2131952627;
    public static final int incoming                               = 2131952647;
    public static final int insecure_connect                       = 2131952651;
    public static final int install_failed;
    public static final int issues_found;
    public static final int item_view_role_description              = 2131952670;
    public static final int label                                  = 2131952738;
    public static final int last_updated_on;
    public static final int level_2_static_default_name             = 2131952746;
    public static final int level_g_static_default_name             = 2131952747;
    public static final int listening_for_connections               = 2131952756;
    public static final int load_from_template                     = 2131952757;
    public static final int location_access_required                = 2131952761;
    public static final int lost_connection                        = 2131952788;
    /**
     * Three inline runs here are each consecutive. The m3_ entries go from 2131952792 to
     * 2131952806, then the material_ entries from 2131952815 to 2131952834. Further down, the
     * mtrl_ entries run from 2131952878 to 2131952913. In each run, the number rises by one per
     * declaration line.
     */
    public static final int m3_ref_typeface_brand_medium            = 2131952792;
    public static final int m3_ref_typeface_brand_regular           = 2131952793;
    public static final int m3_ref_typeface_plain_medium            = 2131952794;
    public static final int m3_ref_typeface_plain_regular           = 2131952795;
    public static final int m3_sys_motion_easing_emphasized          = 2131952796;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131952797;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131952798;
    public static final int m3_sys_motion_easing_emphasized_path_data  = 2131952799;
    public static final int m3_sys_motion_easing_legacy             = 2131952800;
    public static final int m3_sys_motion_easing_legacy_accelerate   = 2131952801;
    public static final int m3_sys_motion_easing_legacy_decelerate   = 2131952802;
    public static final int m3_sys_motion_easing_linear              = 2131952803;
    public static final int m3_sys_motion_easing_standard            = 2131952804;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131952805;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131952806;
    public static final int make_discoverable                      = 2131952809;
    public static final int material_clock_display_divider         = 2131952815;
    public static final int material_clock_toggle_content_description = 2131952816;
    public static final int material_hour_selection                = 2131952817;
    public static final int material_hour_suffix                   = 2131952818;
    public static final int material_minute_selection              = 2131952819;
    public static final int material_minute_suffix                 = 2131952820;
    public static final int material_motion_easing_accelerated      = 2131952821;
    public static final int material_motion_easing_decelerated      = 2131952822;
    public static final int material_motion_easing_emphasized       = 2131952823;
    public static final int material_motion_easing_linear           = 2131952824;
    public static final int material_motion_easing_standard         = 2131952825;
    public static final int material_slider_range_end              = 2131952826;
    public static final int material_slider_range_start            = 2131952827;
    public static final int material_timepicker_am                 = 2131952828;
    public static final int material_timepicker_clock_mode_description = 2131952829;
    public static final int material_timepicker_hour               = 2131952830;
    public static final int material_timepicker_minute             = 2131952831;
    public static final int material_timepicker_pm                 = 2131952832;
    public static final int material_timepicker_select_time         = 2131952833;
    public static final int material_timepicker_text_input_mode_description = 2131952834;
    /**
     * mbus_channel_1 to mbus_channel_4 receive 2131952836 to 2131952839 in the static block.
     * mbus_channels (2131952840, inline) continues the same run. It is followed by mbus_scan and
     * mbus_scan_for_new_device (2131952841 and 2131952842, static block) and mbus_stop_scanning
     * (2131952843, inline).
     */
    public static final int mbus_channel_1;
    public static final int mbus_channel_2;
    public static final int mbus_channel_3;
    public static final int mbus_channel_4;
    public static final int mbus_channels                         = 2131952840;
    public static final int mbus_scan;
    public static final int mbus_scan_for_new_device;
    public static final int mbus_stop_scanning                    = 2131952843;
    public static final int medium_not_set;
    public static final int medium_type                           = 2131952846;
    public static final int meter_config;
    public static final int meter_configuration_reset             = 2131952856;
    public static final int meter_configuration_saved             = 2131952857;
    public static final int meter_diagnostics;
    public static final int meter_identifier                     = 2131952859;
    public static final int meter_response_failed;
    public static final int meter_security_level                  = 2131952861;
    public static final int mtrl_badge_numberless_content_description = 2131952878;
    public static final int mtrl_chip_close_icon_content_description = 2131952879;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131952880;
    public static final int mtrl_exceed_max_badge_number_suffix    = 2131952881;
    public static final int mtrl_picker_a11y_next_month             = 2131952882;
    public static final int mtrl_picker_a11y_prev_month             = 2131952883;
    public static final int mtrl_picker_announce_current_selection  = 2131952884;
    public static final int mtrl_picker_cancel                      = 2131952885;
    public static final int mtrl_picker_confirm                     = 2131952886;
    public static final int mtrl_picker_date_header_selected        = 2131952887;
    public static final int mtrl_picker_date_header_title           = 2131952888;
    public static final int mtrl_picker_date_header_unselected      = 2131952889;
    public static final int mtrl_picker_day_of_week_column_header   = 2131952890;
    public static final int mtrl_picker_invalid_format              = 2131952891;
    public static final int mtrl_picker_invalid_format_example      = 2131952892;
    public static final int mtrl_picker_invalid_format_use           = 2131952893;
    public static final int mtrl_picker_invalid_range               = 2131952894;
    public static final int mtrl_picker_navigate_to_year_description = 2131952895;
    public static final int mtrl_picker_out_of_range               = 2131952896;
    public static final int mtrl_picker_range_header_only_end_selected = 2131952897;
    public static final int mtrl_picker_range_header_only_start_selected = 2131952898;
    public static final int mtrl_picker_range_header_selected       = 2131952899;
    public static final int mtrl_picker_range_header_title          = 2131952900;
    public static final int mtrl_picker_range_header_unselected     = 2131952901;
    public static final int mtrl_picker_save                        = 2131952902;
    public static final int mtrl_picker_text_input_date_hint        = 2131952903;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131952904;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131952905;
    public static final int mtrl_picker_text_input_day_abbr        = 2131952906;
    public static final int mtrl_picker_text_input_month_abbr       = 2131952907;
    public static final int mtrl_picker_text_input_year_abbr        = 2131952908;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131952909;
    public static final int mtrl_picker_toggle_to_day_selection     = 2131952910;
    public static final int mtrl_picker_toggle_to_text_input_mode   = 2131952911;
    public static final int mtrl_picker_toggle_to_year_selection    = 2131952912;
    public static final int mtrl_timepicker_confirm                 = 2131952913;
    public static final int nav_app_bar_navigate_up_description      = 2131952926;
    public static final int nav_app_bar_open_drawer_description    = 2131952927;
    /**
     * no is a blank final set to 2131952958. Its partner yes, declared last, gets 2131953646. Both
     * are read at run time, so a caller sees a new value here without being recompiled.
     */
    public static final int no;
    public static final int no_access_selected;
    public static final int no_configurations_found;
    public static final int no_devices_found;
    public static final int no_messages_found                      = 2131953001;
    public static final int no_meter_configuration_found           = 2131953002;
    public static final int no_unit;
    public static final int none_found                            = 2131953029;
    public static final int none_paired                           = 2131953030;
    public static final int none_selected;
    public static final int not_connected                        = 2131953033;
    public static final int offset                                = 2131953043;
    public static final int optical_port_type                    = 2131953051;
    public static final int options                              = 2131953056;
    public static final int outgoing                             = 2131953066;
    public static final int overwrite;
    public static final int paired_devices                       = 2131953073;
    public static final int password_toggle_content_description   = 2131953081;
    public static final int path_password_eye                    = 2131953084;
    public static final int path_password_eye_mask_strike_through = 2131953085;
    public static final int path_password_eye_mask_visible        = 2131953086;
    public static final int path_password_strike_through          = 2131953087;
    /**
     * period_not_set (2131953092) and period_offset_not_set (2131953093) are adjacent static-block
     * values. reading_period (2131953184, inline) is a separate constant whose number lies well
     * away from them.
     */
    public static final int period_not_set;
    public static final int period_offset_not_set;
    public static final int permission_missing_goto_settings;
    public static final int please_save_before_continuing;
    public static final int please_wait;
    public static final int pmr_1_name;
    public static final int port                                   = 2131953136;
    public static final int port_not_set;
    public static final int power_3_byte;
    public static final int power_4_byte_1;
    public static final int power_4_byte_2;
    public static final int power_4_byte_3;
    public static final int power_6_digit_BCD;
    public static final int primary_address                        = 2131953149;
    public static final int primary_address_not_set;
    public static final int reading_period                        = 2131953184;
    public static final int request_configuration                 = 2131953197;
    public static final int retry                                = 2131953211;
    public static final int return_temperature_2_byte;
    public static final int return_temperature_4_byte_0;
    public static final int return_temperature_4_byte_1;
    public static final int return_temperature_4_byte_2;
    public static final int return_temperature_4_digit_BCD;
    public static final int run                                 = 2131953239;
    public static final int save                                = 2131953242;
    /**
     * scan_for_new_device (2131953246) and scan_for_new_devices (2131953247) differ only by a
     * trailing s. mbus_scan_for_new_device (2131952842) is a third, separate constant. All three
     * are blank finals.
     */
    public static final int scan_for_new_device;
    public static final int scan_for_new_devices;
    public static final int scanned_devices;
    public static final int scanning;
    public static final int search_menu_title                    = 2131953267;
    public static final int secure_connect                       = 2131953273;
    public static final int select_a_device;
    public static final int select_access_configuration;
    public static final int select_device                        = 2131953288;
    public static final int select_device_dialog_title;
    public static final int select_meter_configuration           = 2131953291;
    public static final int select_port_device_dialog_title;
    public static final int select_port_type_dialog_title;
    public static final int selected_access                      = 2131953302;
    public static final int send                                = 2131953303;
    public static final int send_configuration                = 2131953305;
    public static final int send_message                      = 2131953310;
    public static final int sending_command                 = 2131953315;
    public static final int sending_command_dialog_title;
    public static final int services_running                 = 2131953319;
    public static final int set_channel_title;
    public static final int set_current_device;
    public static final int set_disconnection_reconnection_mode_title;
    public static final int set_relay_inverted_mode_test_title;
    public static final int set_relay_test_title;
    public static final int set_time_title;
    public static final int set_type                      = 2131953329;
    public static final int settings;
    public static final int status_bar_notification_info_overflow = 2131953377;
    public static final int stop_scanning;
    public static final int success;
    public static final int temperature_difference_2_byte;
    public static final int temperature_difference_4_digit_BCD;
    public static final int tes_pro;
    public static final int test_all                        = 2131953462;
    public static final int test_association_request;
    public static final int test_bind_device_command;
    public static final int test_bind_device_wireless_command;
    public static final int test_disconnector_command;
    public static final int test_get_block_command;
    public static final int test_get_channel_command;
    public static final int test_get_disconnection_reconnection_mode_command;
    public static final int test_get_disconnector_state_command;
    public static final int test_get_firmware_command;
    public static final int test_get_power_phase_command;
    public static final int test_get_received_radio_power_command;
    public static final int test_get_relay_inverted_mode_command;
    public static final int test_get_relay_output_state_command;
    public static final int test_get_relay_outputs_command;
    public static final int test_get_serial_number_command;
    public static final int test_get_time_command;
    public static final int test_reconnect_command;
    /**
     * Among the test_ constants from test_association_request to test_unbind_device_command, this
     * is the only one initialized inline. The static block fills 2131953463 to 2131953486 around
     * it, and 2131953480 here sits between test_reconnect_command (2131953479) and
     * test_set_channel_command (2131953481). test_all (2131953462, inline) comes just before the
     * run.
     */
    public static final int test_set_block_command          = 2131953480;
    public static final int test_set_channel_command;
    public static final int test_set_disconnection_reconnection_mode_command;
    public static final int test_set_relay_command;
    public static final int test_set_relay_inverted_command;
    public static final int test_set_time_command;
    public static final int test_unbind_device_command;
    public static final int title_activity_bluetooth = 2131953502;
    public static final int title_connected_to      = 2131953509;
    public static final int title_connecting        = 2131953510;
    public static final int title_not_connected     = 2131953516;
    public static final int title_other_devices     = 2131953517;
    public static final int title_paired_devices    = 2131953518;
    public static final int try_again;
    public static final int try_uninstall_message;
    public static final int uncorrected_volume_8_digit_BCD_0;
    public static final int uncorrected_volume_8_digit_BCD_1;
    public static final int uncorrected_volume_8_digit_BCD_1_h;
    public static final int uncorrected_volume_8_digit_BCD_2;
    public static final int uncorrected_volume_8_digit_BCD_3;
    public static final int uninstall                      = 2131953553;
    /**
     * uninstall (2131953553, inline) and unistall (2131953554, static block) are two separate
     * constants whose names differ by one letter. The exact spelling decides which number a caller
     * gets.
     */
    public static final int unistall;
    /**
     * The unit_ constants take consecutive static-block values, from 2131953555 for unit_celsius
     * to 2131953563 for unit_wh. The lowercase unknown follows at 2131953564.
     */
    public static final int unit_celsius;
    public static final int unit_j;
    public static final int unit_k;
    public static final int unit_m3;
    public static final int unit_m3_corrected_volume;
    public static final int unit_m3h;
    public static final int unit_m3h_corrected_volume_flux;
    public static final int unit_w;
    public static final int unit_wh;
    public static final int unknown;
    public static final int update;
    public static final int update_device_dialog_title;
    public static final int use_clock_not_set;
    public static final int use_default_device;
    public static final int use_real_time_clock           = 2131953585;
    public static final int user_defined;
    public static final int view_access_configurations       = 2131953610;
    public static final int vif_vife                        = 2131953615;
    /**
     * waring_no_auth_found (2131953619) begins with a different word than
     * warning_bluetooth_not_enabled (2131953621) and the warning_port_type_unknown pair
     * (2131953626 and 2131953627). A search by the warning_ prefix finds the latter three but not
     * the first.
     */
    public static final int waring_no_auth_found;
    public static final int warning_bluetooth_not_enabled = 2131953621;
    public static final int warning_port_type_unknown          = 2131953626;
    public static final int warning_port_type_unknown_message  = 2131953627;
    /**
     * yes receives the largest number in the class, 2131953646. Every value fits in int, since
     * Integer.MAX_VALUE is 2147483647, and 2147483647 - 2131953646 leaves 15530001 of headroom, so
     * no literal here overflows.
     */
    public static final int yes;

    static {
        // Runs once, when the JVM initializes the class on the first read of one of the blank
        // finals. Reading an inline constant does not trigger it, because that value was already
        // copied into the caller. Java requires each blank final to be definitely assigned exactly
        // once here. Deleting one of these lines, or assigning a field a second time, is a compile
        // error.
        access_configurations = 2131951855;
        active_energy_4_byte_0 = 2131951868;
        active_energy_4_byte_2 = 2131951869;
        active_energy_8_digit_BCD = 2131951870;
        active_energy_8_digit_BCD_2 = 2131951871;
        add_new_meter_configuration = 2131951889;
        already_exists_overwrite_question = 2131951927;
        association_established = 2131952082;
        auth_failed_try_again_message = 2131952085;
        bind_device_title = 2131952103;
        bluetooth_config = 2131952111;
        blusky_bsc1162 = 2131952129;
        blusky_bsc1163 = 2131952130;
        cannot_connect_bluetooth_dialog_title = 2131952153;
        channel_number_text = 2131952182;
        clock_format_not_set = 2131952210;
        communication_direction_not_set = 2131952232;
        config_updated = 2131952239;
        configuring_country = 2131952246;
        connected_to_bluetooth_device = 2131952257;
        // connected_to_bluetooth_device gets 2131952257 and connecting gets 2131952258. The inline
        // connecting_to_bluetooth_device on its own declaration line holds 2131952260, so nearby
        // names do not guarantee adjacent numbers.
        connecting = 2131952258;
        corrected_volume4_byte_3 = 2131952281;
        corrected_volume_4_byte_0 = 2131952282;
        corrected_volume_4_byte_1 = 2131952283;
        corrected_volume_4_byte_2 = 2131952284;
        corrected_volume_8_digit_BCD_0 = 2131952285;
        corrected_volume_8_digit_BCD_0_h = 2131952286;
        corrected_volume_8_digit_BCD_1 = 2131952287;
        corrected_volume_8_digit_BCD_2 = 2131952288;
        corrected_volume_8_digit_BCD_3 = 2131952289;
        corrected_volume_flow_2_byte = 2131952290;
        corrected_volume_flow_4_byte_1 = 2131952291;
        corrected_volume_flow_4_byte_2 = 2131952292;
        corrected_volume_flow_4_byte_3 = 2131952293;
        corrected_volume_flow_6_digit_BCD_3 = 2131952294;
        create_button = 2131952301;
        create_new = 2131952305;
        device_installed_successfully = 2131952365;
        device_uninstalled_successfully = 2131952371;
        disconnecting = 2131952390;
        disconnector_not_set = 2131952392;
        energy_4_byte_0 = 2131952441;
        energy_4_byte_2 = 2131952442;
        energy_8_digit_BCD = 2131952443;
        energy_8_digit_BCD_2 = 2131952444;
        energy_8_digit_BCD_2_historical = 2131952445;
        establishing_association = 2131952481;
        // failed is set to 2131952501 here, while failed_to_connect_to is 2131952504 inline. A
        // change to this line reaches existing callers at run time, but a change to
        // failed_to_connect_to only reaches classes that are recompiled against this one.
        failed = 2131952501;
        flow_temperature_2_byte = 2131952536;
        flow_temperature_4_byte_0 = 2131952537;
        flow_temperature_4_byte_1 = 2131952538;
        flow_temperature_4_byte_2 = 2131952539;
        flow_temperature_4_digit_BCD = 2131952540;
        get_all_obis_codes_title = 2131952578;
        get_association_request_title = 2131952579;
        get_channel_title = 2131952580;
        get_disconnection_reconnection_mode_title = 2131952583;
        get_disconnector_state_title = 2131952584;
        get_disconnector_title = 2131952585;
        get_firmware_test_title = 2131952586;
        get_power_phase_test_title = 2131952587;
        get_received_radio_power_test_title = 2131952588;
        get_relay_inverted_mode_test_title = 2131952590;
        get_relay_output_state_test_title = 2131952591;
        get_relay_outputs_test_title = 2131952592;
        get_serial_number_test_title = 2131952593;
        get_time_test_title = 2131952594;
        install_failed = 2131952653;
        issues_found = 2131952669;
        last_updated_on = 2131952743;
        mbus_channel_1 = 2131952836;
        mbus_channel_2 = 2131952837;
        mbus_channel_3 = 2131952838;
        mbus_channel_4 = 2131952839;
        mbus_scan = 2131952841;
        mbus_scan_for_new_device = 2131952842;
        medium_not_set = 2131952845;
        meter_config = 2131952855;
        meter_diagnostics = 2131952858;
        meter_response_failed = 2131952860;
        // Each right-hand side in this block is a plain int literal. No assignment reads another
        // field or calls a method, so the block cannot throw during class initialization, and
        // reordering its lines does not change any result.
        no = 2131952958;
        no_access_selected = 2131952959;
        no_configurations_found = 2131952973;
        no_devices_found = 2131952978;
        no_unit = 2131953028;
        none_selected = 2131953031;
        overwrite = 2131953067;
        period_not_set = 2131953092;
        period_offset_not_set = 2131953093;
        permission_missing_goto_settings = 2131953096;
        please_save_before_continuing = 2131953123;
        please_wait = 2131953134;
        pmr_1_name = 2131953135;
        port_not_set = 2131953137;
        power_3_byte = 2131953140;
        power_4_byte_1 = 2131953141;
        power_4_byte_2 = 2131953142;
        power_4_byte_3 = 2131953143;
        power_6_digit_BCD = 2131953144;
        primary_address_not_set = 2131953150;
        return_temperature_2_byte = 2131953229;
        return_temperature_4_byte_0 = 2131953230;
        return_temperature_4_byte_1 = 2131953231;
        return_temperature_4_byte_2 = 2131953232;
        return_temperature_4_digit_BCD = 2131953233;
        // These two assignments give scan_for_new_device 2131953246 and scan_for_new_devices
        // 2131953247. A caller that picks the wrong one of this near-identical pair still compiles
        // and silently receives the neighbouring number.
        scan_for_new_device = 2131953246;
        scan_for_new_devices = 2131953247;
        scanned_devices = 2131953250;
        scanning = 2131953251;
        select_a_device = 2131953278;
        select_access_configuration = 2131953279;
        select_device_dialog_title = 2131953289;
        select_port_device_dialog_title = 2131953293;
        select_port_type_dialog_title = 2131953294;
        sending_command_dialog_title = 2131953316;
        set_channel_title = 2131953321;
        set_current_device = 2131953322;
        set_disconnection_reconnection_mode_title = 2131953324;
        set_relay_inverted_mode_test_title = 2131953325;
        set_relay_test_title = 2131953326;
        set_time_title = 2131953328;
        // settings receives 2131953330. That is one above set_type (2131953329), which is
        // initialized inline in its declaration, so the two forms again share a consecutive pair.
        settings = 2131953330;
        stop_scanning = 2131953389;
        success = 2131953401;
        temperature_difference_2_byte = 2131953453;
        temperature_difference_4_digit_BCD = 2131953454;
        tes_pro = 2131953461;
        test_association_request = 2131953463;
        test_bind_device_command = 2131953464;
        test_bind_device_wireless_command = 2131953465;
        test_disconnector_command = 2131953466;
        test_get_block_command = 2131953467;
        test_get_channel_command = 2131953468;
        test_get_disconnection_reconnection_mode_command = 2131953469;
        test_get_disconnector_state_command = 2131953470;
        test_get_firmware_command = 2131953471;
        test_get_power_phase_command = 2131953472;
        test_get_received_radio_power_command = 2131953473;
        test_get_relay_inverted_mode_command = 2131953474;
        test_get_relay_output_state_command = 2131953475;
        test_get_relay_outputs_command = 2131953476;
        test_get_serial_number_command = 2131953477;
        test_get_time_command = 2131953478;
        test_reconnect_command = 2131953479;
        // The assignments from test_set_channel_command to test_unbind_device_command run
        // 2131953481 to 2131953486 in declaration order. They pick up directly after the inline
        // test_set_block_command (2131953480).
        test_set_channel_command = 2131953481;
        test_set_disconnection_reconnection_mode_command = 2131953482;
        test_set_relay_command = 2131953483;
        test_set_relay_inverted_command = 2131953484;
        test_set_time_command = 2131953485;
        test_unbind_device_command = 2131953486;
        try_again = 2131953537;
        try_uninstall_message = 2131953538;
        uncorrected_volume_8_digit_BCD_0 = 2131953548;
        uncorrected_volume_8_digit_BCD_1 = 2131953549;
        uncorrected_volume_8_digit_BCD_1_h = 2131953550;
        uncorrected_volume_8_digit_BCD_2 = 2131953551;
        uncorrected_volume_8_digit_BCD_3 = 2131953552;
        unistall = 2131953554;
        unit_celsius = 2131953555;
        unit_j = 2131953556;
        unit_k = 2131953557;
        unit_m3 = 2131953558;
        unit_m3_corrected_volume = 2131953559;
        unit_m3h = 2131953560;
        unit_m3h_corrected_volume_flux = 2131953561;
        unit_w = 2131953562;
        unit_wh = 2131953563;
        // The lowercase unknown takes 2131953564. It is not the same field as Unknown (2131951803)
        // near the top of the class.
        unknown = 2131953564;
        update = 2131953567;
        update_device_dialog_title = 2131953569;
        use_clock_not_set = 2131953576;
        use_default_device = 2131953580;
        user_defined = 2131953587;
        // waring_no_auth_found is assigned 2131953619. It must be referenced with this exact
        // spelling, since warning_ fields elsewhere are separate constants with their own numbers.
        waring_no_auth_found = 2131953619;
        // Assigns the largest number in the class. As with every other line in this block, it is a
        // literal that Java checks at compile time to fit in int.
        yes = 2131953646;
    }
}
