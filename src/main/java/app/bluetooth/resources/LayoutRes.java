/*
 * Gives each layout name a fixed int id through public static final fields, so other code can
 * refer to a layout by field name instead of a raw number. Most fields get their value in the
 * declaration, which makes them constant variables that can be read without initializing the
 * class. Seven are blank finals that the static initializer assigns once; the first read of any of
 * them triggers class initialization, which runs that block. Values rise strictly with declaration
 * order, with gaps between some neighbours.
 */
package app.bluetooth.resources;

/**
 * Abstract and made only of final fields, so it can't be instantiated with new, and no id changes
 * once class initialization has finished.
 */
public abstract class LayoutRes {
    /**
     * The first 28 fields, abc_action_bar_title_item through abc_tooltip, hold the consecutive
     * values 2131558401 to 2131558428: 2131558428 minus 2131558401 is 27, which matches 28
     * entries, so each name maps to a distinct id.
     */
    public static final int abc_action_bar_title_item = 2131558401;
    public static final int abc_action_bar_up_container = 2131558402;
    public static final int abc_action_menu_item_layout = 2131558403;
    public static final int abc_action_menu_layout = 2131558404;
    public static final int abc_action_mode_bar = 2131558405;
    public static final int abc_action_mode_close_item_material = 2131558406;
    public static final int abc_activity_chooser_view = 2131558407;
    public static final int abc_activity_chooser_view_list_item = 2131558408;
    public static final int abc_alert_dialog_button_bar_material = 2131558409;
    public static final int abc_alert_dialog_material = 2131558410;
    public static final int abc_alert_dialog_title_material = 2131558411;
    public static final int abc_cascading_menu_item_layout = 2131558412;
    public static final int abc_dialog_title_material = 2131558413;
    public static final int abc_expanded_menu_layout = 2131558414;
    public static final int abc_list_menu_item_checkbox = 2131558415;
    public static final int abc_list_menu_item_icon = 2131558416;
    public static final int abc_list_menu_item_layout = 2131558417;
    public static final int abc_list_menu_item_radio = 2131558418;
    public static final int abc_popup_menu_header_item_layout = 2131558419;
    public static final int abc_popup_menu_item_layout = 2131558420;
    public static final int abc_screen_content_include = 2131558421;
    public static final int abc_screen_simple = 2131558422;
    public static final int abc_screen_simple_overlay_action_mode = 2131558423;
    public static final int abc_screen_toolbar = 2131558424;
    public static final int abc_search_dropdown_item_icons_2line = 2131558425;
    public static final int abc_search_view = 2131558426;
    public static final int abc_select_dialog_material = 2131558427;
    public static final int abc_tooltip = 2131558428;
    /**
     * Blank final with no initializer: Java requires the static block below to assign it exactly
     * once, so removing that assignment or adding a second one is a compile error. Because it is
     * not a constant variable, it can't be used as a switch case label or annotation value, unlike
     * fields such as abc_tooltip that are initialized in place.
     */
    public static final int activity_bluetooth;
    public static final int activity_device_list;
    /**
     * custom_dialog at 2131558520 sits 73 above activity_device_list's 2131558447, so the
     * numbering is not dense and an id can't be found by counting fields.
     */
    public static final int custom_dialog = 2131558520;
    /**
     * The design_ entries fill 2131558529 to 2131558543 with no gaps, 15 values over 15 fields.
     */
    public static final int design_bottom_navigation_item = 2131558529;
    public static final int design_bottom_sheet_dialog = 2131558530;
    public static final int design_layout_snackbar = 2131558531;
    public static final int design_layout_snackbar_include = 2131558532;
    public static final int design_layout_tab_icon = 2131558533;
    public static final int design_layout_tab_text = 2131558534;
    public static final int design_menu_item_action_area = 2131558535;
    public static final int design_navigation_item = 2131558536;
    public static final int design_navigation_item_header = 2131558537;
    public static final int design_navigation_item_separator = 2131558538;
    public static final int design_navigation_item_subheader = 2131558539;
    public static final int design_navigation_menu = 2131558540;
    public static final int design_navigation_menu_item = 2131558541;
    public static final int design_text_input_end_icon = 2131558542;
    public static final int design_text_input_start_icon = 2131558543;
    /**
     * Its static-block value 2131558544 lies one below device_name's 2131558545 on the next line,
     * so the ascending order holds across both kinds of field.
     */
    public static final int device_list_item;
    public static final int device_name = 2131558545;
    /**
     * Assigned 2131558564 in the static block, 19 above device_name; the first read of it triggers
     * initialization of this class.
     */
    public static final int empty_list_item;
    public static final int fragment_bluetooth_chat = 2131558581;
    /**
     * Gets 2131558590 in the static block, which places it between fragment_bluetooth_chat at
     * 2131558581 and fragment_device_list at 2131558593.
     */
    public static final int fragment_connected_device;
    public static final int fragment_device_list = 2131558593;
    /**
     * Receives 2131558650 in the static block, 28 below m3_alert_dialog's 2131558678, and no field
     * here holds a value between the two.
     */
    public static final int header_text;
    public static final int m3_alert_dialog = 2131558678;
    public static final int m3_alert_dialog_actions = 2131558679;
    public static final int m3_alert_dialog_title = 2131558680;
    public static final int m3_auto_complete_simple_item = 2131558681;
    /**
     * The material_ entries take 14 consecutive ids, 2131558687 through 2131558700, starting six
     * above m3_auto_complete_simple_item.
     */
    public static final int material_chip_input_combo = 2131558687;
    public static final int material_clock_display = 2131558688;
    public static final int material_clock_display_divider = 2131558689;
    public static final int material_clock_period_toggle = 2131558690;
    public static final int material_clock_period_toggle_land = 2131558691;
    public static final int material_clockface_textview = 2131558692;
    public static final int material_clockface_view = 2131558693;
    public static final int material_radial_view_group = 2131558694;
    public static final int material_textinput_timepicker = 2131558695;
    public static final int material_time_chip = 2131558696;
    public static final int material_time_input = 2131558697;
    public static final int material_timepicker = 2131558698;
    public static final int material_timepicker_dialog = 2131558699;
    public static final int material_timepicker_textinput_display = 2131558700;
    public static final int message_legend = 2131558702;
    /**
     * Set to 2131558703 in the static block, directly after message_legend's 2131558702 and six
     * below mtrl_alert_dialog's 2131558709.
     */
    public static final int message_list_item;
    /**
     * The mtrl_ entries hold 30 consecutive values, 2131558709 through 2131558738.
     */
    public static final int mtrl_alert_dialog = 2131558709;
    public static final int mtrl_alert_dialog_actions = 2131558710;
    public static final int mtrl_alert_dialog_title = 2131558711;
    public static final int mtrl_alert_select_dialog_item = 2131558712;
    public static final int mtrl_alert_select_dialog_multichoice = 2131558713;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131558714;
    public static final int mtrl_auto_complete_simple_item = 2131558715;
    public static final int mtrl_calendar_day = 2131558716;
    public static final int mtrl_calendar_day_of_week = 2131558717;
    public static final int mtrl_calendar_days_of_week = 2131558718;
    public static final int mtrl_calendar_horizontal = 2131558719;
    public static final int mtrl_calendar_month = 2131558720;
    public static final int mtrl_calendar_month_labeled = 2131558721;
    public static final int mtrl_calendar_month_navigation = 2131558722;
    public static final int mtrl_calendar_months = 2131558723;
    public static final int mtrl_calendar_vertical = 2131558724;
    public static final int mtrl_calendar_year = 2131558725;
    public static final int mtrl_layout_snackbar = 2131558726;
    public static final int mtrl_layout_snackbar_include = 2131558727;
    public static final int mtrl_navigation_rail_item = 2131558728;
    public static final int mtrl_picker_actions = 2131558729;
    public static final int mtrl_picker_dialog = 2131558730;
    public static final int mtrl_picker_fullscreen = 2131558731;
    public static final int mtrl_picker_header_dialog = 2131558732;
    public static final int mtrl_picker_header_fullscreen = 2131558733;
    public static final int mtrl_picker_header_selection_text = 2131558734;
    public static final int mtrl_picker_header_title_text = 2131558735;
    public static final int mtrl_picker_header_toggle = 2131558736;
    public static final int mtrl_picker_text_input_date = 2131558737;
    public static final int mtrl_picker_text_input_date_range = 2131558738;
    /**
     * The notification_ entries are 15 consecutive ids, from 2131558746 to 2131558760.
     */
    public static final int notification_action = 2131558746;
    public static final int notification_action_tombstone = 2131558747;
    public static final int notification_media_action = 2131558748;
    public static final int notification_media_cancel_action = 2131558749;
    public static final int notification_template_big_media = 2131558750;
    public static final int notification_template_big_media_custom = 2131558751;
    public static final int notification_template_big_media_narrow = 2131558752;
    public static final int notification_template_big_media_narrow_custom = 2131558753;
    public static final int notification_template_custom_big = 2131558754;
    public static final int notification_template_icon_group = 2131558755;
    public static final int notification_template_lines_media = 2131558756;
    public static final int notification_template_media = 2131558757;
    public static final int notification_template_media_custom = 2131558758;
    public static final int notification_template_part_chronometer = 2131558759;
    public static final int notification_template_part_time = 2131558760;
    public static final int select_dialog_item_material = 2131558777;
    public static final int select_dialog_multichoice_material = 2131558778;
    public static final int select_dialog_singlechoice_material = 2131558779;
    public static final int support_simple_spinner_dropdown_item = 2131558803;
    /**
     * The test_ run is consecutive from 2131558807 to 2131558813, then skips 2131558814 before
     * test_toolbar at 2131558815, so no field in this class holds that value.
     */
    public static final int test_action_chip = 2131558807;
    public static final int test_chip_zero_corner_radius = 2131558808;
    public static final int test_design_checkbox = 2131558809;
    public static final int test_design_radiobutton = 2131558810;
    public static final int test_exposed_dropdown_menu = 2131558811;
    public static final int test_navigation_bar_item_layout = 2131558812;
    public static final int test_reflow_chipgroup = 2131558813;
    public static final int test_toolbar = 2131558815;
    public static final int test_toolbar_custom_background = 2131558816;
    public static final int test_toolbar_elevation = 2131558817;
    public static final int test_toolbar_surface = 2131558818;
    public static final int text_view_with_line_height_from_appearance = 2131558819;
    public static final int text_view_with_line_height_from_layout = 2131558820;
    public static final int text_view_with_line_height_from_style = 2131558821;
    public static final int text_view_with_theme_line_height = 2131558822;
    /**
     * Holds the largest id in this class, 2131558823; the smallest is abc_action_bar_title_item's
     * 2131558401, a span of 422.
     */
    public static final int text_view_without_line_height = 2131558823;

    static {
        // Runs once during class initialization and assigns all seven blank finals; Java's
        // definite-assignment rule for static final fields declared without an initializer
        // requires each of these lines.
        activity_bluetooth = 2131558440;
        activity_device_list = 2131558447;
        device_list_item = 2131558544;
        empty_list_item = 2131558564;
        fragment_connected_device = 2131558590;
        header_text = 2131558650;
        message_list_item = 2131558703;
    }
}
