/*
 * Purchase screen built on LguIAPLib, reported to mainActivity through onPurchaseDialogReady just
 * like the Google variant. showDialog builds a new IAPLibSetting around an LGDialogListener that
 * wraps the current callback, initialises the library, maps the integer index to a product ID and
 * pops the purchase dialog. State shared with the listener lives in its static fields arg and
 * isProcessing, and a back press clears isProcessing.
 */
package callara.diet.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.vo.IAPLibSetting;

import callara.common.PurchaseDialog;
import callara.common.action.ActionDialog;
import callara.diet.App;
import callara.diet.all.R;
import callara.diet.pay.LGDialogListener;

public class LGDialogActivity extends LguIAPLib implements PurchaseDialog {
	public static final String ItemID_39000 = "Q02D10165222";
	public static final String ItemID_9900 = "Q02D10165225";
	public static final String ItemID_4900 = "Q02D10165223";
	public static final String ItemID_7900 = "Q02D10165227";
	public static final String ItemID_5900 = "Q02D10165226";
	public static final String ItemID_900 = "Q02D10165224";
	/**
	 * These four finals are passed straight into IAPLibSetting, and AppID is also passed to
	 * lguIABpopPurchaseDlg.
	 */
	final String BP_IP = null;
	final String BP_Port = "0";
	final String AppID = "YOUR_LGU_APP_ID";
	final boolean isCommercialMode = true;

	IAPLibSetting setting;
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
	/**
	 * Wraps the current cb in a new LGDialogListener, so cb must be set before this runs.
	 */
	public void initIAPLib() {
		setting = new IAPLibSetting(this, AppID, BP_IP, BP_Port, isCommercialMode, new LGDialogListener(cb));
		LguIAPLibInit(setting);

	}
	@Override
	public void showDialog(Object arg, ActionDialog cb) {
		this.cb = cb;
		// Runs after cb is assigned on the line above, so the listener gets this call's callback.
		// It also rebuilds the setting on every showDialog.
		initIAPLib();

		String pID = null;
		// Same index groups as GoogleDialogActivity. 8 and 16 both map to ItemID_9900, and an
		// index outside 0-19 leaves pID null.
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
			// Indexes 0 to 3 and 10 to 13 map to ItemID_900 here, where the Google variant uses
			// its 1500 product.
			pID = ItemID_900;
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
			pID = ItemID_39000;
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
		Log.d("purchase idx", arg.toString());
		// The listener's static fields are set before the dialog opens so that they are in place
		// for its callbacks.
		LGDialogListener.arg = arg;
		LGDialogListener.isProcessing = true;
		lguIABpopPurchaseDlg(LGDialogActivity.this, AppID, pID, null, null, setting);
	}
	@Override
	public void close() {
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		App.getInstance().game.resume();
		// Clears the processing flag that showDialog set, then resumes the game and closes.
		LGDialogListener.isProcessing = false;
		super.onBackPressed();
	}
}
