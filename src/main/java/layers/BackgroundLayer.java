package layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import imaging.BitmapUtils;

/**
 * The picture being annotated, drawn under the annotations and stretched over the whole view. It is
 * held turned +90°, as the view stores its drawing turned -90° (DrawingView.prepareFiles,
 * BitmapFileSaver), so that the saved picture stands as the loaded one.
 */
public class BackgroundLayer {
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int width;
    private int height;

    public boolean hasBitmap() {
        return bitmap != null;
    }

    /** The picture, or with none a white page of the layer's size, as the view shows it. */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            return page;
        }
        return bitmap;
    }

    /** A white page is no picture: a drawing with none under it is stored with one, as drawn (not turned). */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap == null || isPage(bitmap) ? null : BitmapUtils.rotate(bitmap, 90);
    }

    private static boolean isPage(Bitmap bitmap) {
        Bitmap page = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        page.eraseColor(Color.WHITE);
        return bitmap.sameAs(page);
    }

    public void reset() {
        bitmap = null;
    }

    public void onSizeChanged(int oldWidth, int oldHeight, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        }
    }
}
