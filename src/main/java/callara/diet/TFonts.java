/*
 * Static fonts built from the bank once their images have been loaded.
 */
package callara.diet;

import callara.common.ImageBank;
import callara.common.TextureFont;

/**
 * The texture fonts, made from their images once the loading screen has put them in the bank.
 */
public class TFonts {
	public static TextureFont item, score, total, time, combo;

	/**
	 * Must run after the font images are in the bank. A missing image fails in TextureFont's
	 * constructor. Each string gives the order of cells in its strip.
	 */
	public static void load(ImageBank bank) {
		item = new TextureFont(bank.get(GameResourcePath.img_font_item), "0123456789x");
		score = new TextureFont(bank.get(GameResourcePath.img_font_score), "0123456789+-");
		total = new TextureFont(bank.get(GameResourcePath.img_font_total), "0123456789");
		time = new TextureFont(bank.get(GameResourcePath.img_font_time), "0123456789:");
		combo = new TextureFont(bank.get(GameResourcePath.img_font_combo), "0123456789x");
	}
}
