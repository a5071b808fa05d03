/*
 * Runs the pre-game shop screen: a swipeable ninja picker, a grid of ten purchasable item buttons
 * with a description box, owned-item counters, and one popup slot that shows a shop offer, a ninja
 * unlock offer or a received gift. Touches pick an item (first tap) or open its offer (second tap
 * or the buy button). Accepting an offer only raises a flag, and the next onDraw pass hands the
 * purchase to the main activity. When the purchase dialog reports payment, the anonymous callback
 * credits items or unlocks a ninja, saves storage and posts a record of the sale. onLoaded also
 * asks for pending gifts, and onDestroy stores the current selection for the next visit.
 */
package callara.diet.scene;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callara.common.Area;
import callara.common.Display;
import callara.common.EventArgs;
import callara.common.Orientation;
import callara.common.PurchaseDialog;
import callara.common.ResourceLoader;
import callara.common.StringPair;
import callara.common.TextureFont;
import callara.common.ThreadEx;
import callara.common.action.ActionDialog;
import callara.common.action.ActionEx;
import callara.common.control.Pivot;
import callara.common.control.TextBox;
import callara.common.utils.DeviceUtils;
import callara.common.utils.WebUtils;
import callara.diet.App;
import callara.diet.GameConstants;
import callara.diet.DietUtils;
import callara.diet.GameResourcePath;
import callara.diet.Items;
import callara.diet.TFonts;
import callara.diet.activity.MainActivity;
import callara.diet.pay.MarketType;

public class SceneBeforePlay extends DietGameScene
{
	// Touch map
	public static final String btn_play = "btn_play";
	/**
	 * Keys into touchmap; btn_itembuy is a prefix that gets the item index appended, giving keys
	 * "btn_itembuy0" to "btn_itembuy9".
	 */
	public static final String btn_buy = "btn_buy";
	public static final String btn_itembuy = "btn_itembuy";
	public static final String btn_desc = "btn_desc";
	public static final String vi_ninja = "pv_ninja";
	
	// Reference to components
	Pivot pv_ninja;
	TextureFont font_item;
	TextBox tbox_desc;
	
	// Reference to texts
	String[] items_desc;
	String[] items_popup;
	String[] items_name;
	
	String[] ninja_name;
	String[] ninja_desc;
	
	// Local variables
	public static final int ItemTypeCount = 4;
	public static final int ItemCount = 10;
	
	public static final float BtnSize = 80;
	public static final float BtnMarginX = 28;
	public static final float BtnMarginY = 14.5f;
	public static final float BtnMarginBelow = 28;
	
	public static final int PopupType_Gift = 1;
	public static final int PopupType_Shop = 2;
	public static final int PopupType_Ninja = 3;
	/**
	 * Chooses which popup onDraw renders and how onTouchDown reads popup buttons; it only matters
	 * while isPopupVisible is true, and it falls back to PopupType_Shop when a gift popup is
	 * closed.
	 */
	protected int popuptype = PopupType_Shop;
	
	/**
	 * Filled by onDialogReady and closed by cb once the purchase dialog returns.
	 */
	PurchaseDialog pdlg;
	ActionDialog cb;
	
	// Payment
	boolean isPurchaseRequested = false;
	Object purchaseArg = null;
	
	String giftmsg = null;
	/**
	 * Index of the highlighted item button, or -1 for none; onLoaded restores it from data.flag
	 * and onDestroy writes it back.
	 */
	int itembuy_pick = -1;
	List<String> grant = null;
	
	static final String web_pay = "http://pay.example:8040/pay.aspx";
	
	public SceneBeforePlay()
	{
		// Playbutton
		touchmap.put(btn_play, new Area(30, 600, 190, 70));
		
		// Buy button
		touchmap.put(btn_buy, new Area(260, 600, 190, 70));
		
		// Item description
		touchmap.put(btn_desc, new Area(60, 310, 170, 180));
		
		// Ninja viewer
		touchmap.put(vi_ninja, new Area(20, 110, 220, 145));
		
		String[] image_ninjas = new String[] {
			GameResourcePath.img_ninja_crocodile,
			GameResourcePath.img_ninja_dragon,
			GameResourcePath.img_ninja_whale
		};
		// The ninja viewer pages through three images, so its index 0 to 2 maps to playingNinja 1
		// to 3 in onTouchDown.
		pv_ninja = new Pivot(touchmap.get(vi_ninja), new PointF(54, 25), image_ninjas, 116, Orientation.Horizontal);
		// Feeds the viewer a short synthetic drag two pixels to the left before any real input
		// arrives.
		pv_ninja.onTouchDown(new PointF(0, 0));
		pv_ninja.onTouchMove(new PointF(-1, 0));
		pv_ninja.onTouchUp(new PointF(-2, 0));
		
		font_item = TFonts.item;
		
		items_desc = new String[ItemCount];
		items_popup = new String[ItemCount];
		
		items_name = new String[] {
			"다이어트 밤(10개)",
			"시간아 멈춰라(20개)",
			"점수 보호(30개)",
			"콤보왕(10개)",
			"다이어트 밤(100개)",
			"시간아 멈춰라(200개)",
			"점수 보호(300개)",
			"콤보왕(100개)",
			"스페셜 세트",
			"프리미엄 세트",
		};
		
		ninja_name = new String[] {
				"앵그리 닌자",
				"악어닌자(90%세일)",
				"닌자드래곤(90%세일)",
				"닌자고래(90%세일)",
		};
		ninja_desc = new String[ninja_name.length];
		
		// Initialize for text
		ResourceLoader loader = App.getInstance().loader;
		
		int i;
		// Lays out the eight pack buttons as two columns of four: y = i % 4 picks the row and x =
		// i >> 2 the column, so i = 5 gives row 1, column 1 at (280 + 108, 105 + 94.5) = (388,
		// 199.5).
		for (i=0; i<ItemTypeCount*2; i++)
		{
			int y = i % ItemTypeCount;
			int x = i >> 2;
			
			touchmap.put(btn_itembuy + i, new Area(280 + (BtnSize + BtnMarginX)*x, 105 + (BtnSize + BtnMarginY)*y,
									BtnSize, BtnSize));
			
			items_desc[i] = loader.loadText(GameResourcePath.text_itemdesc + i + ".txt");
			items_popup[i] = loader.loadText(GameResourcePath.text_itempopup + i + ".txt");
			
			// For playstore
			if (GameConstants.market.equals(MarketType.Google) && i < ItemTypeCount)
			{
				// On the Google market the small-pack popup text is rewritten to show 1500 in
				// place of 900, which matches the price cb uses for that market.
				items_popup[i] = items_popup[i].replace("900", "1500");
			}
		}
		// Continues i from 8, so the two set buttons go in a fifth row (y = 4, top at 105 + 4 *
		// 94.5 = 483), with i % 2 putting id 8 in column 0 and id 9 in column 1.
		for (; i<ItemCount; i++)
		{
			int y = ItemTypeCount;
			int x = i % (ItemCount - ItemTypeCount*2);
			
			touchmap.put(btn_itembuy + i, new Area(280 + (BtnSize + BtnMarginX)*x, 105 + (BtnSize + BtnMarginY)*y,
					BtnSize, BtnSize));
			
			items_desc[i] = loader.loadText(GameResourcePath.text_itemdesc + i + ".txt");
			items_popup[i] = loader.loadText(GameResourcePath.text_itempopup + i + ".txt");
		}
		
		tbox_desc = new TextBox(touchmap.get(btn_desc), 17, Color.BLACK);
		tbox_desc.setRotationAngle(-0.35298797f);
		
		// For ninja description
		for (i=1; i<ninja_name.length; i++)
		{
			// Starts at 1 because playingNinja is always 1 to 3, so slot 0 is never read by the
			// ninja popup.
			ninja_desc[i] = loader.loadText(GameResourcePath.text_ninja + i + ".txt");
		}
		
		// for Purchase dialog return
		cb = new ActionDialog() {
			// Credits the purchase only when isPaid is true; pdlg.close() runs either way.
			// Example: id 5 is a large pack of kind 1, so price 4900 and that kind gains 200.
			public void onReturn(Object arg0, boolean isPaid) {
				if (isPaid)
				{
					Items items = App.getInstance().storage.items;
					int id = (int)arg0;
					int price = 0;
					
					String pid = getMatchingPID(id);
					
					if (id >= 0 && id < ItemTypeCount)
					{
						if (!GameConstants.market.equals(MarketType.Google))
						{
							price = 900;
						}
						else
						{
							price = 1500;
						}
						
						// Small packs add 10 of their kind, except id 1 adds 20 and id 2 adds 30;
						// large packs below add ten times that.
						int item = items.get(id);
						if (id == 1)
						{
							items.set(id, item + 20);
						}
						else if (id == 2)
						{
							items.set(id, item + 30);
						}
						else
						{
							items.set(id, item + 10);
						}
					}
					else if (id >= ItemTypeCount && id < ItemTypeCount*2)
					{
						price = 4900;
						
						int item = items.get(id - ItemTypeCount);
						if (id == ItemTypeCount + 1)
						{
							items.set(id - ItemTypeCount, item + 200);
						}
						else if (id == ItemTypeCount + 2)
						{
							items.set(id - ItemTypeCount, item + 300);
						}
						else
						{
							items.set(id - ItemTypeCount, item + 100);
						}
					}
					else if (id == ItemTypeCount * 2)
					{
						price = 9900;
						
						for (int i=0; i<ItemTypeCount; i++)
						{
							int item = items.get(i);
							items.set(i, item + 100);
						}
					}
					else if (id == ItemTypeCount * 2 + 1)
					{
						price = 39900;
						
						for (int i=0; i<ItemTypeCount; i++)
						{
							int item = items.get(i);
							items.set(i, item + 1000);
						}
					}
					else if (id >= 17 && id <= 19)
					{
						// Ninja purchase: the argument is the ninja index plus 16
						price = 5900;
						
						for (int i=0; i<ItemTypeCount; i++)
						{
							int item = items.get(i);
							items.set(i, item + 100);
						}
						
						// The id arrives as playingNinja + 16, so id - 16 is the ninja number in
						// unlock_ninja.
						App.getInstance().storage.unlock_ninja[id - 16] = true;
					}
					
					// Storage is saved before the sale is reported, so the credited items persist
					// even if the network post fails.
					App.getInstance().storage.save(false);
					
					// Do request purchase in background
					List<StringPair> args = new ArrayList<>();
					args.add(new StringPair("phoneid", DeviceUtils.getPhoneNumber()));
					args.add(new StringPair("productid", pid));
					args.add(new StringPair("market", GameConstants.market));
					args.add(new StringPair("price", Integer.toString(price)));
					
					// Fire-and-forget report of the sale to web_pay, carrying phone id, product
					// id, market and price; the result is not awaited.
					WebUtils.postAsync(web_pay, args.iterator(), null);
					
					ThreadEx.sleep(500);
				}
				
				pdlg.close();
			}
		};
	}
	
	/**
	 * Maps a purchase id to the product id of the current market using the same id ranges as cb;
	 * unknown markets and out-of-range ids yield "(null)", and in the ninja range any market other
	 * than SK or LG gets the Google-style id.
	 */
	public String getMatchingPID(int id) {
		if (id >= 0 && id < ItemTypeCount)
		{
			if (GameConstants.market.equals(MarketType.SK))
			{
				return "0900534998";
			}
			else if (GameConstants.market.equals(MarketType.LG))
			{
				return "Q02D10165224";
			}
			else if (GameConstants.market.equals(MarketType.Google))
			{
				return "angry_1500one";
			}
			else
			{
				return "(null)";
			}
		}
		else if (id >= ItemTypeCount && id < ItemTypeCount*2)
		{
			if (GameConstants.market.equals(MarketType.SK))
			{
				return "0900534999";
			}
			else if (GameConstants.market.equals(MarketType.LG))
			{
				return "Q02D10165223";
			}
			else if (GameConstants.market.equals(MarketType.Google))
			{
				return "angry_4900one";
			}
			else
			{
				return "(null)";
			}
		}
		else if (id == ItemTypeCount * 2)
		{
			if (GameConstants.market.equals(MarketType.SK))
			{
				return "0900535956";
			}
			else if (GameConstants.market.equals(MarketType.LG))
			{
				return "Q02D10165225";
			}
			else if (GameConstants.market.equals(MarketType.Google))
			{
				return "angry_9900one";
			}
			else
			{
				return "(null)";
			}
		}
		else if (id == ItemTypeCount * 2 + 1)
		{
			if (GameConstants.market.equals(MarketType.SK))
			{
				return "0900535000";
			}
			else if (GameConstants.market.equals(MarketType.LG))
			{
				return "Q02D10165222";
			}
			else if (GameConstants.market.equals(MarketType.Google))
			{
				return "angry_39000one";
			}
			else
			{
				return "(null)";
			}
		}
		else if (id >= 17 && id <= 19)
		{
			if (GameConstants.market.equals(MarketType.SK))
			{
				return "0900546457";
			}
			else if (GameConstants.market.equals(MarketType.LG))
			{
				return "Q02D10165226";
			}
			else
			{
				return "angry_5900one";
			}
		}
		else
		{
			return "(null)";
		}
	}
	
	/**
	 * Collects the text of every div that contains no nested tags, in page order, and also appends
	 * each one with a newline to giftmsg. Example:
	 * "<div>true</div><div>1,0,2,0</div><div>hi</div>" returns ["true", "1,0,2,0", "hi"].
	 */
	public List<String> parseGiftPage(String str)
	{
		List<String> list = new ArrayList<String>();
		
		Pattern regexp = Pattern.compile("<div[^>]*>[^<]*</div>");
		Matcher matcher = regexp.matcher(str);
		
		while (matcher.find())
		{
			String group = matcher.group();
			group = group.substring(group.indexOf('>') + 1);
			group = group.substring(0, group.indexOf('<'));
			
			giftmsg += group;
			
			giftmsg += "\n";
			
			list.add(group);
		}
		
		return list;
	}
	
	/**
	 * Adds the i-th comma-separated count to item kind i, so "1,0,2,0" adds 1 to kind 0 and 2 to
	 * kind 2; a non-numeric entry makes Integer.parseInt throw.
	 */
	public void handleGiftItem(String str)
	{
		String[] counts = str.split(",");
		Items items = App.getInstance().storage.items;
		
		for (int i=0; i<counts.length; i++)
		{
			int val = Integer.parseInt(counts[i].trim());
			
			items.set(i, items.get(i) + val);
		}
	}
	
	@Override
	public void onLoaded()
	{
		// data.flag must hold a valid item index 0 to 9 here, because it is used directly as an
		// index into items_desc.
		itembuy_pick = App.getInstance().data.flag;
		
		tbox_desc.setText(items_desc[itembuy_pick]);
		tbox_desc.measureBoundary();
		
		DietUtils.checkGift(new ActionEx() {
			public void work(Object arg0) {
				String str = (String)arg0;
				if (str != null)
				{
					grant = parseGiftPage(str);
					
					// The gift page must list "true", then the item counts, then the message; a
					// gift is applied and saved at once, and its popup is shown.
					if (!grant.isEmpty() && grant.get(0).equals("true"))
					{
						handleGiftItem(grant.get(1));
						App.getInstance().storage.save(false);
						
						giftmsg = grant.get(2);
						
						popuptype = PopupType_Gift;
						isPopupVisible = true;
					}
				}
			}
		});
		
		super.onLoaded();
	}
	
	@Override
	public void onUpdate(int deltatime)
	{
		pv_ninja.onUpdate(deltatime);
	}
	
	@Override
	public void onDraw()
	{
		if (!DeviceUtils.isMemorySupressed())
		{
			display.draw(GameResourcePath.img_shop, 0, 0);
		}
		else
		{
			display.draw(GameResourcePath.img_shop, 0, 0, 2f);
		}
		display.setDebugMsg("drawing BeforePlay... " + gamedata.renderCount + " " + pv_ninja.isAnimating());
		
		tbox_desc.onDraw();
		pv_ninja.onDraw();
		
		// The cursor image is drawn 4 pixels up and left of the selected button so it frames the
		// button.
		if (itembuy_pick != -1)
		{
			Area area = touchmap.get(btn_itembuy + itembuy_pick);
			display.draw(GameResourcePath.img_cursor, area.x() - 4, area.y() -4);
		}
		
		Items items = App.getInstance().storage.items;
		for (int i=0; i<ItemTypeCount; i++)
		{
			// Item counters use a 108-pixel step like the button grid, so kind 2 is drawn at x =
			// 65 + 216 = 281.
			float xpos = 65 + (BtnSize + BtnMarginX)*i;
			display.drawText("x" + items.get(i), xpos, 778, font_item);
		}
		
		// Popup window
		if (isPopupVisible)
		{
			switch(popuptype)
			{
			case PopupType_Shop:
				drawPopupFrame(17);
				drawPopupTitle(items_name[itembuy_pick], 32, Color.WHITE);
				drawPopupContent(items_popup[itembuy_pick], 20, Color.WHITE);
				break;
			case PopupType_Ninja:
				int pidx = App.getInstance().data.playingNinja;
				
				drawPopupFrame(17);
				drawPopupTitle(ninja_name[pidx], 32, Color.WHITE);
				drawPopupContent(ninja_desc[pidx], 20, Color.WHITE);
				break;
			case PopupType_Gift:
				drawPopupFrame(16);
				drawPopupTitle("* 선물이 도착했습니다.", 32, Color.WHITE);
				drawPopupContent(giftmsg, 20, Color.WHITE);
				break;
			}
		}
		
		// Request purchase delayed
		if (isPurchaseRequested)
		{
			// Cleared before the purchase starts so it runs only once per accepted offer.
			isPurchaseRequested = false;
			
			final MainActivity act = App.getInstance().mainActivity;
			// The callback has to be registered before pushPurchase so that onDialogReady receives
			// the dialog the activity creates.
			act.setDialogReadyCallback(new ActionEx() {
				public void work(Object arg0) {
					onDialogReady((PurchaseDialog)arg0);
				}
			});
			App.getInstance().mainActivity.pushPurchase(purchaseArg);
		}
	}
	
	@Override
	public void onTouchUp(PointF point)
	{
		if (!isPopupVisible && hitTest(point, vi_ninja))
		{
			pv_ninja.onTouchUp(point);
		}
	}
	
	@Override
	public void onTouchMove(PointF point)
	{
		if (!isPopupVisible)
		{
			if (hitTest(point, vi_ninja))
			{
				pv_ninja.onTouchMove(point);
			}
			else if (!pv_ninja.isAnimating())
			{
				// A drag that leaves the viewer is ended here as a touch-up, but only if the
				// viewer is not already animating.
				pv_ninja.onTouchUp(point);
			}
		}
	}
	
	@Override
	public void onTouchDown(PointF point)
	{
		if (!isPopupVisible)
		{
			if (hitTest(point, btn_play))
			{
				int playing_ninja = pv_ninja.getIndex() + 1;
				
				App.getInstance().data.playingNinja = playing_ninja;
				
				// Ninja 2 can always be played; the others need their unlock flag, otherwise the
				// ninja offer popup opens.
				if (playing_ninja == 2 || App.getInstance().storage.unlock_ninja[playing_ninja] == true)
				{
					navigateTo(65824);
				}
				else
				{
					isPopupVisible = true;
					popuptype = PopupType_Ninja;
				}
			}
			else
			{
				for (int i=0; i<ItemCount; i++)
				{
					if (hitTest(point, btn_itembuy + i))
					{
						// Tapping the already selected item opens its offer, and tapping a
						// different one only selects it and shows its description.
						if (itembuy_pick == i)
						{
							// Second tab down
							isPopupVisible = true;
							popuptype = PopupType_Shop;
							
							sndbank.play(GameResourcePath.snd_action, false);
						}
						else
						{
							// Tab 1
							sndbank.play(GameResourcePath.snd_action, false);
							
							itembuy_pick = i;
							
							tbox_desc.setText(items_desc[itembuy_pick]);
							tbox_desc.measureBoundary();
						}
						
						break;
					}
				}
				
				// The buy button works only once an item has been selected.
				if (itembuy_pick != -1 && hitTest(point, btn_buy))
				{
					isPopupVisible = true;
					popuptype = PopupType_Shop;
					
					sndbank.play(GameResourcePath.snd_action, false);
					
					return;
				}
				
				if (hitTest(point, vi_ninja))
				{
					pv_ninja.onTouchDown(point);
				}
			}
		}
		else
		{
			switch(popuptype)
			{
			case PopupType_Gift:
				if (hitTestPopup(point, "btn_popup_ok"))
				{
					isPopupVisible = false;
					popuptype = PopupType_Shop;
				}
				break;
				
			case PopupType_Shop:
				if (hitTestPopup(point, "btn_popup_yes"))
				{
					isPopupVisible = false;
					
					sndbank.play(GameResourcePath.snd_action, false);
					
					// Delayed purchase
					isPurchaseRequested = true;
					purchaseArg = itembuy_pick;
				}
				else if (hitTestPopup(point, "btn_popup_no"))
				{
					isPopupVisible = false;
					
					sndbank.play(GameResourcePath.snd_action, false);
				}
				break;
				
			case PopupType_Ninja:
				if (hitTestPopup(point, "btn_popup_yes"))
				{
					isPopupVisible = false;
					
					sndbank.play(GameResourcePath.snd_action, false);
					
					// Delayed purchase
					isPurchaseRequested = true;
					// Encodes the ninja as 17 to 19 so cb and getMatchingPID can tell it apart
					// from item ids 0 to 9.
					purchaseArg = App.getInstance().data.playingNinja+16;
				}
				else if (hitTestPopup(point, "btn_popup_no"))
				{
					isPopupVisible = false;
					
					sndbank.play(GameResourcePath.snd_action, false);
				}
				break;
			}
		}
	}
	
	/**
	 * Called by the activity once the purchase dialog exists; the dialog is kept so cb can close
	 * it after the result.
	 */
	void onDialogReady(PurchaseDialog dlg)
	{
		pdlg = dlg;
		pdlg.showDialog(purchaseArg, cb);
	}
	
	@Override
	public void onBackPressed(EventArgs args)
	{
		if (isPopupVisible)
		{
			isPopupVisible = false;
			// Back is always consumed: it closes an open popup first and leaves the scene only
			// when no popup is shown.
			args.isHandled = true;
			
			if (popuptype == PopupType_Gift)
			{
				popuptype = PopupType_Shop;
			}
		}
		else
		{
			navigateTo(65792);
			args.isHandled = true;
		}
	}
	
	@Override
	public void onDestroy()
	{
		App.getInstance().data.flag = itembuy_pick;
		App.getInstance().data.save(false);
	}
	
	@Override
	public void bindDisplay(Display disp)
	{
		super.bindDisplay(disp);
		// Child controls draw on their own, so they must be bound to the same display as the
		// scene.
		tbox_desc.bindDisplay(disp);
		pv_ninja.bindDisplay(disp);
	}
}
