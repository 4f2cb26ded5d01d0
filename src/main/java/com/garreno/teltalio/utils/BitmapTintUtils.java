package com.garreno.teltalio.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Icons drawn in a status colour. Colours come as the server stores them: hex digits without "#"
 * ("ff3300"; six digits or fewer are opaque), a signed hex number ("-1" is white), or "#RRGGBB".
 */
public abstract class BitmapTintUtils {

    private static int parseColor(String colorCode) {
        if (colorCode.startsWith("#")) return Color.parseColor(colorCode);
        String digits = colorCode.startsWith("-") ? colorCode.substring(1) : colorCode;
        long value = Long.parseLong(colorCode, 16);
        if (digits.length() <= 6 && value >= 0) value |= 0xFF000000L;
        return (int) value;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy in which every pixel the icon covers has the colour, with the icon's transparency.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, String colorCode) {
        return filter(bitmap, parseColor(colorCode), PorterDuff.Mode.SRC_IN);
    }

    public static Bitmap createColorMask(Bitmap bitmap, String colorCode) {
        return tintBitmap(bitmap, colorCode);
    }

    /**
     * A copy with the colour laid over the icon's pixels only.
     */
    public static Bitmap applyColorFilter(Bitmap bitmap, String colorCode) {
        return filter(bitmap, parseColor(colorCode), PorterDuff.Mode.SRC_ATOP);
    }

    public static Bitmap applyColorTint(Bitmap bitmap, String colorCode) {
        return applyColorFilter(bitmap, colorCode);
    }

    public static Bitmap colorize(Bitmap bitmap, String colorCode) {
        return applyColorFilter(bitmap, colorCode);
    }

    public static Bitmap colorizeBitmap(Bitmap bitmap, String colorCode) {
        return applyColorFilter(bitmap, colorCode);
    }

    private static Bitmap filter(Bitmap bitmap, int color, PorterDuff.Mode mode) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, mode));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
