package com.jni.bitmap_operations;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Stand-in for the JniBitmapOperations library's JniBitmapHolder (a native bitmap store that no
 * registry serves). It keeps the stored pixels in a Java Bitmap and rotates them with a Matrix.
 */
public class JniBitmapHolder {
    private Bitmap stored;

    /** Keeps a copy of the bitmap, so the caller may recycle its own. */
    public void storeBitmap(Bitmap bitmap) {
        stored = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    public void rotateBitmapCw90() {
        rotate(90);
    }

    public void rotateBitmapCcw90() {
        rotate(-90);
    }

    /** Returns the stored bitmap and forgets it. */
    public Bitmap getBitmapAndFree() {
        Bitmap result = stored;
        stored = null;
        return result;
    }

    private void rotate(float degrees) {
        if (stored == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        stored = Bitmap.createBitmap(stored, 0, 0, stored.getWidth(), stored.getHeight(), matrix, true);
    }
}
