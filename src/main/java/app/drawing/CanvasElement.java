/*
 * Base of the drawable items: each holds a Paint, fresh by default, and draws itself onto a given
 * Canvas.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class CanvasElement {

	protected Paint paint;

	public CanvasElement() {
		this.paint = new Paint();
	}

	public abstract void draw(Canvas canvas);
}
