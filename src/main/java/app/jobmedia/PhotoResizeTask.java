/*
 * Downsamples a photo file in place on a background thread until the next halving would drop below
 * a pixel limit read from preferences. It then passes the same File to every callback.
 * doInBackground picks the sample size from the image bounds alone, decodes and rewrites the file
 * only when that size exceeds 1, and returns the file even after an error. onPostExecute then
 * delivers it.
 */
package app.jobmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.PhotoExifUtils;

import java.io.File;

import app.task.BackgroundTask;

/**
 * Scales a photo file down in place to the employee's picture resolution setting, then hands the
 * file to each callback on the main thread. A failed resize leaves the file as it was.
 */
public class PhotoResizeTask extends BackgroundTask<Void, Void, File> {

    public interface PhotoCallback {
        void onFileReady(File file);
    }

    private final Context context;
    private final Employee employee;
    private final String uri;
    private final PhotoCallback[] callbacks;

    public PhotoResizeTask(Context context, Employee employee, String uri, PhotoCallback... callbacks) {
        this.context = context;
        this.employee = employee;
        this.uri = uri;
        this.callbacks = callbacks;
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = new File(Uri.parse(uri).getPath());
        try {
            int[] resolutions = context.getResources().getIntArray(R.array.image_resolutions_in_pixel);
            // The key is the employee id followed by a shared suffix, so each employee has their
            // own setting; with none stored, the fifth entry of the resolutions array is used.
            int reqPixels = AppPreferences.getIntPref(context,
                    employee.getID() + AppPreferences.imageResolutionInPixelsKey, resolutions[4]);

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the width and height; no pixel memory is allocated.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            int sampleSize = 1;
            // Example: 4000x3000 with reqPixels 2,000,000. 2000x1500 gives 3,000,000, which
            // passes, so the size becomes 2. 1000x750 gives 750,000, which fails, leaving a
            // 2000x1500 result. The long cast keeps the product from overflowing int.
            while ((long) (bounds.outWidth / (sampleSize * 2)) * (bounds.outHeight / (sampleSize * 2)) >= reqPixels) {
                sampleSize *= 2;
            }
            if (sampleSize > 1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                PhotoExifUtils.saveBitmapWithExif(file, bitmap, false);
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        for (PhotoCallback callback : callbacks) {
            callback.onFileReady(file);
        }
    }
}
