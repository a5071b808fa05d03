/*
 * Draws the results screen after a round: the score breakdown, the final total, the collected
 * fruits in a cart, the character portrait, and the rank, retry and quit buttons. onLoaded resets
 * per-visit state and may open a review prompt. onDraw runs every frame but posts the total to the
 * ranking service and updates the stored high score only once per visit. The rank button sets a
 * popup and a request flag, which the next onDraw turns into a web page; onDialogClose or back
 * hides the popup.
 */
package callara.diet.scene;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import callara.common.Alignment;
import callara.common.Area;
import callara.common.EventArgs;
import callara.common.StringPair;
import callara.common.ThreadEx;
import callara.common.action.ActionEx;
import callara.common.utils.DeviceUtils;
import callara.common.utils.WebUtils;
import callara.diet.App;
import callara.diet.GameConstants;
import callara.diet.GameData;
import callara.diet.GameResourcePath;
import callara.diet.GameScore;
import callara.diet.TFonts;

public class SceneAfterPlay extends DietGameScene {
	/**
	 * Scale for fruit sprites in the cart; MaxDrawableFruits caps how many are drawn.
	 */
	final float ObjectScaleRatio = 0.6f;
	final float Margin_ScoreUpper = 24;
	final float Margin_ScoreUpper2 = 20;
	final float Margin_ScoreGap = 28;
	final float Margin_ScoreGap2 = 28;
	final float Margin_Fruit = 20;
	final int MaxDrawableFruits = 10;
	
	public final static String btn_rank = "btn_rank";
	public final static String btn_retry = "btn_retry";
	public final static String btn_quit = "btn_quit";
	
	public final static String vi_score = "vi_score";
	public final static String vi_bonus = "vi_bonus";
	public final static String vi_total = "vi_total";
	public final static String vi_cart = "vi_cart";
	public final static String vi_portrait = "vi_portrait";
	
	public final static int PopupType_Rank = 1;
	public final static int PopupType_Reply = 2;
	/**
	 * Set by the rank button and consumed by the next onDraw.
	 */
	protected boolean isPopupRequested;
	protected int popuptype;
	
	final String webTarget_Rank = "http://ranking.example:8040/ranking/update.aspx";
	final String text_reply;
	final String webTarget_Reply;

	Matrix matrix;
	
	boolean isComboKingEnabled;
	/**
	 * Cleared in onLoaded; the first onDraw after that sets it and posts the score, so later
	 * frames don't post again.
	 */
	protected boolean isScoreSent;

	GameData gamedata;
	GameScore score;
	
	public SceneAfterPlay() {
		isComboKingEnabled = false;
		isScoreSent = false;
		
		touchmap.put(vi_score, new Area(240 - 5, 140, 50, 150));
		touchmap.put(vi_bonus, new Area(240 - 5, 340, 50, 150));
		touchmap.put(vi_total, new Area(444 - 4, 560, 200, 60));
		touchmap.put(vi_cart, new Area(290, 140, 150, 180));
		touchmap.put(vi_portrait, new Area(280, 460, 190, 150));

		touchmap.put(btn_rank, new Area(35, 650, 120, 120));
		touchmap.put(btn_retry, new Area(185, 650, 120, 120));
		touchmap.put(btn_quit, new Area(330, 650, 120, 120));
		
		matrix = new Matrix();
		gamedata = App.getInstance().data;
		score = gamedata.score;
		text_reply = App.getInstance().loader.loadText(GameResourcePath.text_reply); 
		webTarget_Reply = GameConstants.getAppDownloadPage();
	}
	
	/**
	 * Texture types 16, 17 and 18 map to apple, banana and grape; any other type returns null,
	 * which is handed to display.draw as is.
	 */
	public String getMatchingFruit(int TextureType) {
		switch (TextureType) {
		case 16:
			return GameResourcePath.img_food_apple;
		case 17:
			return GameResourcePath.img_food_banana;
		case 18:
			return GameResourcePath.img_food_grape;
		}
		return null;
	}

	@Override
	public void onUpdate(int elapsed) {
	}
	
	@Override
	public void onLoaded() {
		score.resetCombo();
		setPopupSize(600, 0);
		// The store is saved only when the item was actually used; otherwise combo king stays off
		// for this visit.
		isComboKingEnabled = App.getInstance().storage.tryUseItem(3);
		if (isComboKingEnabled) {
			App.getInstance().storage.save(true);
		}
		isScoreSent = false;
		
		long now = ThreadEx.getCurrentTime();
		// 24 * 60 * 60000 ms is 24 hours. The time is saved when the prompt opens, so it shows at
		// most once a day even if dismissed, and never when there is no reply page.
		if (webTarget_Reply != null && now - gamedata.lastReplyDialogPushedTime > 24 * 60 * 60000) {
			isPopupVisible = true;
			popuptype = PopupType_Reply;
			gamedata.lastReplyDialogPushedTime = now;
			gamedata.save(true);
		}
		
		super.onLoaded();
	}
	
	@Override
	public void onDraw() {	
		if (!DeviceUtils.isMemorySupressed()) {
			display.draw(GameResourcePath.img_result, 0, 0);
		}
		else {
			display.draw(GameResourcePath.img_result, 0, 0, 2);
		}

		// Characters 0–3 each get a portrait; any other value draws none.
		switch (App.getInstance().data.playingCharacter) {
		case 0:
			display.draw(GameResourcePath.img_overlay_portrait0, 0, -280, Alignment.RBot);
			break;
		case 1:
			display.draw(GameResourcePath.img_overlay_portrait1, 0, -280, Alignment.RBot);
			break;
		case 2:
			display.draw(GameResourcePath.img_overlay_portrait2, 0, -280, Alignment.RBot);
			break;
		case 3:
			display.draw(GameResourcePath.img_overlay_portrait3, 0, -280, Alignment.RBot);
			break;
		}

		int row;
		Area area;
		String str;
		display.setDebugMsg("drawing AfterPlay... " + gamedata.renderCount);
		
		area = touchmap.get(vi_score);
		row = 0;
		// The L literals make the products long, so large counts are not cut to int range.
		str = "+" + (score.cut_junk * 100L);
		// Right-aligns by digit count: with "+500" and a '0' width of 10, x is area.x + 12 - 40.
		// Each row sits 28 below the last, starting at area.y + 24.
		display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper + row * Margin_ScoreGap, TFonts.score);
		++row;
		str = "-" + (score.cut_fruit * 1000L);
		display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper + row * Margin_ScoreGap, TFonts.score);
		++row;
		str = "+" + (score.combo_acc);
		display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper + row * Margin_ScoreGap, TFonts.score);
		++row;
		str = "+" + (score.hit_bomb * 2000L);
		display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper + row * Margin_ScoreGap, TFonts.score);
		
		++row;
		// Base total before the perfect and combo king bonuses added below.
		long totalscore = score.getTotalScore();
		
		area = touchmap.get(vi_bonus);
		row = 0;
		str ="+" + score.combo_max * 10000L;
		display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper2 + row * Margin_ScoreGap2, TFonts.score);
		++row;
		
		if (isComboKingEnabled) {
			str = "+" + score.getComboKing();
		}
		else {
			str = "+0";
		}
		display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper2 + row * Margin_ScoreGap2, TFonts.score);
		++row;
		
		str = "+" + score.fruits.size() * 10000L;
		display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper2 + row * Margin_ScoreGap2, TFonts.score);
		++row;
		
		if (score.isPerfect()) {
			// The shown perfect bonus is half the base total, matching the 1.5 multiplier applied
			// below.
			str = "+" + Long.toString(totalscore >> 1);
			display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper2 + row * Margin_ScoreGap2, TFonts.score);
		}
		else {
			str = "+0";
			display.drawText(str, area.x() + 12 - str.length() * TFonts.score.measureWidth('0'), area.y() + Margin_ScoreUpper2 + row * Margin_ScoreGap2, TFonts.score);
		}
		++row;

		if (score.isPerfect()) {
			// For example, a base of 12345 becomes 18517: 12345 * 1.5 is 18517.5 and the cast
			// drops the fraction, which equals the base plus the 6172 shown above.
			totalscore = (int)(totalscore * 1.5f);
		}
		
		if (isComboKingEnabled) {
			totalscore += score.getComboKing();
		}

		area = touchmap.get(vi_total);
		str = Long.toString(totalscore);
		display.drawText(str, area.x() + 13 - str.length() * TFonts.total.measureWidth('0'), area.y(), TFonts.total);
		
		// onDraw runs every frame, so the post and the high score check happen once per onLoaded.
		if (!isScoreSent) {
			isScoreSent = true;
			
			// push score
			if (DeviceUtils.getPhoneNumber() != null) {
				ArrayList<StringPair> args = new ArrayList<StringPair> ();
				args.add(new StringPair("phoneid", DeviceUtils.getPhoneNumber()));
				args.add(new StringPair("score", Long.toString(totalscore)));
				WebUtils.postAsync(webTarget_Rank, args.iterator(), null);
			}
			
			if (App.getInstance().storage.highScore < totalscore) {
				App.getInstance().storage.highScore = totalscore;
				App.getInstance().storage.save(false);
			}
		}
		
		area = touchmap.get(vi_cart);
		
		List<Integer> fruits = score.fruits;
		// Above four fruits, indices 4 up to MaxDrawableFruits - 1 go on an upper line at y + 35
		// and indices 0–3 on a lower line at y + 80. For example, 7 fruits put 6, 5, 4 at x
		// offsets 45, 25, 5 and 3 down to 0 at 60, 40, 20, 0.
		if (fruits.size() > 4) {
			row = fruits.size();
			if (row > MaxDrawableFruits) {
				row = MaxDrawableFruits;
			}
			while (row > 4) {
				--row;
				Integer f = fruits.get(row);
				// setScale resets the matrix before each translate, so one Matrix serves every
				// sprite.
				matrix.setScale(ObjectScaleRatio, ObjectScaleRatio);
				matrix.postTranslate(area.x() + (row - 4) * Margin_Fruit + 5, area.y() + 35);
				display.draw(getMatchingFruit(f), matrix);
			}
			while (row > 0) {
				--row;
				Integer f = fruits.get(row);
				matrix.setScale(ObjectScaleRatio, ObjectScaleRatio);
				matrix.postTranslate(area.x() + row * Margin_Fruit, area.y() + 80);
				display.draw(getMatchingFruit(f), matrix);
			}
		}
		else if (fruits.size() > 0) {
			row = fruits.size();
			while (row > 0) {
				--row;
				Integer f = fruits.get(row);
				matrix.setScale(ObjectScaleRatio, ObjectScaleRatio);
				matrix.postTranslate(area.x() + row * Margin_Fruit, area.y() + 80);
				display.draw(getMatchingFruit(f), matrix);
			}
		}

		// Drawn after the fruits so the cart overlay covers them.
		display.draw(GameResourcePath.img_overlay_cart, 240, 0);
		
		if (isPopupVisible) {
			switch (popuptype) {
			case PopupType_Rank:
				drawPopupFrame(18);
				drawPopupTitle("- Ranking -", 32, Color.WHITE);
				break;
			case PopupType_Reply:
				drawPopupFrame(17);
				drawPopupTitle("게임 후기를 남기셨나요?", 32, Color.WHITE);
				drawPopupContent(text_reply, 20, Color.WHITE);
				break;
			}
		}

		// Checked after drawing and cleared first, so the ranking page is pushed once per button
		// press.
		if (isPopupRequested) {
			isPopupRequested = false;
			App.getInstance().mainActivity.pushWebPage("http://ranking.example:8040/ranking/listing.aspx", 440, 520, 0, -10, 0x01000000, true);
		}
	}
	 
	@Override
	public void onBackPressed(EventArgs args) {
		args.isHandled = true;
		if (isPopupVisible) {
			isPopupVisible = false;
		}
		else {
			// Same destination as the quit button.
			navigateTo(65792);
		}
	}

	@Override
	public void onDialogClose(int result) {
		// Any result, whatever its value, hides the popup.
		isPopupVisible = false;
	}
	
	@Override
	public void onTouchDown(PointF p) {
		// While a popup is up, the buttons are ignored and only the review popup's yes and no
		// react; the ranking popup closes through back or onDialogClose.
		if (!isPopupVisible) {
			if (hitTest(p, btn_rank)) {
				popuptype = PopupType_Rank;
				isPopupVisible = true;
				isPopupRequested = true;
				
				sndbank.play(GameResourcePath.snd_action, false);
			}
			else if (hitTest(p, btn_retry)) {
				sndbank.play(GameResourcePath.snd_action, false);
				navigateTo(65808);
			}
			else if (hitTest(p, btn_quit)) {
				sndbank.play(GameResourcePath.snd_action, false);
				navigateTo(65792);
			}
		}
		else {
			if (popuptype == PopupType_Reply) {
				if (hitTestPopup(p, "btn_popup_no")) {
					isPopupVisible = false;
					sndbank.play(GameResourcePath.snd_action, false);
				}
				else if (hitTestPopup(p, "btn_popup_yes")) {
					isPopupVisible = false;
					sndbank.play(GameResourcePath.snd_action, false);
					
					// The web page push goes through App's invoker instead of being called
					// directly from the touch handler.
					App.getInstance().invoker.invoke(null, new ActionEx() {
						@Override
						public void work(Object arg) {
							App.getInstance().mainActivity.pushWebPage(webTarget_Reply, 480, 800, 0, 0, 0x80000000, false);
						}
					});
				}
			}
		}
	}
}
