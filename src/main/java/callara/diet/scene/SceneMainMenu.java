/*
 * Runs the game's main menu: it draws the background, maps fixed touch areas to menu buttons, and
 * either navigates to another scene or opens one of five popup kinds recorded in popuptype. Touch
 * handlers mostly set flags (isPopupRequested, isEmailRequested, isBannerRequested) that onDraw or
 * onUpdate consume on a later pass, so each web page, banner or mail intent is pushed once rather
 * than on every frame. While a popup is visible, touches go only to that popup. The Help popup
 * forwards touch, update and display binding to a scrolling TextBox.
 */
package callara.diet.scene;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;

import callara.common.Area;
import callara.common.Display;
import callara.common.EventArgs;
import callara.common.ResourceLoader;
import callara.common.action.ActionEx;
import callara.common.control.TextBox;
import callara.common.utils.DeviceUtils;
import callara.diet.App;
import callara.diet.GameConstants;
import callara.diet.GameResourcePath;

public class SceneMainMenu extends DietGameScene {

	// buttons
	public static final String btn_start = "btn_start",
			btn_moregame = "btn_moregame", btn_rank = "btn_rank",
			btn_help = "btn_help", btn_menu_mjone = "btn_menu_mjone",
			btn_menu_kakao = "btn_menu_kakao", btn_help_inner = "btn_help_inner"; 

	// buttons in popups
	public static final String vi_notice = "vi_notice",
			btn_popup_charge = "btn_popup_charge",
			btn_popup_takeitem = "btn_popup_take";

	/**
	 * The switches compare popuptype against these values; until one is assigned, popuptype is 0
	 * and no popup content is drawn.
	 */
	public static final int PopupType_Notice = 1, PopupType_Rank = 2,
			PopupType_MoreGame = 3, PopupType_Help = 4,
			PopupType_FreeCharge = 5;

	protected int popuptype;

	protected PointF lastTouchMove;
	protected TextBox tbox_help;
	final String text_help, text_freecharge;

	/**
	 * Only web_notice and web_rank are relative and get prefixed with webhost; the other addresses
	 * are used as they stand.
	 */
	public static final String webhost = "http://games.example:8040/";
	public static final String web_notice = "notice.aspx", 
			web_rank = "ranking/listing.aspx",
			web_moregame = "http://games.example:8041/moregame.aspx",
			web_charge = "http://m.mobine.co.kr/charge/charge_main.asp", 
			web_takeitem = "http://m.mobine.co.kr/charge/item_gift.asp",
			web_banner = "http://m.mobine.co.kr/banner/banner_main.asp";

	// helper
	protected boolean isPopupRequested, isBannerRequested, isEmailRequested;
	protected float delta;

	final String targetMail = "support@games.example";

	public SceneMainMenu() {

		isBannerRequested = false;
		isEmailRequested = false;

		// The four main buttons share x 65 and a 350 by 60 size, stacked at y 340, 435, 535 and
		// 635; Area takes x, y, width, height as in the vi_notice entry below.
		touchmap.put(btn_start, new Area(65, 340, 350, 60));
		touchmap.put(btn_moregame, new Area(65, 435, 350, 60));
		touchmap.put(btn_rank, new Area(65, 535, 350, 60));
		touchmap.put(btn_help, new Area(65, 635, 350, 60));
		touchmap.put(btn_menu_mjone, new Area(6, 720, 74, 74));
		touchmap.put(btn_menu_kakao, new Area(86, 720, 74, 74));
		touchmap.put(btn_help_inner, new Area(112, 660, 256, 80));

		// The charge and take-item buttons reuse the popup's yes/no areas from touchmap_pop, so
		// they sit where the shared popup layout puts its two buttons.
		touchmap.put(btn_popup_charge, touchmap_pop.get("btn_popup_yes"));
		touchmap.put(btn_popup_takeitem, touchmap_pop.get("btn_popup_no"));

		touchmap.put(vi_notice, new Area(popup_x, popup_y, popup_w,
				popup_h));

		ResourceLoader loader = App.getInstance().loader;

		// The help text is loaded and laid out once; measureBoundary fills tbox_help.boundary,
		// which every help touch handler tests points against.
		text_help = loader.loadText(GameResourcePath.text_help);
		tbox_help = new TextBox(text_help, new Area(40f, 260f, 400f, 380f),
				20f, Color.WHITE);
		tbox_help.setIndicator(GameResourcePath.img_indicator);
		tbox_help.measureBoundary();
		
		text_freecharge = loader.loadText(GameResourcePath.text_freecharge);
	}

	@Override
	public void onLoaded() {

		// Each load requests the banner, but the notice popup opens only the first time, because
		// isNoticeShown is kept in the app data and not in this scene.
		this.setPopupSize(600, 70);

		isBannerRequested = true;

		if (!App.getInstance().data.isNoticeShown) {
			isPopupRequested = true;
			isPopupVisible = true;
			popuptype = PopupType_Notice;
			App.getInstance().data.isNoticeShown = true;
		}

		super.onLoaded();
	}

	@Override
	public void onDraw() {

		// Memory-suppressed devices use the draw overload with an extra argument of 2.
		if (!DeviceUtils.isMemorySupressed()) {
			display.draw(GameResourcePath.img_main, 0, 0);
		} else {
			display.draw(GameResourcePath.img_main, 0, 0, 2);
		}

		display.setDebugMsg("drawing MainMenu... " + gamedata.renderCount);

		// The flag is cleared first, so one tap on the help mail button builds exactly one
		// support-mail intent whose body lists phone number, model, market, app version, OS
		// version and package.
		if (isEmailRequested) {
			isEmailRequested = false;

			String info_cell = "전화번호: " + DeviceUtils.getPhoneNumber() + "\n";
			String info_model = "단말기: " + DeviceUtils.getModel() + "\n";
			String info_appv = "App 버전: " + App.getInstance().getAppVersion() + "\n";
			String info_osv = "OS 버전: " + DeviceUtils.getVersion() + "\n";
			String info_package = "패키지: " + App.getInstance().getPackageName() + "\n";

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { targetMail });
			i.putExtra(Intent.EXTRA_SUBJECT, "앵그리 닌자 게임 문의");
			i.putExtra(Intent.EXTRA_TEXT, info_cell + info_model + "마켓: " + GameConstants.market + "\n" + info_appv + info_osv + info_package);

			// Without a mail client, startActivity throws ActivityNotFoundException, and a toast
			// is shown instead.
			try {
				App.getInstance().mainActivity.startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				App.getInstance().mainActivity.pushToast("There are no email clients installed.", true);
			}
		}

		if (isPopupVisible) {

			switch (popuptype) {
			case PopupType_Notice:
				drawPopupFrame(18);
				drawPopupTitle("- Notice -", 32, Color.WHITE);

				// The frame and title are redrawn every frame, but the web page is pushed only on
				// the first frame after the popup was requested.
				if (isPopupRequested) {
					isPopupRequested = false;
					App.getInstance().mainActivity.pushWebPage(webhost + web_notice + "?" + GameConstants.getMarketQuery(), 440, 520, 0, 130, 0x01000000, true);
				}
				break;
			case PopupType_Rank:
				drawPopupFrame(18);
				drawPopupTitle("- Ranking -", 32, Color.WHITE);

				if (isPopupRequested) {
					isPopupRequested = false;
					App.getInstance().mainActivity.pushWebPage(webhost + web_rank, 440, 520, 0, 130, 0x01000000, true);
				}
				break;
			case PopupType_MoreGame:
				drawPopupFrame(18);
				drawPopupTitle("- More Games -", 32, Color.WHITE);

				if (isPopupRequested) {
					isPopupRequested = false;
					App.getInstance().mainActivity.pushWebPage(web_moregame + "?" + GameConstants.getMarketQuery(), 440, 520, 0, 130, 0x01000000, true);
				}
				break;
			// The help button image is drawn at its own touch area, so the drawn button and its
			// hit region match.
			case PopupType_Help:
				drawPopupFrame(18);
				drawPopupTitle("- Help -", 32, Color.WHITE);

				tbox_help.onDraw();
				Area a = touchmap.get(btn_help_inner);
				display.draw(GameResourcePath.img_dialog_btn_help, a.x(), a.y());

				break;
			case PopupType_FreeCharge:
				drawPopupFrame(18);
				drawPopupTitle("- 무료 충전소 -", 32, Color.WHITE);
				
				drawPopupContent(text_freecharge, 32, Color.WHITE);
				
				// The button images take their positions from the same touchmap entries that
				// onTouchDown hit-tests.
				a = touchmap.get(btn_popup_charge);
				display.draw(GameResourcePath.img_dialog_btn_charge, a.x(), a.y());
				a = touchmap.get(btn_popup_takeitem);
				display.draw(GameResourcePath.img_dialog_btn_takeitem, a.x(), a.y());
				break;
			}

		}
	}

	@Override
	public void onTouchDown(PointF point) {
		lastTouchMove = point;

		// While any popup is open, the main buttons in the else branch get no touches.
		if (isPopupVisible) {
			switch (popuptype) {
			// Notice returns right after forwarding, so the shared closer test below is not
			// reached for this type.
			case PopupType_Notice:
				this.tbox_popup.onTouchDown(point);
				return;

			case PopupType_Help:
				// The closer is tested before the mail button; the mail intent is built later by
				// onDraw, not here.
				if (hitTestPopup(point, "btn_popup_closer")) {
					isPopupVisible = false;
					return;
				} else if (hitTest(point, btn_help_inner)) {
					isEmailRequested = true;
					sndbank.play(GameResourcePath.snd_action, false);
					return;
				}
				
				// Touches outside the text box's measured boundary are not forwarded.
				if (tbox_help.boundary.test(point, 0f)) {
					tbox_help.onTouchDown(point);
				}
				break;
			case PopupType_FreeCharge:
				if (hitTest(point, btn_popup_charge)) {
					
					// Both pages are pushed through App.invoker with an ActionEx and a null
					// argument, not directly like the pushes in onDraw.
					App.getInstance().invoker.invoke(null, new ActionEx() {
						@Override
						public void work(Object arg) {
							App.getInstance().mainActivity.pushWebPage(
									web_charge + "?" + GameConstants.getMobineQuery(), 
									480, 800, 0, 0, 0x80000000, false);
						}
					});
					
					return;
				} else if (hitTest(point, btn_popup_takeitem)) {
					
					App.getInstance().invoker.invoke(null, new ActionEx() {
						@Override
						public void work(Object arg) {
							App.getInstance().mainActivity.pushWebPage(
									web_takeitem + "?" + GameConstants.getMobineQuery(), 
									480, 800, 0, 0, 0x80000000, false);
						}
					});
					
					return;
				}
				
				break;
			}

			// Popup types that break out of the switch reach this shared closer test, which hides
			// the popup and resets popuptype to PopupType_Rank.
			if (hitTestPopup(point, "btn_popup_closer")) {
				isPopupVisible = false;
				popuptype = PopupType_Rank;
				
				sndbank.play(GameResourcePath.snd_action, false);
			}

		} else {
			// Buttons are tested in order start, rank, more games, mjone, help, and the first hit
			// wins.
			if (hitTest(point, btn_start)) {

				App.getInstance().data.flag = 8;

				// SceneProlog clears isIntroFirst and then navigates to 65808, so this branch
				// reaches the same target once the intro has been seen.
				if (App.getInstance().storage.isIntroFirst) {
					this.navigateTo(65616);
				} else {
					this.navigateTo(65808);
				}

				sndbank.play(GameResourcePath.snd_action, false);
				
				// Leaving the menu disposes the banner through the invoker, but only if a banner
				// activity exists.
				if (App.getInstance().bannerActivity != null) {
					App.getInstance().invoker.invoke(null, new ActionEx() {
						@Override
						public void work(Object arg) {
							App.getInstance().bannerActivity.dispose();
						}
					});
				}
				
			} else if (hitTest(point, btn_rank)) {
				// Rank and more-games set isPopupRequested because their content is a pushed web
				// page; free charge and help draw locally and need no request.
				isPopupRequested = true;
				isPopupVisible = true;
				popuptype = PopupType_Rank;
				sndbank.play(GameResourcePath.snd_action, false);
			} else if (hitTest(point, btn_moregame)) {
				isPopupRequested = true;
				isPopupVisible = true;
				popuptype = PopupType_MoreGame;
				sndbank.play(GameResourcePath.snd_action, false);
			} else if (hitTest(point, btn_menu_mjone)) {
				isPopupVisible = true;
				popuptype = PopupType_FreeCharge;
				sndbank.play(GameResourcePath.snd_action, false);
			} else if (hitTest(point, btn_help)) {
				isPopupVisible = true;
				popuptype = PopupType_Help;
				sndbank.play(GameResourcePath.snd_action, false);
			}
		}
	}

	@Override
	public void onTouchUp(PointF point) {
		// Move and up events reach the help text box only while Help is open and the point lies
		// inside its boundary, the same rule as in onTouchDown.
		if (isPopupVisible && popuptype == PopupType_Help && tbox_help.boundary.test(point, 0f)) {
			tbox_help.onTouchUp(point);
		}
	}
	
	@Override
	public void onTouchMove(PointF point) {
		if (isPopupVisible && popuptype == PopupType_Help && tbox_help.boundary.test(point, 0f)) {
			tbox_help.onTouchMove(point);
		}
	}

	@Override
	public void onBackPressed(EventArgs args) {

		// Marking the event handled only when a popup was open lets back close the popup first;
		// with no popup, args is left untouched.
		if (isPopupVisible){
			// consume the event
			this.isPopupVisible = false;
			args.isHandled = true;
		}
	}

	@Override
	public void onUpdate(int elapsed) {

		// Cleared at once, so the banner is pushed once per onLoaded.
		if (isBannerRequested) {
			isBannerRequested = false;
			App.getInstance().mainActivity.pushBanner(web_banner + "?" + GameConstants.getMobineQuery(), 480, 80, 0, 0, 0);
		}

		// Each text box is updated only while its own popup type is shown.
		if (isPopupVisible && popuptype == PopupType_Notice) {
			this.tbox_popup.onUpdate(elapsed);
		}
		
		if (isPopupVisible && popuptype == PopupType_Help) {
			this.tbox_help.onUpdate(elapsed);
		}

	}

	/**
	 * Called when one of the dialogs are dismissed.
	 */
	@Override
	public void onDialogClose(int result) {
		// Any result hides the popup; the result value is not checked.
		isPopupVisible = false;
	}

	@Override
	public void bindDisplay(Display display) {
		// tbox_help draws on its own display reference, so it must be bound along with the scene.
		super.bindDisplay(display);
		
		tbox_help.bindDisplay(display);
	}

}
