/*
 * String tags for the app stores a build can target, one per store.
 */
package callara.diet.pay;

public class MarketType {
	
	//스토어 종류
	public static final String LG = "LGUP_oz";
	public static final String Naver = "naver";
	public static final String KT = "KT_olleh";
	public static final String SK = "SK_Tstore";
	public static final String Google = "Google_play";
}
