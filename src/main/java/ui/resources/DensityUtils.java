/*
 * Converts dp values to whole pixels with the display metrics of a Context's resources, through a
 * single shared INSTANCE.
 */
package ui.resources;

import android.content.Context;
import android.util.TypedValue;

public final class DensityUtils {
    public static final DensityUtils INSTANCE = new DensityUtils();

    private DensityUtils() {
    }

    public final int dpToPx(Context context, int dp) {
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
        // The cast truncates toward zero: 3 dp at density 1.5 is 4.5 and comes back as 4.
        return (int) pxValue;
    }

    public final int dpToPx(Context context, float dp) {
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) pxValue;
    }
}
