package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The annotation tool's last colour, line mode and stroke sizes (per mode: "brush", "eraser",
 * "line"), kept between drawings.
 */
public abstract class DrawingPreferences {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("drawing_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Black when none was saved.
     */
    public static int getColor(Context context) {
        return prefs(context).getInt("color", Color.BLACK);
    }

    public static void saveColor(Context context, int color) {
        prefs(context).edit().putInt("color", color).apply();
    }

    /**
     * The stroke size of a mode, 10 when none was saved.
     */
    public static float getSize(Context context, String mode) {
        return prefs(context).getFloat("size_" + mode, 10f);
    }

    public static void saveSize(Context context, String mode, float size) {
        prefs(context).edit().putFloat("size_" + mode, size).apply();
    }

    /**
     * The line mode (3 to 6), 3 when none was saved.
     */
    public static int getLineMode(Context context) {
        return prefs(context).getInt("line_mode", 3);
    }

    public static void saveLineMode(Context context, int mode) {
        prefs(context).edit().putInt("line_mode", mode).apply();
    }
}
