/*
 * Copies view and menu item ids from the generated R class into constants read through this one
 * class. Each constant equals its R.id namesake and adds no logic, so its value changes whenever
 * the resources are rebuilt and the ids are regenerated. The class is abstract and has only static
 * fields, so it can't be instantiated itself.
 */
package app.image;

import com.garreno.teltalio.R;

/**
 * View and menu item ids of the drawing and annotation screens, by name.
 */
public abstract class DrawingResourceIds {

    /**
     * The entries are in alphabetical order of name, not grouped by screen; for example,
     * progressContainer sits between options_view and right_arrow_btn.
     */
    public static final int annotate_btn = R.id.annotate_btn;
    public static final int arrow_btn = R.id.arrow_btn;
    public static final int clear_menu_button = R.id.clear_menu_button;
    public static final int color_picker = R.id.color_picker;
    public static final int color_picker_icon = R.id.color_picker_icon;
    public static final int color_picker_swatch = R.id.color_picker_swatch;
    public static final int draw_btn = R.id.draw_btn;
    public static final int drawing = R.id.drawing;
    public static final int erase_btn = R.id.erase_btn;
    public static final int fragment_container = R.id.fragment_container;
    public static final int image = R.id.image;
    public static final int image_grid = R.id.image_grid;
    public static final int image_tile = R.id.image_tile;
    public static final int large_brush = R.id.large_brush;
    public static final int left_arrow_btn = R.id.left_arrow_btn;
    public static final int line_btn = R.id.line_btn;
    public static final int medium_brush = R.id.medium_brush;
    public static final int options_view = R.id.options_view;
    public static final int progressContainer = R.id.progressContainer;
    public static final int right_arrow_btn = R.id.right_arrow_btn;
    public static final int save_menu_button = R.id.save_menu_button;
    public static final int small_brush = R.id.small_brush;
    public static final int text_btn = R.id.text_btn;
    public static final int text_input = R.id.text_input;
    public static final int tiny_brush = R.id.tiny_brush;
    public static final int toolbar = R.id.toolbar;
    public static final int undo_menu_button = R.id.undo_menu_button;
}
