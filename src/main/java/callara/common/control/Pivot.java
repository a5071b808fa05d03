/*
 * A horizontal carousel that scrolls by touch. pos is the scroll offset and index is the item it
 * settles on. Touch handlers drag pos directly, and release moves index by one. onUpdate then
 * moves pos toward index * gap at a fixed speed. onDraw clips to the area and draws every image
 * shifted by -pos, so it needs bindDisplay first.
 */
package callara.common.control;

import android.graphics.Canvas;
import android.graphics.PointF;

import callara.common.Area;
import callara.common.Display;
import callara.common.Orientation;

/**
 * A swipe carousel of images inside an area, one item every gap pixels (only the horizontal
 * orientation exists). A drag moves the items; on release it snaps to the next item (dragged
 * left) or the previous one (dragged right) and animates there.
 */
public class Pivot {
	/**
	 * At 16 ms per frame this moves 9.6 px a frame, so a 300 px gap takes about 500 ms.
	 */
	static final float Speed = 0.6f; // px per ms

	final Area area;
	final PointF offset;
	final String[] images;
	final float gap;
	Display display;
	int index;
	float pos; // scroll position in px, index * gap when at rest
	/**
	 * The point where the current drag began, or null when no drag is in progress.
	 */
	PointF down;
	float downPos;

	public Pivot(Area area, PointF offset, String[] images, float gap, Orientation orientation) {
		this.area = area;
		this.offset = offset;
		this.images = images;
		this.gap = gap;
	}

	public void bindDisplay(Display display) {
		this.display = display;
	}

	public int getIndex() {
		return index;
	}

	public boolean isAnimating() {
		// A drag doesn't count as animating, even when pos is off its rest position.
		return down == null && pos != index * gap;
	}

	public void onTouchDown(PointF p) {
		down = p;
		downPos = pos;
	}

	public void onTouchMove(PointF p) {
		if (down == null) return;
		// Dragging left raises pos. pos is clamped to 0 through (length - 1) * gap, so with 3
		// images and a 300 gap it stays within 0 to 600.
		pos = Math.max(0, Math.min((images.length - 1) * gap, downPos - (p.x - down.x)));
	}

	public void onTouchUp(PointF p) {
		if (down == null) return;
		float moved = p.x - down.x;
		down = null;
		// Index moves by at most one whatever the drag distance, and a release with no horizontal
		// movement keeps it.
		if (moved < 0) index = Math.min(images.length - 1, index + 1);
		else if (moved > 0) index = Math.max(0, index - 1);
	}

	public void onUpdate(int elapsed) {
		if (down != null) return;
		float target = index * gap;
		float step = Speed * elapsed;
		// The last step snaps exactly to the target, so isAnimating can become false.
		if (Math.abs(target - pos) <= step) pos = target;
		else pos += Math.signum(target - pos) * step;
	}

	public void onDraw() {
		Canvas c = display.getCanvas();
		c.save();
		c.clipRect(area.x(), area.y(), area.x() + area.width(), area.y() + area.height());
		for (int i = 0; i < images.length; i++) {
			// All images are drawn each time, and the clip hides those outside the area.
			display.draw(images[i], area.x() + offset.x + i * gap - pos, area.y() + offset.y);
		}
		c.restore();
	}
}
