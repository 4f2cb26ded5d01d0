package layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.drawing.ArrowElement;
import app.drawing.CanvasElement;
import app.drawing.LayeredCanvas;
import app.drawing.PathElement;
import app.drawing.TextElement;
import imaging.BitmapUtils;

/**
 * What is drawn over the picture, kept as a stack of elements over an optional earlier annotation
 * bitmap and rendered into a transparent bitmap of the view's size. Modes: 0 free drawing, 1
 * eraser, 2 text (the text given by addText is placed in the box dragged out), 3 a line, 4 a line
 * with heads at both ends, 5 with a head at its start, 6 with a head at its end; any other mode
 * draws nothing.
 */
public class AnnotationLayer {
    private final LayeredCanvas layers = new LayeredCanvas();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private int mode = 0;
    private int pathColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private float brushSize = 6;
    private String pendingText = "";
    private TextElement currentText;

    private Path path;
    private float startX;
    private float startY;
    private CanvasElement drawing;

    public void onSizeChanged(int oldWidth, int oldHeight, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        render();
    }

    public void onTouchDown(float x, float y) {
        startX = x;
        startY = y;
        if (mode == 0 || mode == 1) {
            path = new Path();
            path.moveTo(x, y);
        }
        render();
    }

    public void onTouchMove(float x, float y) {
        if (mode == 0 || mode == 1) {
            if (path != null) {
                path.lineTo(x, y);
                // The element copies the path, so it is made again with each point.
                drawing = new PathElement(path, strokePaint());
            }
        } else if (mode >= 3 && mode <= 6) {
            drawing = new ArrowElement(new RectF(startX, startY, x, y), mode, strokePaint());
        } else if (mode == 2 && pendingText.length() > 0) {
            drawing = new TextElement(box(x, y), pendingText, textColor);
        }
        render();
    }

    public void onTouchUp(float x, float y) {
        onTouchMove(x, y);
        if (drawing != null) {
            layers.addLayer(drawing);
            if (drawing instanceof TextElement) {
                currentText = (TextElement) drawing;
            }
        }
        drawing = null;
        path = null;
        render();
    }

    public void addText(String text, int color) {
        pendingText = text;
        textColor = color;
    }

    public TextElement getCurrentText() {
        return currentText;
    }

    public void undoLastAction() {
        layers.undo();
        render();
    }

    /** Removes every annotation, the loaded earlier one included. */
    public void clear() {
        layers.clearBitmap();
        currentText = null;
        render();
    }

    public void reset() {
        layers.release();
        currentText = null;
        pendingText = "";
        render();
    }

    /** An earlier annotation to draw on, stored turned -90° when a picture is under it (turned): turned back as the picture is. */
    public void setBitmap(Bitmap annotation, boolean turned) {
        layers.setBitmap(turned ? BitmapUtils.rotate(annotation, 90) : annotation);
        render();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPathColor() {
        return pathColor;
    }

    public void setPathColor(int pathColor) {
        this.pathColor = pathColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    private RectF box(float x, float y) {
        return new RectF(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
    }

    private Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushSize);
        paint.setColor(pathColor);
        if (mode == 1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /** The earlier annotation, the elements, then the one being drawn, into the bitmap. */
    private void render() {
        if (bitmapCanvas == null) {
            return;
        }
        layers.renderBitmap(bitmapCanvas);
        layers.draw(bitmapCanvas);
        if (drawing != null) {
            drawing.draw(bitmapCanvas);
        }
    }
}
