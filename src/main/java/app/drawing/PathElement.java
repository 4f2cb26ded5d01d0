/*
 * Draws one path with its own paint, copying both when built so later changes by the caller don't
 * affect it.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PathElement extends CanvasElement {
	private Path path;

	public PathElement(Path path, Paint paint) {
		this.path = new Path(path);
		this.paint = new Paint(paint);
	}

	@Override
	public void draw(Canvas canvas) {
			canvas.drawPath(path, paint);
	}
}
