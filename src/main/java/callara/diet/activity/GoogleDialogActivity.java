/*
 * Opens a portrait pay screen and reports itself to mainActivity through onPurchaseDialogReady.
 * mainActivity then calls showDialog with an integer index, which is mapped to a product ID and
 * passed to BillingController.requestPurchase. cb and arg are stored on App before the request is
 * made. close() and the back key both resume the game before the activity ends.
 */
package callara.diet.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.robotmedia.billing.BillingController;

import callara.common.PurchaseDialog;
import callara.common.action.ActionDialog;
import callara.diet.App;
import callara.diet.all.R;

public class GoogleDialogActivity extends Activity implements PurchaseDialog {
	public static final String ItemID_1500 = "angry_1500one";
	public static final String ItemID_4900 = "angry_4900one";
	public static final String ItemID_5900 = "angry_5900one";
	public static final String ItemID_7900 = "angry_7900one";
	public static final String ItemID_9900 = "angry_9900one";
	public static final String ItemID_39900 = "angry_39000one";
	Object arg;
	ActionDialog cb;
	FrameLayout rootlayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pay);
		rootlayout = (FrameLayout)findViewById(R.id.rootlayout);
		App.getInstance().mainActivity.onPurchaseDialogReady(this);
	}
	@Override
	public void showDialog(Object arg, ActionDialog cb) {
		this.cb = cb;
		this.arg = arg;
		String pID = null;
		// arg must be an Integer. Indexes 0-3 and 10-13 share ItemID_1500 and 4-7 share
		// ItemID_4900. 8 and 16 both map to ItemID_9900, 14 and the ninjas 17-19 to ItemID_5900.
		// An index outside 0-19 leaves pID null.
		switch((Integer)arg)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 10:
		case 11:
		case 12:
		case 13:
			pID = ItemID_1500;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			pID = ItemID_4900;
			break;
		case 8:
			pID = ItemID_9900;
			break;
		case 9:
			pID = ItemID_39900;
			break;

		case 14:
		case 17:
		case 18:
		case 19:
			pID = ItemID_5900;
			break;
		case 15:
			pID = ItemID_7900;
			break;
		case 16:
			pID = ItemID_9900;
			break;
		}
		// arg.toString() runs after the switch, so a null arg has already failed at the cast.
		Log.d("purchase idx", arg.toString());
		requestPurchase(pID);
	}
	@Override
	public void close() {
		// Delegates to onBackPressed so that closing and pressing back both resume the game.
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		App.getInstance().game.resume();
		super.onBackPressed();
	}
	/**
	 * Stores cb and arg on App before calling BillingController. pID is passed through unchanged
	 * even when it is null.
	 */
	void requestPurchase(String pID) {
		App.getInstance().billcb = cb;
		App.getInstance().billarg = arg;
		BillingController.requestPurchase(this, pID, true);
	}
}
