/*
 * Maps names of layout resources to fixed int identifiers that all share the 0x7f0d high half.
 * Fields are listed in name order, and their values rise in that same order, so a name's position
 * shows where its value falls among its neighbours. Most values are literal initializers and so
 * are compile-time constants inlined into readers. Twelve blank finals are instead assigned in the
 * static block and read from this class at run time. Nothing here is mutable after class
 * initialization.
 */
package app.image;

/** Defines constants for layout resources */
public abstract class Layouts {
    /**
     * The low halves run upward from 0001 through the abc_ entries to 001c at abc_tooltip, then
     * jump to 0030 at activity_drawing, so the numbers have gaps and cannot be computed from a
     * field's position.
     */
    public static final int abc_action_bar_title_item = 0x7f0d0001;
    public static final int abc_action_bar_up_container = 0x7f0d0002;
    public static final int abc_action_menu_item_layout = 0x7f0d0003;
    public static final int abc_action_menu_layout = 0x7f0d0004;
    public static final int abc_action_mode_bar = 0x7f0d0005;
    public static final int abc_action_mode_close_item_material = 0x7f0d0006;
    public static final int abc_activity_chooser_view = 0x7f0d0007;
    public static final int abc_activity_chooser_view_list_item = 0x7f0d0008;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0d0009;
    public static final int abc_alert_dialog_material = 0x7f0d000a;
    public static final int abc_alert_dialog_title_material = 0x7f0d000b;
    public static final int abc_cascading_menu_item_layout = 0x7f0d000c;
    public static final int abc_dialog_title_material = 0x7f0d000d;
    public static final int abc_expanded_menu_layout = 0x7f0d000e;
    public static final int abc_list_menu_item_checkbox = 0x7f0d000f;
    public static final int abc_list_menu_item_icon = 0x7f0d0010;
    public static final int abc_list_menu_item_layout = 0x7f0d0011;
    public static final int abc_list_menu_item_radio = 0x7f0d0012;
    public static final int abc_popup_menu_header_item_layout = 0x7f0d0013;
    public static final int abc_popup_menu_item_layout = 0x7f0d0014;
    public static final int abc_screen_content_include = 0x7f0d0015;
    public static final int abc_screen_simple = 0x7f0d0016;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0017;
    public static final int abc_screen_toolbar = 0x7f0d0018;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0d0019;
    public static final int abc_search_view = 0x7f0d001a;
    public static final int abc_select_dialog_material = 0x7f0d001b;
    public static final int abc_tooltip = 0x7f0d001c;
    /**
     * Blank final: declared without a value and set in the static block, so it cannot be used
     * where Java needs a constant expression, such as a case label or an annotation element.
     */
    public static final int activity_drawing;
    public static final int brush_chooser;
    /**
     * The literal 0x7f0d006b sits between brush_chooser (006a) and calendar_color_picker_dialog
     * (006c), which are both set in the static block, so the two initializer styles interleave
     * inside one run of consecutive numbers.
     */
    public static final int calendar_brush_picker_dialog = 0x7f0d006b;
    public static final int calendar_color_picker_dialog;
    public static final int calendar_color_picker_swatch;
    public static final int calendar_grid_item_color = 0x7f0d006e;
    public static final int canvas_text_selector;
    public static final int color_swatch;
    /**
     * custom_dialog at 0078 follows color_swatch at 0071 and comes before the design_ run that
     * starts at 0081, which is another gap in the numbering.
     */
    public static final int custom_dialog = 0x7f0d0078;
    public static final int design_bottom_navigation_item = 0x7f0d0081;
    public static final int design_bottom_sheet_dialog = 0x7f0d0082;
    public static final int design_layout_snackbar = 0x7f0d0083;
    public static final int design_layout_snackbar_include = 0x7f0d0084;
    public static final int design_layout_tab_icon = 0x7f0d0085;
    public static final int design_layout_tab_text = 0x7f0d0086;
    public static final int design_menu_item_action_area = 0x7f0d0087;
    public static final int design_navigation_item = 0x7f0d0088;
    public static final int design_navigation_item_header = 0x7f0d0089;
    public static final int design_navigation_item_separator = 0x7f0d008a;
    public static final int design_navigation_item_subheader = 0x7f0d008b;
    public static final int design_navigation_menu = 0x7f0d008c;
    public static final int design_navigation_menu_item = 0x7f0d008d;
    public static final int design_text_input_end_icon = 0x7f0d008e;
    public static final int design_text_input_start_icon = 0x7f0d008f;
    /**
     * The three fragment_ fields take 00c3, 00c4 and 00c7. None of them has a literal, so code
     * that compares against them must use if-else rather than a switch.
     */
    public static final int fragment_display;
    public static final int fragment_drawing;
    public static final int fragment_gallery;
    public static final int image_tile;
    public static final int line_chooser;
    /**
     * The m3_ entries run from 0116 to 0119, then material_ resumes at 011f, so names that share a
     * prefix need not own adjacent numbers.
     */
    public static final int m3_alert_dialog = 0x7f0d0116;
    public static final int m3_alert_dialog_actions = 0x7f0d0117;
    public static final int m3_alert_dialog_title = 0x7f0d0118;
    public static final int m3_auto_complete_simple_item = 0x7f0d0119;
    public static final int material_chip_input_combo = 0x7f0d011f;
    public static final int material_clock_display = 0x7f0d0120;
    public static final int material_clock_display_divider = 0x7f0d0121;
    public static final int material_clock_period_toggle = 0x7f0d0122;
    public static final int material_clock_period_toggle_land = 0x7f0d0123;
    public static final int material_clockface_textview = 0x7f0d0124;
    public static final int material_clockface_view = 0x7f0d0125;
    public static final int material_radial_view_group = 0x7f0d0126;
    public static final int material_textinput_timepicker = 0x7f0d0127;
    public static final int material_time_chip = 0x7f0d0128;
    public static final int material_time_input = 0x7f0d0129;
    public static final int material_timepicker = 0x7f0d012a;
    public static final int material_timepicker_dialog = 0x7f0d012b;
    public static final int material_timepicker_textinput_display = 0x7f0d012c;
    /**
     * The mtrl_ run is contiguous: 0135 through 0152 gives 0x152 − 0x135 + 1 = 30 values, one for
     * each of the 30 fields.
     */
    public static final int mtrl_alert_dialog = 0x7f0d0135;
    public static final int mtrl_alert_dialog_actions = 0x7f0d0136;
    public static final int mtrl_alert_dialog_title = 0x7f0d0137;
    public static final int mtrl_alert_select_dialog_item = 0x7f0d0138;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d0139;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d013a;
    public static final int mtrl_auto_complete_simple_item = 0x7f0d013b;
    public static final int mtrl_calendar_day = 0x7f0d013c;
    public static final int mtrl_calendar_day_of_week = 0x7f0d013d;
    public static final int mtrl_calendar_days_of_week = 0x7f0d013e;
    public static final int mtrl_calendar_horizontal = 0x7f0d013f;
    public static final int mtrl_calendar_month = 0x7f0d0140;
    public static final int mtrl_calendar_month_labeled = 0x7f0d0141;
    public static final int mtrl_calendar_month_navigation = 0x7f0d0142;
    public static final int mtrl_calendar_months = 0x7f0d0143;
    public static final int mtrl_calendar_vertical = 0x7f0d0144;
    public static final int mtrl_calendar_year = 0x7f0d0145;
    public static final int mtrl_layout_snackbar = 0x7f0d0146;
    public static final int mtrl_layout_snackbar_include = 0x7f0d0147;
    public static final int mtrl_navigation_rail_item = 0x7f0d0148;
    public static final int mtrl_picker_actions = 0x7f0d0149;
    public static final int mtrl_picker_dialog = 0x7f0d014a;
    public static final int mtrl_picker_fullscreen = 0x7f0d014b;
    public static final int mtrl_picker_header_dialog = 0x7f0d014c;
    public static final int mtrl_picker_header_fullscreen = 0x7f0d014d;
    public static final int mtrl_picker_header_selection_text = 0x7f0d014e;
    public static final int mtrl_picker_header_title_text = 0x7f0d014f;
    public static final int mtrl_picker_header_toggle = 0x7f0d0150;
    public static final int mtrl_picker_text_input_date = 0x7f0d0151;
    public static final int mtrl_picker_text_input_date_range = 0x7f0d0152;
    /**
     * The notification_ values skip from 015b to 0162 and again from 0163 to 0167, so neighbouring
     * fields here are not neighbouring numbers.
     */
    public static final int notification_action = 0x7f0d015a;
    public static final int notification_action_tombstone = 0x7f0d015b;
    public static final int notification_template_custom_big = 0x7f0d0162;
    public static final int notification_template_icon_group = 0x7f0d0163;
    public static final int notification_template_part_chronometer = 0x7f0d0167;
    public static final int notification_template_part_time = 0x7f0d0168;
    /**
     * options_bar is set to 016a in the static block and falls between
     * notification_template_part_time (0168) and select_dialog_item_material (0179) in both name
     * order and value order.
     */
    public static final int options_bar;
    public static final int select_dialog_item_material = 0x7f0d0179;
    public static final int select_dialog_multichoice_material = 0x7f0d017a;
    public static final int select_dialog_singlechoice_material = 0x7f0d017b;
    public static final int support_simple_spinner_dropdown_item = 0x7f0d0193;
    /**
     * The test_ values run from 0197 to 019d, then from 019f to 01a2, skipping 019e. A loop from
     * the first test_ id to the last would therefore visit a value that no field here holds.
     */
    public static final int test_action_chip = 0x7f0d0197;
    public static final int test_chip_zero_corner_radius = 0x7f0d0198;
    public static final int test_design_checkbox = 0x7f0d0199;
    public static final int test_design_radiobutton = 0x7f0d019a;
    public static final int test_exposed_dropdown_menu = 0x7f0d019b;
    public static final int test_navigation_bar_item_layout = 0x7f0d019c;
    public static final int test_reflow_chipgroup = 0x7f0d019d;
    public static final int test_toolbar = 0x7f0d019f;
    public static final int test_toolbar_custom_background = 0x7f0d01a0;
    public static final int test_toolbar_elevation = 0x7f0d01a1;
    public static final int test_toolbar_surface = 0x7f0d01a2;
    public static final int text_view_with_line_height_from_appearance = 0x7f0d01a3;
    public static final int text_view_with_line_height_from_layout = 0x7f0d01a4;
    public static final int text_view_with_line_height_from_style = 0x7f0d01a5;
    public static final int text_view_with_theme_line_height = 0x7f0d01a6;
    /**
     * This is the highest value in the class, 0x7f0d01a7. Every field lies between 0x7f0d0001 and
     * this value, so each one is a positive int.
     */
    public static final int text_view_without_line_height = 0x7f0d01a7;

    // Assigned here so these values are not inlined as compile-time constants
    static {
        // These assignments could appear in any order, but each of the twelve blank finals must
        // get exactly one, or the class will not compile. They follow name order, starting with
        // activity_drawing at 0030.
        activity_drawing = 0x7f0d0030;
        brush_chooser = 0x7f0d006a;
        calendar_color_picker_dialog = 0x7f0d006c;
        calendar_color_picker_swatch = 0x7f0d006d;
        canvas_text_selector = 0x7f0d0070;
        color_swatch = 0x7f0d0071;
        fragment_display = 0x7f0d00c3;
        fragment_drawing = 0x7f0d00c4;
        fragment_gallery = 0x7f0d00c7;
        image_tile = 0x7f0d00fb;
        line_chooser = 0x7f0d0111;
        // options_bar gets the largest value set in this block, 0x7f0d016a. Readers load it at run
        // time instead of carrying a copy, so a change here reaches them when only this class is
        // recompiled.
        options_bar = 0x7f0d016a;
    }
}
