package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.image.Dimens;

/**
 * The annotation screen's last choices, kept between uses: the colour, the brush, eraser and line
 * sizes (in dp) and the line mode (3 to 6).
 */
public abstract class DrawingPreferences {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("drawing_preferences", Context.MODE_PRIVATE);
    }

    public static int getColor(Context context) {
        return preferences(context).getInt("color", Color.BLACK);
    }

    public static void saveColor(Context context, int color) {
        preferences(context).edit().putInt("color", color).apply();
    }

    /** A size never saved is the tiny brush size. */
    public static float getSize(Context context, String modeName) {
        return preferences(context).getFloat("size_" + modeName, context.getResources().getInteger(Dimens.tiny_size));
    }

    public static void saveSize(Context context, String modeName, float size) {
        preferences(context).edit().putFloat("size_" + modeName, size).apply();
    }

    public static int getLineMode(Context context) {
        return preferences(context).getInt("line_mode", 3);
    }

    public static void saveLineMode(Context context, int mode) {
        preferences(context).edit().putInt("line_mode", mode).apply();
    }
}
