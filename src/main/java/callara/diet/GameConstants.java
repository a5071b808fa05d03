/*
 * Market settings and the query strings and store address built from them.
 */
package callara.diet;

import android.net.Uri;

import callara.common.utils.DeviceUtils;
import callara.diet.pay.MarketType;

public class GameConstants {
	/** The market this build sells through. */
	public static final String market = MarketType.Google;

	public static String getMarketQuery() {
		return "market=" + market;
	}

	/** The query the charge, item-gift and banner pages take: the player's phone and the market. */
	public static String getMobineQuery() {
		String phone = DeviceUtils.getPhoneNumber();
		// The phone is percent-encoded, and when it is unknown phoneid is sent empty.
		return "phoneid=" + (phone == null ? "" : Uri.encode(phone)) + "&" + getMarketQuery();
	}

	public static String getAppDownloadPage() {
		// The store page for this app's package.
		return "https://play.google.com/store/apps/details?id=" + App.getInstance().getPackageName();
	}
}
