package com.garreno.teltalio.utils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a rescaled photo back over its file as JPEG while keeping the original's EXIF data, and
 * marks it "Compressed" (its image description) so that it is not compressed twice.
 */
public class PhotoExifUtils {

    private static final String[] KEPT_TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP
    };

    /**
     * When orientationCorrected is set the pixels are already upright, so the orientation tag is
     * reset to normal.
     */
    public static void saveBitmapWithExif(File file, Bitmap bitmap, boolean orientationCorrected) throws IOException {
        Map<String, String> kept = new HashMap<>();
        ExifInterface original = new ExifInterface(file.getAbsolutePath());
        for (String tag : KEPT_TAGS) {
            String value = original.getAttribute(tag);
            if (value != null) {
                kept.put(tag, value);
            }
        }

        try (FileOutputStream out = new FileOutputStream(file, false)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        for (Map.Entry<String, String> entry : kept.entrySet()) {
            exif.setAttribute(entry.getKey(), entry.getValue());
        }
        if (orientationCorrected) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        }
        // ExifInterface writes only the tags it knows, so the mark goes in a standard one.
        exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "Compressed");
        exif.saveAttributes();
    }
}
