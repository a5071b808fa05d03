/*
 * Owns one ARGB bitmap and the canvas that draws into it, and every draw call paints into that
 * bitmap. Images are looked up by key in the ImageBank; an unknown key throws rather than drawing
 * nothing. Texture-font text and debug text are also drawn here. Scenes and controls share one
 * instance and draw in call order, so a later draw covers an earlier one.
 */
package callara.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import callara.diet.all.BuildConfig;

/**
 * The logical screen the scenes draw on, a frame of width x height, drawn with images of the
 * ImageBank. The view scales the frame to its own size.
 */
public class Display {
	public final int width, height;
	public final Bitmap frame;
	final Canvas canvas;
	final ImageBank bank;
	/**
	 * Bitmap filtering smooths images that are scaled, by the matrix or by the view.
	 */
	final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * One matrix is reused by the scaled draw, so it holds the last scale and translation set.
	 */
	final Matrix matrix = new Matrix();

	public Display(ImageBank bank, int width, int height) {
		this.bank = bank;
		this.width = width;
		this.height = height;
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void clear() {
		canvas.drawColor(Color.BLACK);
	}

	public Bitmap image(String key) {
		// A null key and a key not in the bank both fail the same way.
		Bitmap bmp = key == null ? null : bank.get(key);
		if (bmp == null) throw new IllegalStateException("image not loaded: " + key);
		return bmp;
	}

	public void draw(String key, float x, float y) {
		canvas.drawBitmap(image(key), x, y, paint);
	}

	public void draw(String key, float x, float y, float scale) {
		// Scaling comes before the translation, so the image grows from its own top left corner
		// and then moves to (x, y). At scale 2 and (10, 20), a 100 px wide image covers x 10 to
		// 210.
		matrix.setScale(scale, scale);
		matrix.postTranslate(x, y);
		draw(key, matrix);
	}

	public void draw(String key, float x, float y, Alignment align) {
		Bitmap bmp = image(key);
		// With a 480 wide frame and a 100 wide image, CBot gives left 190 and RBot gives 380. The
		// image's bottom edge sits on the frame's bottom, and x and y shift it from there.
		float left = align == Alignment.CBot ? (width - bmp.getWidth()) / 2f : width - bmp.getWidth();
		canvas.drawBitmap(bmp, left + x, height - bmp.getHeight() + y, paint);
	}

	public void draw(String key, Matrix m) {
		canvas.drawBitmap(image(key), m, paint);
	}

	/** Draws text left to right from (x, y), a cell a character; characters the font lacks are skipped. */
	public void drawText(String text, float x, float y, TextureFont font) {
		// Each glyph cell spans the full height of the strip.
		int h = font.bitmap.getHeight();
		Rect src = new Rect();
		Rect dst = new Rect();
		for (int i = 0; i < text.length(); i++) {
			int idx = font.chars.indexOf(text.charAt(i));
			if (idx < 0) continue;
			// The position comes from the character's index in text, not from a count of drawn
			// glyphs, so a skipped character leaves an empty cell.
			int left = (int) x + i * font.cellWidth;
			// The source cell is the idx-th slice of the strip: with cellWidth 10, idx 3 takes x
			// 30 to 40.
			src.set(idx * font.cellWidth, 0, (idx + 1) * font.cellWidth, h);
			dst.set(left, (int) y, left + font.cellWidth, (int) y + h);
			canvas.drawBitmap(font.bitmap, src, dst, paint);
		}
	}

	/** Shown only in a debug build. */
	public void setDebugMsg(String msg) {
		// A new Paint is built on each call, and the text goes at a fixed spot near the top left.
		if (BuildConfig.DEBUG) {
			Paint p = new Paint();
			p.setColor(Color.YELLOW);
			p.setTextSize(14);
			canvas.drawText(msg, 4, 16, p);
		}
	}
}
