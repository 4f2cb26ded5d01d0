/*
 * Republishes the app's layout resource ids under the same names, each field holding the int from
 * R.layout, so callers can inflate or set content views through one class. The values are assigned
 * by the Android build and can change between builds, so they suit runtime lookups but not storage
 * in preferences, databases or saved files. Every entry must match an existing layout resource, or
 * this file stops compiling.
 */
package app.calendar.resources;

import com.garreno.teltalio.R;

/**
 * Holds only static fields and declares no constructor, so declaring it abstract is what keeps a
 * plain new LayoutRes() from compiling; nothing here needs an instance.
 */
public abstract class LayoutRes {
    /**
     * The abc_ block shares its names with layouts that the AppCompat library builds its action
     * bar, menus, dialogs and search view from; a layout file with one of these names in the app's
     * own resources would override the library's version under this same id.
     */
    public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
    public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
    public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;
    public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
    public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
    public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
    public static final int abc_alert_dialog_title_material = R.layout.abc_alert_dialog_title_material;
    public static final int abc_cascading_menu_item_layout = R.layout.abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
    public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout = R.layout.abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = R.layout.abc_screen_content_include;
    public static final int abc_screen_simple = R.layout.abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view = R.layout.abc_search_view;
    public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
    public static final int abc_tooltip = R.layout.abc_tooltip;
    /**
     * From here some names carry no library-style prefix, as with fragment_calendar, the two date
     * cells, the view_ entries and weekday_textview further down; renaming any of their XML files
     * means renaming the field here too, since each field is tied by name to R.layout.
     */
    public static final int activity_calendar = R.layout.activity_calendar;
    public static final int calendar_view = R.layout.calendar_view;
    public static final int custom_dialog = R.layout.custom_dialog;
    public static final int date_grid_fragment = R.layout.date_grid_fragment;
    /**
     * design_ entries share names with Material Components layouts for bottom navigation,
     * snackbar, tabs, the navigation drawer and text input icons; they resolve to whichever
     * version of those files ends up merged into the app.
     */
    public static final int design_bottom_navigation_item = R.layout.design_bottom_navigation_item;
    public static final int design_bottom_sheet_dialog = R.layout.design_bottom_sheet_dialog;
    public static final int design_layout_snackbar = R.layout.design_layout_snackbar;
    public static final int design_layout_snackbar_include = R.layout.design_layout_snackbar_include;
    public static final int design_layout_tab_icon = R.layout.design_layout_tab_icon;
    public static final int design_layout_tab_text = R.layout.design_layout_tab_text;
    public static final int design_menu_item_action_area = R.layout.design_menu_item_action_area;
    public static final int design_navigation_item = R.layout.design_navigation_item;
    public static final int design_navigation_item_header = R.layout.design_navigation_item_header;
    public static final int design_navigation_item_separator = R.layout.design_navigation_item_separator;
    public static final int design_navigation_item_subheader = R.layout.design_navigation_item_subheader;
    public static final int design_navigation_menu = R.layout.design_navigation_menu;
    public static final int design_navigation_menu_item = R.layout.design_navigation_menu_item;
    public static final int design_text_input_end_icon = R.layout.design_text_input_end_icon;
    public static final int design_text_input_start_icon = R.layout.design_text_input_start_icon;
    /**
     * fragment_calendar and date_grid_fragment have separate ids; passing one where the other is
     * expected still compiles, because both fields are plain ints, so the mistake only shows at
     * runtime when view lookups return null.
     */
    public static final int fragment_calendar = R.layout.fragment_calendar;
    /**
     * The m3_ and mtrl_ alert dialog entries are parallel sets of the same three pieces (dialog,
     * actions, title) under two naming schemes; each pair holds distinct ids, so choosing one
     * decides which XML is inflated.
     */
    public static final int m3_alert_dialog = R.layout.m3_alert_dialog;
    public static final int m3_alert_dialog_actions = R.layout.m3_alert_dialog_actions;
    public static final int m3_alert_dialog_title = R.layout.m3_alert_dialog_title;
    public static final int m3_auto_complete_simple_item = R.layout.m3_auto_complete_simple_item;
    /**
     * material_ entries cover the chip input, clock face and time picker;
     * material_clock_display_divider also exists in StringRes as a string id, and the two fields
     * hold unrelated values despite the shared name.
     */
    public static final int material_chip_input_combo = R.layout.material_chip_input_combo;
    public static final int material_clock_display = R.layout.material_clock_display;
    public static final int material_clock_display_divider = R.layout.material_clock_display_divider;
    public static final int material_clock_period_toggle = R.layout.material_clock_period_toggle;
    public static final int material_clock_period_toggle_land = R.layout.material_clock_period_toggle_land;
    public static final int material_clockface_textview = R.layout.material_clockface_textview;
    public static final int material_clockface_view = R.layout.material_clockface_view;
    public static final int material_radial_view_group = R.layout.material_radial_view_group;
    public static final int material_textinput_timepicker = R.layout.material_textinput_timepicker;
    public static final int material_time_chip = R.layout.material_time_chip;
    public static final int material_time_input = R.layout.material_time_input;
    public static final int material_timepicker = R.layout.material_timepicker;
    public static final int material_timepicker_dialog = R.layout.material_timepicker_dialog;
    public static final int material_timepicker_textinput_display = R.layout.material_timepicker_textinput_display;
    public static final int mtrl_alert_dialog = R.layout.mtrl_alert_dialog;
    public static final int mtrl_alert_dialog_actions = R.layout.mtrl_alert_dialog_actions;
    public static final int mtrl_alert_dialog_title = R.layout.mtrl_alert_dialog_title;
    public static final int mtrl_alert_select_dialog_item = R.layout.mtrl_alert_select_dialog_item;
    public static final int mtrl_alert_select_dialog_multichoice = R.layout.mtrl_alert_select_dialog_multichoice;
    public static final int mtrl_alert_select_dialog_singlechoice = R.layout.mtrl_alert_select_dialog_singlechoice;
    public static final int mtrl_auto_complete_simple_item = R.layout.mtrl_auto_complete_simple_item;
    /**
     * The mtrl_calendar_ entries name the pieces of the date picker's month grid (day cell,
     * weekday headers, month, year); they are separate from normal_date_cell and square_date_cell
     * below, which have their own ids.
     */
    public static final int mtrl_calendar_day = R.layout.mtrl_calendar_day;
    public static final int mtrl_calendar_day_of_week = R.layout.mtrl_calendar_day_of_week;
    public static final int mtrl_calendar_days_of_week = R.layout.mtrl_calendar_days_of_week;
    public static final int mtrl_calendar_horizontal = R.layout.mtrl_calendar_horizontal;
    public static final int mtrl_calendar_month = R.layout.mtrl_calendar_month;
    public static final int mtrl_calendar_month_labeled = R.layout.mtrl_calendar_month_labeled;
    public static final int mtrl_calendar_month_navigation = R.layout.mtrl_calendar_month_navigation;
    public static final int mtrl_calendar_months = R.layout.mtrl_calendar_months;
    public static final int mtrl_calendar_vertical = R.layout.mtrl_calendar_vertical;
    public static final int mtrl_calendar_year = R.layout.mtrl_calendar_year;
    public static final int mtrl_layout_snackbar = R.layout.mtrl_layout_snackbar;
    public static final int mtrl_layout_snackbar_include = R.layout.mtrl_layout_snackbar_include;
    public static final int mtrl_navigation_rail_item = R.layout.mtrl_navigation_rail_item;
    /**
     * mtrl_picker_ entries cover the picker's dialog and fullscreen variants, its header parts and
     * its text-entry modes for a single date or a range.
     */
    public static final int mtrl_picker_actions = R.layout.mtrl_picker_actions;
    public static final int mtrl_picker_dialog = R.layout.mtrl_picker_dialog;
    public static final int mtrl_picker_fullscreen = R.layout.mtrl_picker_fullscreen;
    public static final int mtrl_picker_header_dialog = R.layout.mtrl_picker_header_dialog;
    public static final int mtrl_picker_header_fullscreen = R.layout.mtrl_picker_header_fullscreen;
    public static final int mtrl_picker_header_selection_text = R.layout.mtrl_picker_header_selection_text;
    public static final int mtrl_picker_header_title_text = R.layout.mtrl_picker_header_title_text;
    public static final int mtrl_picker_header_toggle = R.layout.mtrl_picker_header_toggle;
    public static final int mtrl_picker_text_input_date = R.layout.mtrl_picker_text_input_date;
    public static final int mtrl_picker_text_input_date_range = R.layout.mtrl_picker_text_input_date_range;
    /**
     * normal_date_cell and square_date_cell are two separate cell layouts; whichever one a caller
     * inflates decides the cell's look, and both must keep the same child view ids if code binds
     * them interchangeably.
     */
    public static final int normal_date_cell = R.layout.normal_date_cell;
    /**
     * notification_ entries match the templates AndroidX core uses for notification actions, media
     * styles and chronometer or time rows; they are ids of those XML files, not notification
     * channels or ids passed to the notification manager.
     */
    public static final int notification_action = R.layout.notification_action;
    public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
    public static final int notification_media_action = R.layout.notification_media_action;
    public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
    public static final int notification_template_big_media = R.layout.notification_template_big_media;
    public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
    public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
    public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
    public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
    public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
    public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
    public static final int notification_template_media = R.layout.notification_template_media;
    public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
    public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
    public static final int notification_template_part_time = R.layout.notification_template_part_time;
    /**
     * These are single-row layouts for list dialogs and spinners, of the kind handed to an adapter
     * as its item layout rather than used as a screen root.
     */
    public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
    public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
    public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
    public static final int square_date_cell = R.layout.square_date_cell;
    public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
    /**
     * test_ entries share names with Material Components fixtures; they are exported through R
     * like any other layout, which is why they sit in this list alongside the rest.
     */
    public static final int test_action_chip = R.layout.test_action_chip;
    public static final int test_chip_zero_corner_radius = R.layout.test_chip_zero_corner_radius;
    public static final int test_design_checkbox = R.layout.test_design_checkbox;
    public static final int test_design_radiobutton = R.layout.test_design_radiobutton;
    public static final int test_exposed_dropdown_menu = R.layout.test_exposed_dropdown_menu;
    public static final int test_navigation_bar_item_layout = R.layout.test_navigation_bar_item_layout;
    public static final int test_reflow_chipgroup = R.layout.test_reflow_chipgroup;
    public static final int test_toolbar = R.layout.test_toolbar;
    public static final int test_toolbar_custom_background = R.layout.test_toolbar_custom_background;
    public static final int test_toolbar_elevation = R.layout.test_toolbar_elevation;
    public static final int test_toolbar_surface = R.layout.test_toolbar_surface;
    /**
     * The text_view_ entries differ only in where line height is set (text appearance, layout,
     * style, theme or not at all); each is a separate id, so swapping them changes which XML is
     * inflated, not any attribute at runtime.
     */
    public static final int text_view_with_line_height_from_appearance = R.layout.text_view_with_line_height_from_appearance;
    public static final int text_view_with_line_height_from_layout = R.layout.text_view_with_line_height_from_layout;
    public static final int text_view_with_line_height_from_style = R.layout.text_view_with_line_height_from_style;
    public static final int text_view_with_theme_line_height = R.layout.text_view_with_theme_line_height;
    public static final int text_view_without_line_height = R.layout.text_view_without_line_height;
    /**
     * view_calendar_legend_key and view_calendar_option each resolve to their own XML; inflating
     * either with attachToRoot false leaves adding the result to a parent to the caller.
     */
    public static final int view_calendar_legend_key = R.layout.view_calendar_legend_key;
    public static final int view_calendar_option = R.layout.view_calendar_option;
    public static final int view_navigation = R.layout.view_navigation;
    /**
     * weekday_textview closes the list; a new layout resource needs a matching line here in its
     * sorted place before code can reach it through this class.
     */
    public static final int weekday_textview = R.layout.weekday_textview;
}
