/*
 * Gives 177 public static int fields fixed values for other code to read by name; 146 are
 * compile-time constants and 31 are blank finals assigned in the static block at the end. All
 * values are distinct, but they do not all rise in declaration order: the four bluetooth_ entries
 * assigned 2131558501 to 2131558504 are declared ahead of activity_bluetooth at 2131558440. A new
 * value must therefore be checked against every field, not only against its neighbours.
 */
package app.resources2;

/**
 * Abstract with no abstract members, so it is not instantiated; callers use LayoutResourceIds.name
 * directly.
 */
public abstract class LayoutResourceIds {

    /**
     * The abc_ entries take 28 consecutive values from 2131558401 to 2131558428; the next number,
     * 2131558429, goes to access_configuration_layout in the static block.
     */
    public final static int abc_action_bar_title_item = 2131558401;
    /**
     * Literal-initialized fields such as this one are constant variables, so their numbers are
     * copied into any class that reads them when that class compiles; editing a value here does
     * not reach those readers until they are rebuilt.
     */
    public final static int abc_action_bar_up_container = 2131558402;
    public final static int abc_action_menu_item_layout = 2131558403;
    public final static int abc_action_menu_layout = 2131558404;
    public final static int abc_action_mode_bar = 2131558405;
    public final static int abc_action_mode_close_item_material = 2131558406;
    public final static int abc_activity_chooser_view = 2131558407;
    public final static int abc_activity_chooser_view_list_item = 2131558408;
    public final static int abc_alert_dialog_button_bar_material = 2131558409;
    public final static int abc_alert_dialog_material = 2131558410;
    public final static int abc_alert_dialog_title_material = 2131558411;
    public final static int abc_cascading_menu_item_layout = 2131558412;
    public final static int abc_dialog_title_material = 2131558413;
    public final static int abc_expanded_menu_layout = 2131558414;
    public final static int abc_list_menu_item_checkbox = 2131558415;
    public final static int abc_list_menu_item_icon = 2131558416;
    public final static int abc_list_menu_item_layout = 2131558417;
    public final static int abc_list_menu_item_radio = 2131558418;
    public final static int abc_popup_menu_header_item_layout = 2131558419;
    public final static int abc_popup_menu_item_layout = 2131558420;
    public final static int abc_screen_content_include = 2131558421;
    public final static int abc_screen_simple = 2131558422;
    public final static int abc_screen_simple_overlay_action_mode = 2131558423;
    public final static int abc_screen_toolbar = 2131558424;
    public final static int abc_search_dropdown_item_icons_2line = 2131558425;
    public final static int abc_search_view = 2131558426;
    public final static int abc_select_dialog_material = 2131558427;
    public final static int abc_tooltip = 2131558428;
    /**
     * Blank final with value 2131558429, directly after the abc_ run; reading it from another
     * class triggers this class's initialization, which reading a literal constant does not.
     */
    public final static int access_configuration_layout;
    /**
     * These four bluetooth_ blank finals get 2131558501 to 2131558504, values higher than the
     * activity_bluetooth and activity_device_list literals declared after them, so declaration
     * order here does not match numeric order.
     */
    public final static int bluetooth_connection_view;
    public final static int bluetooth_item;
    public final static int bluetooth_optical_port_create_view;
    public final static int bluetooth_optical_port_item;
    /**
     * 2131558440 and 2131558447 fall between access_configuration_layout at 2131558429 and
     * custom_dialog at 2131558520 in value.
     */
    public final static int activity_bluetooth = 2131558440;
    public final static int activity_device_list = 2131558447;
    public final static int custom_dialog = 2131558520;
    /**
     * The design_ entries cover 15 consecutive values, 2131558529 to 2131558543.
     */
    public final static int design_bottom_navigation_item = 2131558529;
    public final static int design_bottom_sheet_dialog = 2131558530;
    public final static int design_layout_snackbar = 2131558531;
    public final static int design_layout_snackbar_include = 2131558532;
    public final static int design_layout_tab_icon = 2131558533;
    public final static int design_layout_tab_text = 2131558534;
    public final static int design_menu_item_action_area = 2131558535;
    public final static int design_navigation_item = 2131558536;
    public final static int design_navigation_item_header = 2131558537;
    public final static int design_navigation_item_separator = 2131558538;
    public final static int design_navigation_item_subheader = 2131558539;
    public final static int design_navigation_menu = 2131558540;
    public final static int design_navigation_menu_item = 2131558541;
    public final static int design_text_input_end_icon = 2131558542;
    public final static int design_text_input_start_icon = 2131558543;
    /**
     * device_list_item, device_name and dialog_bluetooth_connection_layout continue that run at
     * 2131558544 to 2131558546, and the next two blank finals carry it on to 2131558548.
     */
    public final static int device_list_item = 2131558544;
    public final static int device_name = 2131558545;
    public final static int dialog_bluetooth_connection_layout = 2131558546;
    /**
     * Set to 2131558547 in the static block; being no constant expression, it cannot be a switch
     * case label or an annotation element value, unlike the literal fields.
     */
    public final static int dialog_bluetooth_failed_layout;
    public final static int dialog_bluetooth_state_layout;
    /**
     * Blank final given 2131558552, skipping 2131558549 to 2131558551; the next literal,
     * empty_list_item, is 2131558564.
     */
    public final static int dialog_inprogress_layout;
    public final static int empty_list_item = 2131558564;
    /**
     * The fragment_ entries mix literals and blank finals but stay in rising value order, from
     * 2131558573 up to fragment_test_commands_request at 2131558642.
     */
    public final static int fragment_access_config_dialog = 2131558573;
    public final static int fragment_bluetooth_chat = 2131558581;
    public final static int fragment_bluetooth_config = 2131558582;
    /**
     * fragment_bluetooth_connection_dialog and fragment_bluetooth_devices take 2131558583 and
     * 2131558584 in the static block, right after fragment_bluetooth_config at 2131558582.
     */
    public final static int fragment_bluetooth_connection_dialog;
    public final static int fragment_bluetooth_devices;
    public final static int fragment_configured_meters;
    public final static int fragment_connected_device = 2131558590;
    public final static int fragment_device_list = 2131558593;
    /**
     * Blank final 2131558594, one above the literal fragment_device_list at 2131558593.
     */
    public final static int fragment_diagnostics;
    public final static int fragment_hdlcconfig = 2131558600;
    /**
     * The three fragment_mbus_ blank finals hold 2131558612 to 2131558614 and are followed by the
     * literal 2131558615, so together with fragment_meter_access_level_config they form one
     * unbroken run.
     */
    public final static int fragment_mbus_channel_selector_dialog;
    public final static int fragment_mbus_device_scan;
    public final static int fragment_mbus_registers;
    public final static int fragment_meter_access_level_config = 2131558615;
    /**
     * The two fragment_meter_ blank finals extend that run to 2131558617.
     */
    public final static int fragment_meter_config;
    public final static int fragment_meter_configuration;
    public final static int fragment_optical_ports_dialog = 2131558622;
    public final static int fragment_register_configuration;
    public final static int fragment_test_commands_request;
    /**
     * hdlc_association_parameters_layout is set to 2131558648, one below the literal
     * hdlc_conformance_bit_item at 2131558649.
     */
    public final static int hdlc_association_parameters_layout;
    public final static int hdlc_conformance_bit_item = 2131558649;
    public final static int header_text = 2131558650;
    /**
     * Blank final 2131558676; the m3_ literals that follow continue from 2131558678 to 2131558681,
     * and the two m_bus_ blank finals take 2131558682 and 2131558683.
     */
    public final static int list_view;
    public final static int m3_alert_dialog = 2131558678;
    public final static int m3_alert_dialog_actions = 2131558679;
    public final static int m3_alert_dialog_title = 2131558680;
    public final static int m3_auto_complete_simple_item = 2131558681;
    public final static int m_bus_channel_layout;
    public final static int m_bus_device_item;
    /**
     * The material_ entries fill 14 consecutive values from 2131558687 to 2131558700, and
     * mbus_configuration_fragment continues with 2131558701 from the static block.
     */
    public final static int material_chip_input_combo = 2131558687;
    public final static int material_clock_display = 2131558688;
    public final static int material_clock_display_divider = 2131558689;
    public final static int material_clock_period_toggle = 2131558690;
    public final static int material_clock_period_toggle_land = 2131558691;
    public final static int material_clockface_textview = 2131558692;
    public final static int material_clockface_view = 2131558693;
    public final static int material_radial_view_group = 2131558694;
    public final static int material_textinput_timepicker = 2131558695;
    public final static int material_time_chip = 2131558696;
    public final static int material_time_input = 2131558697;
    public final static int material_timepicker = 2131558698;
    public final static int material_timepicker_dialog = 2131558699;
    public final static int material_timepicker_textinput_display = 2131558700;
    public final static int mbus_configuration_fragment;
    public final static int message_legend = 2131558702;
    public final static int message_list_item = 2131558703;
    /**
     * Three meter_ blank finals hold 2131558704 to 2131558706 between the literals 2131558703 and
     * 2131558707, and meter_register_layout adds 2131558708 before the mtrl_ run.
     */
    public final static int meter_access_configuration_item;
    public final static int meter_configuration_item;
    public final static int meter_configuration_layout;
    public final static int meter_item = 2131558707;
    public final static int meter_register_layout;
    /**
     * The mtrl_ entries take 30 consecutive values, 2131558709 to 2131558738.
     */
    public final static int mtrl_alert_dialog = 2131558709;
    public final static int mtrl_alert_dialog_actions = 2131558710;
    public final static int mtrl_alert_dialog_title = 2131558711;
    public final static int mtrl_alert_select_dialog_item = 2131558712;
    public final static int mtrl_alert_select_dialog_multichoice = 2131558713;
    public final static int mtrl_alert_select_dialog_singlechoice = 2131558714;
    public final static int mtrl_auto_complete_simple_item = 2131558715;
    public final static int mtrl_calendar_day = 2131558716;
    public final static int mtrl_calendar_day_of_week = 2131558717;
    public final static int mtrl_calendar_days_of_week = 2131558718;
    public final static int mtrl_calendar_horizontal = 2131558719;
    public final static int mtrl_calendar_month = 2131558720;
    public final static int mtrl_calendar_month_labeled = 2131558721;
    public final static int mtrl_calendar_month_navigation = 2131558722;
    public final static int mtrl_calendar_months = 2131558723;
    public final static int mtrl_calendar_vertical = 2131558724;
    public final static int mtrl_calendar_year = 2131558725;
    public final static int mtrl_layout_snackbar = 2131558726;
    public final static int mtrl_layout_snackbar_include = 2131558727;
    public final static int mtrl_navigation_rail_item = 2131558728;
    public final static int mtrl_picker_actions = 2131558729;
    public final static int mtrl_picker_dialog = 2131558730;
    public final static int mtrl_picker_fullscreen = 2131558731;
    public final static int mtrl_picker_header_dialog = 2131558732;
    public final static int mtrl_picker_header_fullscreen = 2131558733;
    public final static int mtrl_picker_header_selection_text = 2131558734;
    public final static int mtrl_picker_header_title_text = 2131558735;
    public final static int mtrl_picker_header_toggle = 2131558736;
    public final static int mtrl_picker_text_input_date = 2131558737;
    public final static int mtrl_picker_text_input_date_range = 2131558738;
    /**
     * The notification_ entries take 15 consecutive values from 2131558746 to 2131558760.
     */
    public final static int notification_action = 2131558746;
    public final static int notification_action_tombstone = 2131558747;
    public final static int notification_media_action = 2131558748;
    public final static int notification_media_cancel_action = 2131558749;
    public final static int notification_template_big_media = 2131558750;
    public final static int notification_template_big_media_custom = 2131558751;
    public final static int notification_template_big_media_narrow = 2131558752;
    public final static int notification_template_big_media_narrow_custom = 2131558753;
    public final static int notification_template_custom_big = 2131558754;
    public final static int notification_template_icon_group = 2131558755;
    public final static int notification_template_lines_media = 2131558756;
    public final static int notification_template_media = 2131558757;
    public final static int notification_template_media_custom = 2131558758;
    public final static int notification_template_part_chronometer = 2131558759;
    public final static int notification_template_part_time = 2131558760;
    /**
     * Blank final 2131558775, followed by the three select_dialog_ literals at 2131558777 to
     * 2131558779.
     */
    public final static int section_item;
    public final static int select_dialog_item_material = 2131558777;
    public final static int select_dialog_multichoice_material = 2131558778;
    public final static int select_dialog_singlechoice_material = 2131558779;
    /**
     * Blank final 2131558800, between 2131558779 above and the literal 2131558803 below it.
     */
    public final static int sm_activity_toolbar_fragment_container;
    public final static int support_simple_spinner_dropdown_item = 2131558803;
    /**
     * From test_action_chip on, the numbers run without a gap to 2131558823, the highest in the
     * class, with the blank final test_result_item filling 2131558814.
     */
    public final static int test_action_chip = 2131558807;
    public final static int test_chip_zero_corner_radius = 2131558808;
    public final static int test_design_checkbox = 2131558809;
    public final static int test_design_radiobutton = 2131558810;
    public final static int test_exposed_dropdown_menu = 2131558811;
    public final static int test_navigation_bar_item_layout = 2131558812;
    public final static int test_reflow_chipgroup = 2131558813;
    /**
     * Blank final 2131558814: leaving it out of the static block would be a compile error, since
     * every blank static final must be definitely assigned when class initialization ends.
     */
    public final static int test_result_item;
    public final static int test_toolbar = 2131558815;
    public final static int test_toolbar_custom_background = 2131558816;
    public final static int test_toolbar_elevation = 2131558817;
    public final static int test_toolbar_surface = 2131558818;
    public final static int text_view_with_line_height_from_appearance = 2131558819;
    public final static int text_view_with_line_height_from_layout = 2131558820;
    public final static int text_view_with_line_height_from_style = 2131558821;
    public final static int text_view_with_theme_line_height = 2131558822;
    public final static int text_view_without_line_height = 2131558823;

    static {
        // Runs once during class initialization and is the only place the 31 blank finals receive
        // values; a first read of any of them from another class triggers this block before the
        // value is returned.
        access_configuration_layout = 2131558429;
        bluetooth_connection_view = 2131558501;
        bluetooth_item = 2131558502;
        bluetooth_optical_port_create_view = 2131558503;
        bluetooth_optical_port_item = 2131558504;
        dialog_bluetooth_failed_layout = 2131558547;
        dialog_bluetooth_state_layout = 2131558548;
        dialog_inprogress_layout = 2131558552;
        fragment_bluetooth_connection_dialog = 2131558583;
        fragment_bluetooth_devices = 2131558584;
        fragment_configured_meters = 2131558589;
        fragment_diagnostics = 2131558594;
        fragment_mbus_channel_selector_dialog = 2131558612;
        fragment_mbus_device_scan = 2131558613;
        fragment_mbus_registers = 2131558614;
        fragment_meter_config = 2131558616;
        fragment_meter_configuration = 2131558617;
        fragment_register_configuration = 2131558629;
        fragment_test_commands_request = 2131558642;
        hdlc_association_parameters_layout = 2131558648;
        list_view = 2131558676;
        m_bus_channel_layout = 2131558682;
        m_bus_device_item = 2131558683;
        mbus_configuration_fragment = 2131558701;
        meter_access_configuration_item = 2131558704;
        meter_configuration_item = 2131558705;
        meter_configuration_layout = 2131558706;
        meter_register_layout = 2131558708;
        section_item = 2131558775;
        sm_activity_toolbar_fragment_container = 2131558800;
        // Last assignment; the order of these lines has no effect on the results because none of
        // them reads another field.
        test_result_item = 2131558814;
    }
}
