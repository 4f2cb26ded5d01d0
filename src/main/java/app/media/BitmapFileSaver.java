/*
 * Renders a View into a file and writes queued bitmaps to their own files, on whatever thread runs
 * it, reporting success as a Boolean on a LiveData. The target file must already exist and the
 * view must still be reachable through the weak reference, or FALSE is posted at once. The main
 * image is JPEG at quality 100, optionally rotated by -90 degrees; each pending bitmap is PNG and
 * then recycled. EXIF values from the Bundle are copied into every written file.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import imaging.BitmapUtils;
import exif.ExifUtils;

public class BitmapFileSaver implements Runnable {

    /**
     * Weak, so the saver does not hold the view strongly; cleared after the main image is written.
     */
    private final WeakReference viewRef;
    private final File file;
    private HashMap pendingBitmaps;
    private MutableLiveData result;
    private Bundle exif;
    private boolean rotate;

    public BitmapFileSaver(File file,
                           View v,
                           HashMap pendingBitmaps,
                           MutableLiveData result,
                           Bundle exif,
                           Boolean rotate) {
        this.viewRef = new WeakReference(v);
        this.file = file;
        this.pendingBitmaps = pendingBitmaps;
        this.result = result;
        this.exif = exif;
        this.rotate = rotate;
    }

    @Override
    public void run() {

        boolean error = false;

        try {

            if (viewRef == null || viewRef.get() == null) {
                result.postValue(Boolean.FALSE);
                // These early returns reach the finally block with error false, so it only calls
                // System.gc, and TRUE is never posted.
                return;
            }

            if (file == null || !file.exists()) {
                result.postValue(Boolean.FALSE);
                return;
            }

            View v = (View) viewRef.get();
            // A view with width or height 0 makes createBitmap throw IllegalArgumentException,
            // which ends in FALSE.
            Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            v.draw(canvas);
            Bitmap outputBitmap;
            if (rotate) {
                outputBitmap = BitmapUtils.rotate(bmp, -90.0F);
            } else {
                outputBitmap = bmp;
            }
            FileOutputStream f = new FileOutputStream(file);
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, f);
            f.close();

            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();

            if (exif != null) {

                //Reset orientation
                if (exif.containsKey("Orientation")) {
                    // This writes into the caller's Bundle, so the reset value is also what every
                    // pending file receives.
                    exif.putString("Orientation", "0");
                }

                try {
                    ExifUtils.copyExif(file, exif);
                } catch (Exception e) {
                    Log.e("", "Failed to transfer original Exif data to saved copy: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            viewRef.clear();

            if (pendingBitmaps != null) {
                // An IOException on one entry marks the error but lets later entries proceed;
                // recycled bitmaps are skipped without writing.
                for (Object item : pendingBitmaps.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    try {
                        File file = (File) entry.getKey();
                        Bitmap bitmap = (Bitmap) entry.getValue();
                        if (!bitmap.isRecycled()) {
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            bitmap.recycle();
                            if (exif != null) {
                                try {
                                    ExifUtils.copyExif(file, exif);
                                } catch (Exception e) {
                                    Log.e("", "Failed to transfer original Exif data to saved copy: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        error = true;
                    }
                }
                // The caller's map is emptied even when some entries failed.
                pendingBitmaps.clear();
            }

        } catch (IOException | IllegalArgumentException e) {
            error = true;
        } finally {
            if (error) {
                result.postValue(Boolean.FALSE);
            } else {
                System.gc();
            }
        }
        if (!error) {
            result.postValue(Boolean.TRUE);
        }
    }
}
