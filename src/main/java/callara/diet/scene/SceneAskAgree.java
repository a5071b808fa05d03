/*
 * Shows the terms popup over its background and lets the player scroll the terms by touch. Both
 * texts are read once, when the scene is built. onLoaded sizes a 640-high popup and puts the
 * background in the bank. onTouchDown checks the yes and no areas before passing a touch to the
 * text box.
 */
package callara.diet.scene;

import android.graphics.Color;
import android.graphics.PointF;

import callara.common.ResourceLoader;
import callara.diet.App;
import callara.diet.GameResourcePath;

/**
 * The terms of use on the first run: yes saves the agreement and goes on to the notify page; no, or
 * back, closes the app.
 */
public class SceneAskAgree extends DietGameScene {
	final String text_terms_top, text_terms;

	public SceneAskAgree() {
		ResourceLoader loader = App.getInstance().loader;
		// Only the title is trimmed.
		text_terms_top = loader.loadText(GameResourcePath.text_terms_top).trim();
		text_terms = loader.loadText(GameResourcePath.text_terms);
	}

	@Override
	public void onLoaded() {
		setPopupSize(640, 0);
		isPopupVisible = true;
		loaded(GameResourcePath.img_askagree);
		super.onLoaded();
	}

	@Override
	public void onDraw() {
		display.draw(GameResourcePath.img_askagree, 0, 0);
		drawPopupFrame(17);
		drawPopupTitle(text_terms_top, 28, Color.WHITE);
		drawPopupContent(text_terms, 20, Color.WHITE);
		display.setDebugMsg("drawing AskAgree... " + gamedata.renderCount);
	}

	@Override
	public void onUpdate(int elapsed) {
		tbox_popup.onUpdate(elapsed);
	}

	@Override
	public void onTouchDown(PointF point) {
		if (hitTestPopup(point, "btn_popup_yes")) {
			sndbank.play(GameResourcePath.snd_action, false);
			App.getInstance().storage.isAgreed = true;
			// Saved before the scene moves on. StartTest shows that once this flag is set, the
			// logo leads straight to the notify scene.
			App.getInstance().storage.save(false);
			// Freed from the shared bank as the scene leaves; onLoaded puts it back if the scene
			// is entered again.
			App.getInstance().imgbank.release(GameResourcePath.img_askagree);
			navigateTo(65600);
		} else if (hitTestPopup(point, "btn_popup_no")) {
			App.getInstance().mainActivity.finish();
		} else {
			// A touch outside the two buttons goes to the text box, as do the moves and the
			// release that follow it.
			tbox_popup.onTouchDown(point);
		}
	}

	@Override
	public void onTouchMove(PointF point) {
		tbox_popup.onTouchMove(point);
	}

	@Override
	public void onTouchUp(PointF point) {
		tbox_popup.onTouchUp(point);
	}
}
