/*
 * Fills the image bank over several frames so that no single frame does all the loading. onLoaded
 * queues the menu and popup images, followed by ScenePlay.Images. Each onUpdate takes up to
 * ImagesPerFrame images from the front of the queue. When the queue is empty, the fonts are
 * loaded, the loading image is freed and the game moves to the main menu.
 */
package callara.diet.scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callara.diet.App;
import callara.diet.GameResourcePath;
import callara.diet.TFonts;

/**
 * Shows the loading image while every image and font that the later screens draw goes into the
 * bank, a few each frame; then the main menu.
 */
public class SceneLoading extends DietGameScene {
	static final int ImagesPerFrame = 4;

	static final String[] Images = {
		GameResourcePath.img_main, GameResourcePath.img_indicator, GameResourcePath.img_dialog_btn_help,
		GameResourcePath.img_dialog_btn_charge, GameResourcePath.img_dialog_btn_takeitem,
		GameResourcePath.img_dialog_btn_ok, GameResourcePath.img_dialog_btn_yes, GameResourcePath.img_dialog_btn_no,
		GameResourcePath.img_dialog_frame_top, GameResourcePath.img_dialog_frame_top_x,
		GameResourcePath.img_dialog_frame_mid, GameResourcePath.img_dialog_frame_bot,
		GameResourcePath.img_touch, GameResourcePath.img_shop, GameResourcePath.img_cursor,
		GameResourcePath.img_ninja_crocodile, GameResourcePath.img_ninja_dragon, GameResourcePath.img_ninja_whale,
		GameResourcePath.img_result, GameResourcePath.img_overlay_cart,
		GameResourcePath.img_overlay_portrait0, GameResourcePath.img_overlay_portrait1,
		GameResourcePath.img_overlay_portrait2, GameResourcePath.img_overlay_portrait3,
		GameResourcePath.img_font_item, GameResourcePath.img_font_score, GameResourcePath.img_font_total,
		GameResourcePath.img_font_time, GameResourcePath.img_font_combo,
	};

	List<String> queue;

	@Override
	public void onLoaded() {
		loaded(GameResourcePath.img_loading);
		// Copied into an ArrayList because Arrays.asList returns a fixed-size list, which cannot
		// remove.
		queue = new ArrayList<>(Arrays.asList(Images));
		queue.addAll(Arrays.asList(ScenePlay.Images));
		super.onLoaded();
	}

	@Override
	public void onUpdate(int elapsed) {
		// An image that is already in the bank passes through loaded without being loaded again.
		for (int i = 0; i < ImagesPerFrame && !queue.isEmpty(); i++) loaded(queue.remove(0));
		// The move to the menu happens in the same update that takes the last batch.
		if (queue.isEmpty()) {
			TFonts.load(imgbank);
			imgbank.release(GameResourcePath.img_loading);
			navigateTo(65792);
		}
	}

	@Override
	public void onDraw() {
		display.draw(GameResourcePath.img_loading, 0, 0);
		display.setDebugMsg("drawing Loading... " + gamedata.renderCount + ", " + queue.size());
	}
}
