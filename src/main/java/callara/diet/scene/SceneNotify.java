/*
 * Shows a notification screen: onLoaded sizes and opens the popup, loads the notify image into the
 * shared image bank and sets isPushRequested. The next onUpdate pushes the web page once. onDraw
 * paints the image under the popup frame and title. When the dialog closes, the image is released
 * and the scene navigates to 65552.
 */
package callara.diet.scene;

import android.graphics.Color;

import callara.common.ImageBank;
import callara.diet.App;
import callara.diet.GameResourcePath;

public class SceneNotify extends DietGameScene {

	boolean isPushRequested;
	final String web_notify;

	public SceneNotify() {

		isPushRequested = false;
		web_notify = "http://games.example:8040/notify.aspx";
	}

	@Override
	public void onLoaded() {

		this.setPopupSize(600, 0);
		isPopupVisible = true;

		ImageBank imgbank = App.getInstance().imgbank;
		imgbank.put(GameResourcePath.img_notify, App.getInstance().loader.loadBitmap(GameResourcePath.img_notify));

		isPushRequested = true;

		super.onLoaded();
	}

	@Override
	public void onUpdate(int elapsed) {

		if (isPushRequested) {
			isPushRequested = false;
			App.getInstance().mainActivity.pushWebPage(web_notify, 440, 500, 0, 0, 0x01000000, true);
		}
	}

	@Override
	public void onDraw() {

		display.draw(GameResourcePath.img_notify, 0, 0);
		drawPopupFrame(18);
		drawPopupTitle("- notify - ", 32, Color.WHITE);

	}

	@Override
	public void onDialogClose(int result) {
		App.getInstance().imgbank.release(GameResourcePath.img_notify);
		navigateTo(65552);
	}

}
