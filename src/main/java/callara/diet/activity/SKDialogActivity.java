/*
 * Runs the billing library's purchase flow in a full-screen portrait activity. Once created, it
 * hands itself to the main activity as the purchase dialog. showDialog then sets up the library,
 * maps a product index to an item ID and opens the library's purchase dialog. Results come back
 * through an SKDialogListener built around the caller's ActionDialog, which also carries the index
 * in its static arg.
 */
package callara.diet.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLibSetting;

import callara.common.PurchaseDialog;
import callara.common.action.ActionDialog;
import callara.common.utils.DebugUtils;
import callara.diet.App;
import callara.diet.all.R;
import callara.diet.pay.SKDialogListener;

public class SKDialogActivity extends IAPActivity implements PurchaseDialog {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	// Window features must be requested before setContentView adds content, so this call has
    	// to stay ahead of it.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		setContentView(R.layout.pay);
		rootlayout = (FrameLayout)findViewById(R.id.rootlayout);
		
		// Registration comes after setContentView, so rootlayout is already set when the main
		// activity starts using this dialog.
		App.getInstance().mainActivity.onPurchaseDialogReady(this);
	}

	final String AppID = "YOUR_TSTORE_APP_ID";
	
	final String BP_IP = null;
	final int BP_Port = 0;
	
	public static final String ItemID_100    = "0900534997";
	public static final String ItemID_900    = "0900534998"; 
	public static final String ItemID_4900   = "0900534999";
	public static final String ItemID_5900   = "0900546457";
	public static final String ItemID_7900   = "0900546458"; 
	public static final String ItemID_9900   = "0900535956"; 
	public static final String ItemID_39900   = "0900535000";
	
	FrameLayout rootlayout;
	
	/** 결제 라이브러리 초기화 */
	public void initIAPLib() throws Exception{
		IAPLibSetting sSetting = new IAPLibSetting();
		sSetting.AppID = AppID;
		sSetting.BP_IP = BP_IP;
		sSetting.BP_Port = BP_Port;
		// The listener keeps cb from construction, so cb has to be assigned before initIAPLib
		// runs.
		sSetting.ClientListener = new SKDialogListener(cb);
		IAPLibInit(sSetting);
	}
	
	public SKDialogActivity() {
		
	}
	
	ActionDialog cb;
	Object arg;

	@Override
	public void showDialog(Object arg, ActionDialog cb) {
		this.cb = cb;
		try {
			initIAPLib();
		} catch (Exception e) {
			throw new RuntimeException();
		}
		
		String pID = null;
		// arg must be an Integer: any other type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		int pidx = (Integer)arg;
		// Several indices share an item; for example, 0–3 and 10–13 all buy ItemID_900. Indices
		// outside 0–19 leave pID null.
		switch (pidx) {
			case 0:
			case 1:
			case 2:
			case 3:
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
				pID = ItemID_39900;
				break;
			
			
			case 10:
			case 11:
			case 12:
			case 13:
				pID = ItemID_900;
				break;
				
			case 14:
				pID = ItemID_5900;
				break;
			case 15:
				pID = ItemID_7900;
				break;
				
			case 16:
				pID = ItemID_9900;
				break;
				
				
			case 17:
			case 18:
			case 19:
				pID = ItemID_5900;
				break;
		}
		
		// process purchase
		Log.d("purchase idx", arg.toString());
		// Set after initIAPLib because the SKDialogListener constructor resets arg to null.
		SKDialogListener.arg = arg;
		SKDialogListener.isProcessing = true;
		try {
			popPurchaseDlg(pID, null, null, null);
		}
		catch (Exception e) {
			DebugUtils.throwException();
		}
	}

	@Override
	public void close() {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// close() and the back key both end here, so the game resumes and isProcessing clears
		// however the dialog is left.
		App.getInstance().game.resume();
		SKDialogListener.isProcessing = false;
		super.onBackPressed();
	}
}
