/*
 * Draws one line of text sized to fill a rectangle. The height is fitted first, and then the
 * horizontal scale is set from the width measured at that size.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class TextElement extends CanvasElement {
	private RectF bounds;
	private String text;


	public TextElement(RectF bounds, String text, int textColor) {
		this.paint.setColor(textColor);
		this.bounds = new RectF(bounds);
		this.text = text;
		fitTextHeight();
		fitTextWidth();
	}

	@Override
	public void draw(Canvas canvas) {
		// Text starts at the left edge, with its baseline on the bottom edge.
		canvas.drawText(text, bounds.centerX() - (bounds.width() / 2), bounds.centerY() + (bounds.height() / 2), paint);
	}

	void fitTextWidth() {
		paint.setTextScaleX(1.0f);
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		int textWidth = (textBounds.right - textBounds.left);
		bounds.height();

		// Leaves 5 pixels on each side: a box 210 wide with text measuring 400 gives a scale of
		// 0.5.
		float localTextWidth = (bounds.width() - 5 - 5);
		float widthRatio = localTextWidth / textWidth;
		paint.setTextScaleX(widthRatio);
	}

	void fitTextHeight() {
		if (text.length() == 0) return;
		float desiredTextSize = 100.0f;
		paint.setTextSize(desiredTextSize);
		paint.setTextScaleX(1.0f);
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		int textHeight = (textBounds.bottom - textBounds.top);
		// Measures at size 100 and scales from there: a box 50 high with text 70 high at size 100
		// gives a size of about 71.4.
		float heightRatio = bounds.height() / textHeight;
		float heightSize = heightRatio * desiredTextSize;
		paint.setTextSize(heightSize);
	}

	public String getText() {
		return text;
	}
}
