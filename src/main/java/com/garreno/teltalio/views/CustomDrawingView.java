/*
 * A signature-style drawing surface. Touch input builds each stroke as a smoothed Path, and
 * finished strokes are kept in a list and painted over either a white background or a loaded
 * bitmap. save renders the whole view into a JPEG file, undo removes the newest stroke, clear
 * removes every stroke and the bitmap, and strokes are rescaled when the view size changes. A
 * mandatory flag makes save refuse when nothing has been drawn or loaded, and save failures store
 * a message in the app preferences instead of throwing.
 */
package com.garreno.teltalio.views;

import app.adapters.PhotoGridAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.SystemUtils;

import app.forms.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CustomDrawingView extends View {

    // TODO: Make strokelength, thickness and color customizable.
    private int viewWidth = 10;
    private int viewHeight = 10;
    private int oldWidth = 10;
    private int oldHeight = 10;

    /**
     * Finished strokes in drawing order; the stroke in progress lives in path until endStroke
     * moves it here.
     */
    private List strokes = new ArrayList();
    /**
     * Background image drawn under the strokes. onDraw may replace it with a scaled copy.
     */
    public Bitmap bitmap;
    private int strokeColor = Color.BLACK;
    private Path path = new Path();

    private Paint paint = getPaintSettings();
    private Paint backupPaint = getPaintSettings();
    private boolean mandatory;
    /**
     * Last accepted touch point of the current stroke. It is the control point for the next curve
     * segment and the end point that endStroke closes to.
     */
    private float lastX;
    private float lastY;
    public String filePath;

    public CustomDrawingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty name creates a new unique .jpeg in StoragePaths.filesDir, and any other
     * value is treated as a URI string. A URISyntaxException is handled by the catch in save.
     */
    private File createFile(final String filePath) throws URISyntaxException {
        if (filePath == null || filePath.equals("")) {
            return FileUtils.createUniqueFile(StoragePaths.filesDir, ".jpeg");
        } else {

            return SystemUtils.uriStringToFile(filePath);
        }
    }

    private void saveErrorMessage(final String msg) {
        AppPreferences.saveString(Teltalio.getAppContext(), "signature_activity", msg);
    }

    /**
     * A loaded bitmap counts as content, but the stroke still in progress does not.
     */
    private boolean hasStrokes() {
        if (strokes.size() > 0 || bitmap != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A point closer than 4 px on both axes is skipped, which damps jitter. An accepted point
     * draws a quadratic curve with the previous point as control and the midpoint as end. For
     * example, last (10,10) and new (20,14) give quadTo(10,10,15,12), and the last point becomes
     * (20,14).
     */
    private void curveTo(float x, float y) {

        final float dX = Math.abs(x - lastX);
        final float dY = Math.abs(y - lastY);
        if (dX >= 4 || dY >= 4) {
            path.quadTo(
                lastX,
                lastY,
                (x + lastX) / 2,
                (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Round joins and caps at width 12 let the short curve segments join without visible corners.
     */
    private Paint getPaintSettings() {
        final Paint newPaint = new Paint();
        newPaint.setAntiAlias(true);
        newPaint.setDither(true);
        newPaint.setColor(Color.BLACK);
        newPaint.setStyle(Paint.Style.STROKE);
        newPaint.setStrokeJoin(Paint.Join.ROUND);
        newPaint.setStrokeCap(Paint.Cap.ROUND);
        newPaint.setStrokeWidth(12);

        return newPaint;
    }

    private void startStroke(final float startX, final float startY) {
        this.path.moveTo(startX, startY);

        this.lastX = startX;
        this.lastY = startY;
    }

    private void endStroke() {
        // Covers the gap from the last midpoint to the last accepted point that curveTo leaves
        // open.
        path.lineTo(lastX, lastY);
        strokes.add(path);
        paint.setColor(strokeColor);

        // Delete old path instance, so the drawn polygon does not include
        // links old strokes and the current one as this.path is expected
        // to be empty for the next stroke. Note: It is also used when
        // re-drawing the boards content (this.save()). Therefore the
        // initialization in this centralized method.
        path = new Path();
    }

    /**
     * Scales every coordinate by the ratio of the new size to the old one. For example, going from
     * 400x200 to 800x400 doubles both axes.
     */
    private void rescalePath(final int oldWidth, final int oldHeight, final Path path) {

        final float scaleX = (float) viewWidth / (float) oldWidth;
        final float scaleY = (float) viewHeight / (float) oldHeight;
        final Matrix scaleFactor = new Matrix();
        scaleFactor.postScale(scaleX, scaleY);
        path.transform(scaleFactor);

        /**
         * moveTo() required to actually make single dot strokes (when the user
         * only taps the board for instance) visible
         */
        path.moveTo(lastX, lastY);
    }

    /**
     * The in-progress path is left as it is; after this call hasStrokes is false.
     */
    public void clear() {
        strokes.clear();
        bitmap = null;
        this.invalidate();
    }

    public boolean isMandatoryMissing() {
        if (this.mandatory && !hasStrokes()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the mandatory check fails, it returns false without touching any file. Otherwise it
     * renders the view at its current size into a JPEG at quality 90. Every exception ends up in
     * the outer catch, which records its message and returns false.
     */
    public boolean save(final String fileName) {
        if (isMandatoryMissing()) {
            return false;
        } else {
            try {
                final File outFile = createFile(fileName);
                // Only an existing file is written. A null result or a path that is not on disk
                // records an error and returns false.
                if (outFile != null && outFile.exists()) {
                    // Set before writing, so it holds the path even if rendering or compressing
                    // later throws.
                    filePath = outFile.getAbsolutePath();
                    FileOutputStream os = new FileOutputStream(outFile);
                    try {
                        final Bitmap bitmapToSave = Bitmap.createBitmap(
                            this.getWidth(),
                            this.getHeight(),
                            Bitmap.Config.ARGB_8888);

                        // draw runs onDraw, so the image contains the background, all finished
                        // strokes and the stroke in progress.
                        this.draw(new Canvas(bitmapToSave));
                        bitmapToSave.compress(
                            Bitmap.CompressFormat.JPEG,
                            90,
                            os);

                        os.flush();
                        bitmapToSave.recycle();
                    } finally {
                        // Closing in finally releases the stream even when compress throws; that
                        // exception then reaches the outer catch.
                        os.close();
                    }

                    return true;

                } else {
                    saveErrorMessage("Signature file not found. Filepath: " + fileName);
                    return false;

                }

            } catch (Exception e) {
                saveErrorMessage(e.getMessage());

                return false;
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getfilePath() {
        return filePath;
    }

    /**
     * Does nothing on an empty list and cannot undo a cleared background bitmap.
     */
    public void undoLastStroke() {
        if (!strokes.isEmpty()) {
            final int lastStrokeIndex = strokes.size() - 1;
            strokes.remove(strokes.get(lastStrokeIndex));
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        /*
         * Make background white if no bitmap is set, otherwise draw the bitmap
         * first. That's why View's onDraw is not called directly.
         */
        if (bitmap == null) {
            canvas.drawColor(Color.WHITE);

        } else {

            // The bitmap is rescaled to the view size only when both its height and its width
            // differ from the view's. The scaled copy replaces the field, so the scaling does not
            // run again on later draws at the same size.
            if (bitmap.getHeight() != viewHeight && bitmap.getWidth() != viewWidth) {
                bitmap = PhotoGridAdapter.scaleBitmap(
                    bitmap,
                    viewHeight,
                    viewWidth);
            }

            canvas.drawBitmap(
                bitmap,
                0,
                0,
                paint);
        }

        for (final Object p : strokes) {
            canvas.drawPath((Path) p, paint);
        }

        // Drawn last so the stroke being made appears above the finished ones while the finger
        // moves.
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // The new size is stored before rescaling because rescalePath reads viewWidth and
        // viewHeight.
        viewWidth = newWidth;
        viewHeight = newHeight;
        this.oldWidth = oldWidth;
        this.oldHeight = oldHeight;

        for (Path p : (List<Path>) strokes) {
            rescalePath(oldWidth, oldHeight, p);
        }

        /**
         * super.onSizeChanged should be executed after the actual event has
         * taken place, because it triggers a re-draw. There is no need to
         * re-draw and then scale.
         */
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    /**
     * Returns true for every event so the view keeps getting the gesture, since MOVE and UP only
     * follow a consumed DOWN. getAction is not masked, so cancel and multi-pointer actions match
     * no case and change nothing.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final float eventX = event.getX();
        final float eventY = event.getY();

        final int action = event.getAction();

        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                startStroke(eventX, eventY);
                invalidate();
                break;
            case (MotionEvent.ACTION_UP):
                endStroke();
                invalidate();
                break;
            case (MotionEvent.ACTION_MOVE):
                curveTo(eventX, eventY);
                invalidate();
                break;
        }

        return true;
    }

    public void setMandatory(final boolean state) {
        this.mandatory = state;
    }

    /**
     * A null argument is ignored and the current background is kept.
     */
    public void setmBitmap(Bitmap mBitmap) {
        if (mBitmap != null) {
            this.bitmap = mBitmap;
            /*
             * An explicit invalidation should not be necessary, because
             * onSizeChanged is triggered during the instantiation of the widget
             * and calls super implementation at the end, which itself triggers
             * a onDraw ...
             */

        }
    }

}
