/*
 * Keeps a background bitmap plus a stack of drawn elements. renderBitmap clears the canvas and
 * paints the bitmap, draw then paints the elements from oldest to newest, and undo removes the
 * newest.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.Iterator;
import java.util.Stack;

public class LayeredCanvas extends CanvasElement {
	private Stack layers;
	private Bitmap bitmap;

	private Paint bitmapPaint;

	public LayeredCanvas() {
		layers = new Stack();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	@Override
	public void draw(Canvas canvas) {
		for (Iterator i = layers.iterator(); i.hasNext(); ) {
			CanvasElement canvasElement = (CanvasElement) i.next();
			canvasElement.draw(canvas);
		}
	}

	public void addLayer(CanvasElement canvasElement) {
		layers.add(canvasElement);
	}

	public void renderBitmap(Canvas canvas) {
		canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		}
	}

	public void clearBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.eraseColor(android.graphics.Color.TRANSPARENT);
		}
		// Erases the background to transparent and drops every element, but keeps the bitmap for
		// reuse.
		layers.clear();
	}

	public void release() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		paint = null;
		bitmapPaint = null;
		layers.clear();
	}

	public void undo() {
		if (!layers.isEmpty()) layers.pop();
	}

	public void setBitmap(Bitmap bitmap) {
		if (this.bitmap != null) {
			this.bitmap.recycle();
		}
		// Stores a mutable copy so edits here leave the caller's bitmap alone; the previous copy
		// is recycled first.
		this.bitmap = bitmap.copy(bitmap.getConfig(), true);
	}

	public void undoAndRender(Canvas canvas) {
		// The canvas is wiped and the background repainted before the remaining layers; without
		// this the popped element would stay visible.
		undo();
		renderBitmap(canvas);
		draw(canvas);
	}
}
