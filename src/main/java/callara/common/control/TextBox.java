/*
 * Wraps text into lines that fit the boundary and draws the lines in view, scrolled by scroll.
 * Dragging sets scroll directly and keeps the last movement as velocity. onUpdate keeps scrolling
 * by that velocity and shrinks it, while scrollBy keeps scroll between 0 and maxScroll.
 * measureBoundary must run after setText and before onDraw, because setText does not rewrap the
 * lines.
 */
package callara.common.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import callara.common.Area;
import callara.common.Display;

/**
 * Text wrapped into an area. Taller text scrolls by dragging and goes on gliding a little after
 * release; an indicator image shows where the view is. The box may be drawn rotated about its top
 * left corner.
 */
public class TextBox {
	public final Area boundary;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final List<String> lines = new ArrayList<>();
	String text = "";
	String indicator;
	float angle;
	/**
	 * scroll is the number of pixels the content is moved up. contentHeight is set only by
	 * measureBoundary.
	 */
	float scroll, velocity, contentHeight;
	PointF lastTouch;
	Display display;

	public TextBox(Area boundary, float textSize, int color) {
		this.boundary = boundary;
		paint.setTextSize(textSize);
		paint.setColor(color);
	}

	public TextBox(String text, Area boundary, float textSize, int color) {
		this(boundary, textSize, color);
		setText(text);
	}

	public void bindDisplay(Display display) {
		this.display = display;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		// The view returns to the top and any glide stops. The old lines stay until
		// measureBoundary runs again.
		scroll = 0;
		velocity = 0;
	}

	public void setIndicator(String imageKey) {
		indicator = imageKey;
	}

	/** Angle in radians. */
	public void setRotationAngle(float radians) {
		// Canvas.rotate takes degrees, hence the conversion.
		angle = (float) Math.toDegrees(radians);
	}

	float lineHeight() {
		// Lines are spaced at 1.3 times the text size, so text size 20 gives 26 px per line.
		return paint.getTextSize() * 1.3f;
	}

	/** Wraps the text into lines that fit the width, at new lines and, where possible, at spaces. */
	public void measureBoundary() {
		lines.clear();
		// The limit of -1 keeps trailing empty strings, so blank lines at the end survive.
		for (String para : text.replace("\r", "").split("\n", -1)) {
			while (paint.measureText(para) > boundary.width()) {
				// breakText counts the characters that fit. The minimum of 1 makes sure the loop
				// always progresses, even when not one character fits.
				int n = Math.max(1, paint.breakText(para, true, boundary.width(), null));
				int space = para.lastIndexOf(' ', n);
				// Breaks after the last space at or before n when there is one past position 0.
				// With "hello world" and 9 characters fitting, the space at 5 gives n = 6, so the
				// line is "hello" and "world" is carried on.
				if (space > 0 && n < para.length()) n = space + 1;
				lines.add(para.substring(0, n).trim());
				para = para.substring(n);
			}
			lines.add(para);
		}
		// With 10 lines at 26 px and a 200 px boundary, maxScroll is 60.
		contentHeight = lines.size() * lineHeight();
	}

	float maxScroll() {
		return Math.max(0, contentHeight - boundary.height());
	}

	void scrollBy(float dy) {
		scroll = Math.max(0, Math.min(maxScroll(), scroll + dy));
	}

	public void onDraw() {
		Canvas c = display.getCanvas();
		c.save();
		// The rotation turns around the top left corner and comes before the clip, so the clip
		// rotates with the text.
		c.rotate(angle, boundary.x(), boundary.y());
		c.clipRect(boundary.x(), boundary.y(), boundary.x() + boundary.width(), boundary.y() + boundary.height());
		float lh = lineHeight();
		for (int i = 0; i < lines.size(); i++) {
			float top = boundary.y() + i * lh - scroll;
			// Lines wholly above or below the box are skipped.
			if (top + lh < boundary.y() || top > boundary.y() + boundary.height()) continue;
			// Text is drawn from a baseline, which is placed one text size below the line's top.
			c.drawText(lines.get(i), boundary.x(), top + paint.getTextSize(), paint);
		}
		c.restore();
		// The indicator is drawn after restore, so it is neither rotated nor clipped, and it
		// appears only when the text overflows.
		if (indicator != null && maxScroll() > 0) {
			Bitmap bmp = display.image(indicator);
			// The indicator moves down the box in proportion to scroll. With a 200 px box, a 20 px
			// indicator and scroll at half of maxScroll, it sits 90 px below the top.
			float y = boundary.y() + (boundary.height() - bmp.getHeight()) * scroll / maxScroll();
			display.draw(indicator, boundary.x() + boundary.width() - bmp.getWidth(), y);
		}
	}

	public void onTouchDown(PointF p) {
		lastTouch = p;
		velocity = 0;
	}

	public void onTouchMove(PointF p) {
		if (lastTouch == null) return;
		// Moving the finger up gives a positive velocity, which scrolls the content up. The value
		// is the pixels moved since the last move event.
		velocity = lastTouch.y - p.y;
		scrollBy(velocity);
		lastTouch = p;
	}

	public void onTouchUp(PointF p) {
		lastTouch = null;
	}

	/** Glides on after a drag, slowing down each frame. */
	public void onUpdate(int elapsed) {
		// No glide during a drag or once speed falls below 0.5 px.
		if (lastTouch != null || Math.abs(velocity) < 0.5f) return;
		scrollBy(velocity);
		// The speed drops by a tenth per call, not per ms: 10, 9, 8.1 and so on until it falls
		// below 0.5. At a scroll limit scrollBy clamps scroll, while the speed keeps falling.
		velocity *= 0.9f;
	}
}
