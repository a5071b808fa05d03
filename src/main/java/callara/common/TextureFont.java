/*
 * Holds a glyph strip and its character list, from which Display.drawText picks cells.
 */
package callara.common;

import android.graphics.Bitmap;

/**
 * A font drawn from an image: one horizontal strip of equal cells, one per character of chars.
 */
public class TextureFont {
	final Bitmap bitmap;
	final String chars;
	/**
	 * Integer division, so with a 115 px strip and 11 characters each cell is 10 px and the last 5
	 * px are never used.
	 */
	final int cellWidth;

	public TextureFont(Bitmap bitmap, String chars) {
		this.bitmap = bitmap;
		this.chars = chars;
		// An empty chars string makes this divide by zero.
		this.cellWidth = bitmap.getWidth() / chars.length();
	}

	/** Every cell is as wide as the others. */
	public float measureWidth(char c) {
		return cellWidth;
	}
}
