/*
 * A signature pad: finger touches build a smoothed Path, and each onDraw paints white, then the
 * offscreen bitmap, then that path. On finger-up the whole path is also drawn into canvas, which
 * is bound to bitmap, so bitmap keeps the committed strokes. Size changes store the new dimensions
 * and rescale the path, and the next onDraw resizes the bitmap to match.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import imaging.BitmapUtils;

public class CustomSignatureView extends View {
    /**
     * Holds committed strokes; created at the view's current size on the first onDraw if still
     * null.
     */
    public Bitmap bitmap;
    /**
     * Starts unbound and only draws into bitmap once onDraw or setmBitmap binds it.
     */
    public Canvas canvas = new Canvas();
    public String filePath;
    private Path path = new Path();
    private float lastX;
    private float lastY;
    private Paint paint;
    private boolean clearPending = false;
    /**
     * Placeholder size until onSizeChanged reports the real layout size.
     */
    private int width = 10;
    private int height = 10;
    private int oldWidth = 10;
    private int oldHeight = 10;

    public CustomSignatureView(Context context, AttributeSet attrs) {

        super(context, attrs);
        new Paint(Paint.DITHER_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF000000);  //cerna farba do zaciatku
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12); //sirka stetca

    }

    /**
     * Moves under 4 px on both axes are ignored and the old point is kept; otherwise a curve uses
     * the previous point as control and ends at the midpoint. From (0,0) to (10,2) this adds
     * quadTo(0,0,5,1) and (10,2) becomes the last point, while a move to (2,3) is skipped.
     */
    private void smoothLineTo(float newX, float newY) {          //funkcia zaokruzua vykresluje kreslenie
        float dx = Math.abs(newX - lastX);
        float dy = Math.abs(newY - lastY);
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (newX + lastX) / 2, (newY + lastY) / 2);
            lastX = newX;
            lastY = newY;
        }
    }

    private void startStroke(float newX, float newY) {
        path.moveTo(newX, newY);
        lastX = newX;
        lastY = newY;
    }

    private void endStroke() {
        // Closes the gap from the last midpoint to the last accepted point. The path is never
        // reset here, so it keeps every stroke and onDraw keeps drawing all of them.
        path.lineTo(lastX, lastY);          //koniec kresli podciarkne a precha na vykreslenie
        canvas.drawPath(path, paint);

    }

    private void rescalePath(int oldWidth, int oldHeight) {
        float scaleX = (float)width / oldWidth;
        float scaleY = (float)height / oldHeight;

        Matrix matrix = new Matrix(); // update coordinates of path
        matrix.postScale(scaleX, scaleY);
        // Scales by width and height, so onSizeChanged must set those first; lastX and lastY stay
        // unscaled and the next segment continues from them.
        path.transform(matrix);
        path.moveTo(lastX, lastY);

    }

    public String getfilePath() {
        return filePath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!clearPending) {
            canvas.drawColor(0xFFFFFFFF); //upravene farba
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                this.canvas = new Canvas(bitmap);
            }
            else {

                // Any size mismatch swaps in a resized bitmap and a new canvas, so later strokes
                // go into the resized image.
                if (bitmap.getHeight() != height || bitmap.getWidth() != width) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, height, width);
                    this.canvas = new Canvas(bitmap);
                }
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
            canvas.drawPath(path, paint);

        } else {
            // Paints white, empties the path and resets the flag, without drawing the bitmap.
            canvas.drawColor(0xFFFFFFFF);
            path.reset();
            clearPending = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        oldWidth = oldw;
        oldHeight = oldh;
        rescalePath(oldWidth, oldHeight);
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {    //funckia vykonava kresbu podla prstov.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                smoothLineTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                break;
        }
        // Claiming every action, DOWN included, keeps the MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }

    public void setmBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // An immutable bitmap leaves canvas on its previous target.
        if (bitmap != null && bitmap.isMutable()) {
            this.canvas = new Canvas(bitmap);
        }
    }
}
