/*
 * A mutable rectangle in logical screen coordinates, used for touch areas and for clipping and
 * laying out the controls.
 */
package callara.common;

import android.graphics.PointF;

/**
 * A rectangle in the logical screen. set() moves it in place, so every holder of the reference
 * sees the change.
 */
public class Area {
	float x, y, w, h;

	public Area(float x, float y, float w, float h) {
		set(x, y, w, h);
	}

	public void set(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public float x() { return x; }
	public float y() { return y; }
	public float width() { return w; }
	public float height() { return h; }

	/** True when the point lies inside, the margin widening each side. */
	public boolean test(PointF p, float margin) {
		// Left and top edges count as inside, right and bottom edges don't. With x 10, w 20 and
		// margin 5, x values from 5 up to but not including 35 pass.
		return p.x >= x - margin && p.x < x + w + margin && p.y >= y - margin && p.y < y + h + margin;
	}
}
