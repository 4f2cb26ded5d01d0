/*
 * Static bitmap helpers: a turned copy of a picture, a resized copy, and the file URI of a path.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;

public abstract class BitmapUtils {

    /**
     * A copy turned clockwise by the given degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The copy takes the turned bounds, so 90° makes a 400x300 picture 300x400; the true flag
        // filters the turned pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        // Height comes first here, but the platform call takes width first.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The "file:" URI of a path.
     */
    public static String toUriString(String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
