/*
 * Draws a straight line from the top-left to the bottom-right corner of its bounds, with optional
 * two-stroke arrow heads at one or both ends. computeArrowPoints builds short segments that touch
 * each end point and rotates them to the line's direction. It then joins the ones the shape id
 * picks into a flat array, which draw passes to drawLines.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class ArrowElement extends CanvasElement {
	private RectF bounds;
	private float arrowSize = 0;
	private float[] arrowPoints;

	public ArrowElement(RectF bounds, int shapeId, Paint paint) {
		this.bounds = new RectF(bounds);
		this.paint = new Paint(paint);
		// Head strokes scale with the line: a stroke width of 3 gives heads 12 pixels long.
		arrowSize = paint.getStrokeWidth() * 4;
		arrowPoints = computeArrowPoints(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, shapeId);
	}

	/**
	 * Leaves bounds null, so draw paints nothing until updateBounds is called.
	 */
	public ArrowElement(Paint paint) {
		this.paint = new Paint(paint);
		arrowSize = paint.getStrokeWidth() * 4;
	}

	private float[] rotateArrowPoints(float x, float y, float endX, float endY, float[] arrowPoints) {
		// Turns the segment about the end point by the line's angle plus 45 degrees. mapPoints
		// overwrites the passed array, so each segment array can be used only once.
		double radians = Math.atan2((endY - y), (endX - x));
		double angleInDegrees = ((radians * 180) / Math.PI) + 45;

		Matrix rotationMatrix = new Matrix();
		rotationMatrix.setRotate((float) angleInDegrees, endX, endY);

		rotationMatrix.mapPoints(arrowPoints);
		return arrowPoints;
	}

	private float[] computeArrowPoints(float x, float y, float endX, float endY, int shapeId) {


		float[] arrowPointDown = new float[4];
		arrowPointDown[0] = endX - arrowSize;
		arrowPointDown[1] = endY;
		arrowPointDown[2] = endX;
		arrowPointDown[3] = endY;

		float[] arrowPointUp = new float[4];
		arrowPointUp[0] = endX;
		arrowPointUp[1] = endY;
		arrowPointUp[2] = endX;
		arrowPointUp[3] = endY + arrowSize;

		float[] arrowPointDown2 = new float[4];
		arrowPointDown2[0] = x - arrowSize;
		arrowPointDown2[1] = y;
		arrowPointDown2[2] = x;
		arrowPointDown2[3] = y;

		float[] arrowPointUp2 = new float[4];
		arrowPointUp2[0] = x;
		arrowPointUp2[1] = y;
		arrowPointUp2[2] = x;
		arrowPointUp2[3] = y + arrowSize;

		// The start-point heads swap the arguments, so they turn about the start point and face
		// the opposite way.
		float[] arrowDownRotated = rotateArrowPoints(x, y, endX, endY, arrowPointDown);
		float[] arrowUpRotated = rotateArrowPoints(x, y, endX, endY, arrowPointUp);
		float[] arrowDown2Rotated = rotateArrowPoints(endX, endY, x, y, arrowPointDown2);
		float[] arrowUp2Rotated = rotateArrowPoints(endX, endY, x, y, arrowPointUp2);


		// 6: head at the end point, 5: head at the start point, 4: heads at both ends; any other id draws no heads
		if (shapeId == 6) {
			arrowUpRotated = concatenateArrays(arrowDownRotated, arrowUpRotated);
		} else if (shapeId == 5) {
			arrowUpRotated = concatenateArrays(arrowDown2Rotated, arrowUp2Rotated);
		} else if (shapeId == 4) {
			arrowUpRotated = concatenateArrays(arrowDownRotated, arrowUpRotated, arrowDown2Rotated, arrowUp2Rotated);
		} else {
			return null;
		}

		return arrowUpRotated;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bounds != null) {
			canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
			if (arrowPoints != null) {
				canvas.drawLines(arrowPoints, paint);
			}
		}
	}

	public float[] concatenateArrays(float[]... arrays) {
		int totalLength = 0;
		for (float[] array : arrays) {
			// Each segment array holds four floats, which is one line for drawLines: joining two
			// gives eight floats, placed at offsets 0 and 4.
			totalLength += array.length;
		}

		float[] result = new float[totalLength];
		int currentIndex = 0;
		for (int i = 0; i < arrays.length; i++) {
			if (i > 0) {
				currentIndex += arrays[i - 1].length;
			}
			System.arraycopy(arrays[i], 0, result, currentIndex, arrays[i].length);
		}

		return result;
	}

	public void updateBounds(RectF bounds, int shapeId) {
		// Keeps the caller's RectF itself rather than a copy as the constructor does, then
		// recomputes the heads. A shape id other than 4, 5 or 6 clears them.
		this.bounds = bounds;
		arrowPoints = computeArrowPoints(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, shapeId);
	}
}
