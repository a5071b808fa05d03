/*
 * Base for the game's scenes. It gives them the shared game data and one reusable popup laid out
 * in a 480 x 800 logical screen. setPopupSize computes the popup box, and from it the button hit
 * areas and the text area. drawPopupFrame draws the buttons at those same areas, so what is drawn
 * and what is hit-tested always match. drawPopupContent rebuilds its TextBox only when the text
 * changes, and bindDisplay puts that box on the scene's display.
 */
package callara.diet.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

import callara.common.Area;
import callara.common.Display;
import callara.common.Scene;
import callara.common.control.TextBox;
import callara.diet.App;
import callara.diet.GameData;
import callara.diet.GameResourcePath;

/**
 * A scene of this game: the game data, and one popup, centred and 440 wide inside its frame.
 * Frame 16 has an OK button, 17 yes and no, 18 only the closer in its top.
 */
public abstract class DietGameScene extends Scene {
	public static final float PopupWidth = 440, FrameMargin = 12, FrameTop = 64, FrameBot = 24;
	public static final float ButtonWidth = 140, ButtonHeight = 56, CloserSize = 56;

	protected GameData gamedata = App.getInstance().data;
	/**
	 * The keys are fixed in the constructor, and hitTestPopup and drawButton look up only these
	 * four.
	 */
	protected final Map<String, Area> touchmap_pop = new HashMap<>();
	protected boolean isPopupVisible;
	protected float popup_x, popup_y, popup_w, popup_h;
	protected TextBox tbox_popup;
	String popupText = "";
	final Area popupContent = new Area(0, 0, 0, 0);
	final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final RectF dst = new RectF();

	public DietGameScene() {
		for (String key : new String[] { "btn_popup_ok", "btn_popup_yes", "btn_popup_no", "btn_popup_closer" })
			touchmap_pop.put(key, new Area(0, 0, 0, 0));
		setPopupSize(600, 0);
		tbox_popup = new TextBox("", popupContent, 20, Color.WHITE);
		titlePaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Centres a popup of the given height, moved down by yOffset; the button areas move in place. */
	public void setPopupSize(float height, float yOffset) {
		popup_w = PopupWidth;
		popup_h = height;
		// Example: (480 - 440) / 2 = 20, so a popup of height 640 with offset 0 spans x 20..460
		// and y 80..720.
		popup_x = (480 - PopupWidth) / 2;
		popup_y = (800 - height) / 2 + yOffset;
		// Buttons sit 16 above the popup's bottom edge. For that popup, by = 80 + 640 - 56 - 16 =
		// 648, so the yes button covers x 70..210 and y 648..704.
		float by = popup_y + popup_h - ButtonHeight - 16;
		touchmap_pop.get("btn_popup_ok").set(popup_x + (popup_w - ButtonWidth) / 2, by, ButtonWidth, ButtonHeight);
		touchmap_pop.get("btn_popup_yes").set(popup_x + 50, by, ButtonWidth, ButtonHeight);
		touchmap_pop.get("btn_popup_no").set(popup_x + popup_w - 50 - ButtonWidth, by, ButtonWidth, ButtonHeight);
		// The closer's square hangs over the top-right corner, sharing its outer edges with the
		// frame, which is FrameMargin larger than the popup on every side.
		touchmap_pop.get("btn_popup_closer").set(popup_x + popup_w + FrameMargin - CloserSize, popup_y - FrameMargin,
				CloserSize, CloserSize);
		// The text area sits 20 in from each side, below the FrameTop strip, and keeps 16 clear
		// above the buttons. For height 640 it is 400 x 488.
		popupContent.set(popup_x + 20, popup_y + FrameTop, popup_w - 40, popup_h - FrameTop - ButtonHeight - 32);
	}

	public boolean hitTestPopup(PointF point, String key) {
		return touchmap_pop.get(key).test(point, 0f);
	}

	/** Puts the image at path into the bank unless it is there: popups show before the loading screen. */
	String loaded(String path) {
		// The first call puts the image through App's loader; later calls find it in the bank and
		// skip that step.
		if (imgbank.get(path) == null) imgbank.put(path, App.getInstance().loader);
		return path;
	}

	public void drawPopupFrame(int type) {
		Canvas c = display.getCanvas();
		// The top image is drawn at the frame's corner. The middle image is stretched from
		// FrameTop below that corner down to FrameBot above the frame's bottom, and the bottom
		// image is drawn from there.
		float left = popup_x - FrameMargin, top = popup_y - FrameMargin;
		display.draw(loaded(type == 18 ? GameResourcePath.img_dialog_frame_top_x : GameResourcePath.img_dialog_frame_top), left, top);
		dst.set(left, top + FrameTop, left + popup_w + 2 * FrameMargin, popup_y + popup_h + FrameMargin - FrameBot);
		c.drawBitmap(display.image(loaded(GameResourcePath.img_dialog_frame_mid)), null, dst, null);
		display.draw(loaded(GameResourcePath.img_dialog_frame_bot), left, dst.bottom);
		// Type 18 only swaps the top image. Neither it nor any type other than 16 and 17 draws
		// buttons.
		if (type == 16) {
			drawButton(GameResourcePath.img_dialog_btn_ok, "btn_popup_ok");
		} else if (type == 17) {
			drawButton(GameResourcePath.img_dialog_btn_yes, "btn_popup_yes");
			drawButton(GameResourcePath.img_dialog_btn_no, "btn_popup_no");
		}
	}

	void drawButton(String image, String key) {
		Area a = touchmap_pop.get(key);
		display.draw(loaded(image), a.x(), a.y());
	}

	/** The title, centred in the frame's top. */
	public void drawPopupTitle(String title, float size, int color) {
		titlePaint.setTextSize(size);
		titlePaint.setColor(color);
		display.getCanvas().drawText(title, popup_x + popup_w / 2, popup_y + size, titlePaint);
	}

	/** The text, wrapped and scrolling, between the title and the buttons. */
	public void drawPopupContent(String text, float size, int color) {
		// Comparing with the last text keeps one measured box across frames, and a changed text
		// builds and measures a new one. With popupText still empty, an empty text draws the
		// constructor's unmeasured box.
		if (!text.equals(popupText)) {
			popupText = text;
			tbox_popup = new TextBox(text, popupContent, size, color);
			tbox_popup.bindDisplay(display);
			tbox_popup.measureBoundary();
		}
		tbox_popup.onDraw();
	}

	@Override
	public void bindDisplay(Display display) {
		super.bindDisplay(display);
		// The popup box was created before the scene was bound, so it is given the display here as
		// well.
		tbox_popup.bindDisplay(display);
	}
}
