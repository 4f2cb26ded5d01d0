package exif;

import android.media.ExifInterface;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

/**
 * Carries a photo's EXIF tags over to an annotated copy: read into a Bundle of tag name to text
 * value, then written back onto another file.
 */
public abstract class ExifUtils {

    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP
    };

    /**
     * The file's tags that have a value; an empty Bundle when the file can't be read.
     */
    public static Bundle readExif(File file) {
        Bundle exif = new Bundle();
        try {
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            for (String tag : TAGS) {
                String value = exifInterface.getAttribute(tag);
                if (value != null) {
                    exif.putString(tag, value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exif;
    }

    public static void copyExif(File file, Bundle exif) throws IOException {
        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
        for (String tag : exif.keySet()) {
            exifInterface.setAttribute(tag, exif.getString(tag));
        }
        exifInterface.saveAttributes();
    }
}
