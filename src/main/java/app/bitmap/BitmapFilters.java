/*
 * Rotates bitmaps through one shared native holder: each method stores the input, recycles it,
 * applies one or two quarter turns, and returns a new bitmap while freeing the native copy.
 * Callers must not use the passed bitmap afterwards.
 */
package app.bitmap;

import android.graphics.Bitmap;

import com.jni.bitmap_operations.JniBitmapHolder;

public abstract class BitmapFilters {
    private static JniBitmapHolder holder = new JniBitmapHolder();

    public static Bitmap applyTwoStepFilter(Bitmap bitmap) {
        holder.storeBitmap(bitmap);
        bitmap.recycle();
        // Two clockwise quarter turns make a half turn.
        holder.rotateBitmapCw90();
        holder.rotateBitmapCw90();
        return holder.getBitmapAndFree();
    }

    public static Bitmap applyAltFilter(Bitmap bitmap) {
        holder.storeBitmap(bitmap);
        bitmap.recycle();
        holder.rotateBitmapCcw90();
        return holder.getBitmapAndFree();
    }

    public static Bitmap applyFilter(Bitmap bitmap) {
        holder.storeBitmap(bitmap);
        bitmap.recycle();
        holder.rotateBitmapCw90();
        return holder.getBitmapAndFree();
    }
}
