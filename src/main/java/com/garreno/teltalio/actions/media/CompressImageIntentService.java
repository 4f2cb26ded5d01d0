/*
 * Handles ImageCompress intents on the IntentService worker thread by reading a file path and
 * employee id and rewriting that image file smaller. compressImage checks the EXIF description,
 * reads the employee's pixel target and orientation setting from preferences, and decodes a
 * downsampled bitmap through decodeScaledBitmap and calculateInSampleSize. It then applies one of
 * three BitmapFilters calls chosen by EXIF orientation and saves the result over the same file
 * with PhotoExifUtils. compressImage is public and receives the intent extras, which this class
 * does not read; the subclass overrides it.
 */
package com.garreno.teltalio.actions.media;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.PhotoExifUtils;

import app.bitmap.BitmapFilters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Rescales a photo file in place to the employee's pixel setting, optionally rotating it by EXIF
 * orientation. Files whose EXIF image description is "Compressed" are skipped.
 */
public class CompressImageIntentService extends IntentService {

    public CompressImageIntentService() {
        super("CompressImageIntentService");
    }

    public CompressImageIntentService(String name) {
        // The name is used for the service's worker thread.
        super(name);
    }

    /**
     * Picks a power-of-two sample size that keeps the decoded image at least as large as the
     * requested size.
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {

        //here the opts should have set "inJustDecodeBounds" to true
        int inSampleSize = 1;

        int inHeight = options.outHeight;
        int inWidth = options.outWidth;
        // inHeight and inWidth stay fixed; only inSampleSize doubles, and the return fires once
        // halving again would drop either side below the request. Example: 3000 by 4000 asked for
        // 750 by 1000 goes 1, 2, 4 and returns 4, decoding to exactly 750 by 1000. An image
        // already within the request skips the loop and gets 1.
        while (inHeight > reqHeight || inWidth > reqWidth) {
            if (inHeight / 2 / inSampleSize >= reqHeight && inWidth / 2 / inSampleSize >= reqWidth) {
                inSampleSize = inSampleSize * 2;
            } else {
                return inSampleSize;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes the file scaled down to roughly the given number of pixels, keeping its aspect ratio.
     *
     * @return
     * @throws IOException
     */
    private Bitmap decodeScaledBitmap(File mFile, int reqPixels)
            throws IOException {
        InputStream imageStream = new FileInputStream(mFile.getAbsolutePath());
        try {
            // Read only the image bounds first
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds the decode fills only outWidth and outHeight and returns no
            // bitmap, but it consumes the stream, which is why the file is reopened before the
            // real decode.
            BitmapFactory.decodeStream(imageStream, null, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            double reqWidth = outWidth;
            double reqHeight = outHeight;
            double ratio = Math.sqrt(reqPixels / outWidth * outHeight);
            double scaledWidth = reqWidth / reqHeight * ratio;
            // The target size changes only when the image has at least reqPixels pixels; smaller
            // images keep their own dimensions and so get a sample size of 1.
            if (outWidth * outHeight >= reqPixels) {
                reqHeight = ratio;
                reqWidth = scaledWidth;
            }
            int width = (int) reqWidth;
            int height = (int) reqHeight;
            int inSampleSize = calculateInSampleSize(options, width, height);
            final BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
            // The decoder keeps one pixel in every inSampleSize along each side, so the result is
            // at least the target size rather than exactly it.
            sizeOptions.inSampleSize = inSampleSize;
            sizeOptions.outWidth = width;
            sizeOptions.outHeight = height;
            imageStream.close();
            imageStream = new FileInputStream(mFile.getAbsolutePath());
            return BitmapFactory.decodeStream(imageStream, null, sizeOptions);
        } finally {
            imageStream.close();
        }
    }

    public void compressImage(final File mFile, final int employeeId, Bundle extras) {

        try {
            ExifInterface oldExif = new ExifInterface(mFile.getAbsolutePath());

            // A file whose EXIF description is already "Compressed" is left untouched and never
            // decoded.
            if (!"Compressed".equals(oldExif.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION))) {
                //Define the camera resolutions
                Resources res = getApplicationContext().getResources();
                int[] intArray = res.getIntArray(R.array.image_resolutions_in_pixel);
                //Decode the bitmap and scale it down to a low resolution
                int reqPixels = AppPreferences.getIntPref(getApplicationContext(), employeeId + AppPreferences.imageResolutionInPixelsKey, intArray[4]);
                Bitmap bitmap = decodeScaledBitmap(mFile, reqPixels);

                boolean correctOrientation = AppPreferences.getBooleanPref(getApplicationContext(), employeeId + AppPreferences.correctOrientationKey, true);

                if (correctOrientation == true) {
                    ExifInterface exif = new ExifInterface(mFile.getAbsolutePath());
                    Integer orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    // Only the 180, 90 and 270 orientations change the bitmap; any other value,
                    // including normal, keeps it as decoded.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = BitmapFilters.applyTwoStepFilter(bitmap);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90: {
                            bitmap = BitmapFilters.applyFilter(bitmap);
                            break;
                        }
                        case ExifInterface.ORIENTATION_ROTATE_270: {
                            bitmap = BitmapFilters.applyAltFilter(bitmap);
                            break;
                        }
                    }
                }

                // Writes over the original file, then recycles the bitmap since nothing uses it
                // afterwards.
                PhotoExifUtils.saveBitmapWithExif(mFile, bitmap, correctOrientation);
                bitmap.recycle();

            }
        } catch (Exception ex) {
            // Any failure, including a missing file, is printed and swallowed, so callers carry on
            // as if compression finished.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filePath;
        int employeeId;
        if (intent != null) {
            if ("com.garreno.teltalio.actions.media.action.ImageCompress".equals(intent.getAction())) {
                filePath = intent.getStringExtra("com.garreno.teltalio.actions.media.extra.FILEPATH");
                // Without this extra the id is -1, so the preferences prefixed with -1 apply.
                employeeId = intent.getIntExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", -1);
                File mFile = new File(filePath);
                compressImage(mFile, employeeId, intent.getExtras());
            }
        }
    }
}
