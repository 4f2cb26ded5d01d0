package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.garreno.teltalio.R;

/**
 * Colours for the drawing and text pickers.
 */
public abstract class ColorUtils {

    /**
     * The colour with its alpha scaled by factor, e.g. opaque red at 0.5 is half transparent.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int withAlpha(int color, float factor) {
        return adjustAlpha(color, factor);
    }

    /**
     * The picker colours, R.array.default_color_choice_values.
     */
    public static int[] getColors(Context context) {
        return getColors(context, true, R.array.default_color_choice_values);
    }

    /**
     * The colours of an array resource: "#RRGGBB" strings when hex is set, colour values else.
     */
    public static int[] getColors(Context context, boolean hex, int arrayId) {
        if (hex) {
            String[] values = context.getResources().getStringArray(arrayId);
            int[] colors = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                colors[i] = Color.parseColor(values[i]);
            }
            return colors;
        }
        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();
        return colors;
    }
}
