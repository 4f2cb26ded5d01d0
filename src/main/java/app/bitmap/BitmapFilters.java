package app.bitmap;

import android.graphics.Bitmap;

import com.jni.bitmap_operations.JniBitmapHolder;

/**
 * All methods share one static holder and recycle the caller's bitmap right after handing it over,
 * so the input is unusable afterwards.
 */
public abstract class BitmapFilters {
    private static JniBitmapHolder holder = new JniBitmapHolder();

    public static Bitmap applyTwoStepFilter(Bitmap bitmap) {
        holder.f(bitmap);
        bitmap.recycle();
        holder.e();
        holder.e();
        return holder.c();
    }

    public static Bitmap applyAltFilter(Bitmap bitmap) {
        holder.f(bitmap);
        bitmap.recycle();
        holder.d();
        return holder.c();
    }

    public static Bitmap applyFilter(Bitmap bitmap) {
        holder.f(bitmap);
        bitmap.recycle();
        holder.e();
        return holder.c();
    }
}
