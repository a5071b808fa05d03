/*
 * Shows a web page in a full-screen portrait activity. The URI, web view size, margins, background
 * color and close-button visibility all come from intent extras. It registers itself as App's
 * webActivity on creation and clears that reference on every exit path. The WebView is set up and
 * loaded through a ThreadInvoker started from ThreadEx.invoke. Back and the close button both
 * resume the game and report RESULT_CANCELED, and both are ignored for a short time after opening.
 */
package callara.diet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import callara.common.Disposable;
import callara.common.ThreadEx;
import callara.common.ThreadInvoker;
import callara.common.action.ActionEx;
import callara.common.utils.DeviceUtils;
import callara.diet.App;
import callara.diet.GameResourcePath;
import callara.diet.all.R;

public class WebActivity extends Activity implements Disposable {
	public WebActivity() {
		super();
	}
	
	Context ctx;
	
	String targetUri;
	FrameLayout layout_root;
	LinearLayout layout_inner;
	ThreadInvoker invoker;
	
	int width;
	int height;
	int offset_x;
	int offset_y;
	int bgcolor;
	
	long createdTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		App.getInstance().webActivity = this;
		// Timestamp read by the back and close handlers to ignore presses right after opening.
		createdTime = ThreadEx.getCurrentTime(); 
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		ctx = this;
		
		Intent intent = getIntent();
		targetUri = intent.getStringExtra("uri");
		// Missing extras fall back to a 480×800 view at offset 0,0 with background color 0; a
		// missing uri leaves targetUri null.
		width = intent.getIntExtra("width", 480);
		height = intent.getIntExtra("height", 800);
		offset_x = intent.getIntExtra("offset_x", 0);
		offset_y = intent.getIntExtra("offset_y", 0);
		bgcolor = intent.getIntExtra("bgcolor", 0);
		final boolean closer = intent.getBooleanExtra("closer", false);
		
		setContentView(R.layout.web);
		
		layout_root = (FrameLayout)findViewById(R.id.layout_web_root);
		layout_inner = (LinearLayout)findViewById(R.id.layout_web_inner);
		
		float scaleW = DeviceUtils.getScaleWidth();
		float scaleH = DeviceUtils.getScaleHeight();
		// Averaging with 1 halves the device scaling for the close button; for example, a scale of
		// 2.0 becomes 1.5 and 0.5 becomes 0.75.
		scaleW = (scaleW + 1.0f) / 2;
		scaleH = (scaleH + 1.0f) / 2;
		
		View closeView = findViewById(R.id.view_close);
    	ViewGroup.LayoutParams closeLayoutParams = closeView.getLayoutParams();
    	closeLayoutParams.width = (int)(closeLayoutParams.width * scaleW); 
    	closeLayoutParams.height = (int)(closeLayoutParams.height * scaleH); 
    	closeView.setLayoutParams(closeLayoutParams);
    	if (closer) {
    		closeView.setVisibility(View.VISIBLE);
    	}
		
		// The params are copied from the current ones so that only the margins change.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_inner.getLayoutParams());
		params.leftMargin = offset_x;
		params.topMargin = offset_y;
		layout_inner.setLayoutParams(params);
		
    	LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(closeView.getLayoutParams());
    	closeParams.gravity = Gravity.RIGHT;
    	closeView.setLayoutParams(closeParams);
		
		// Sizes the WebView from the extras, turns JavaScript on, clears the cache and sets
		// LOAD_NO_CACHE, then loads targetUri.
		invoker = new ThreadInvoker(new ActionEx(){
			@Override
			public void work(Object arg) {
				WebView wv = (WebView)findViewById(R.id.webview);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wv.getLayoutParams());
				params.width = width;
				params.height = height;
				wv.setLayoutParams(params);
				wv.setBackgroundColor(bgcolor);
				
				WebSettings set = wv.getSettings();
				set.setJavaScriptEnabled(true);
				set.setCacheMode(WebSettings.LOAD_NO_CACHE);
				wv.clearCache(true);
				wv.loadUrl(targetUri);
			}
		});
		
		ThreadEx.invoke(null, new ActionEx() {
			@Override
			public void work(Object arg) {
				invoker.invoke(null);
			}
		});
	}
	

	@Override
	public void onBackPressed() {
		// Back is ignored for 3000 ms after creation. An IllegalStateException from super is
		// swallowed after the game has already resumed.
		if (ThreadEx.getCurrentTime() - createdTime >= 3000) {
			App.getInstance().webActivity = null;
			App.getInstance().game.resume();
			setDialogResult(Activity.RESULT_CANCELED);
			try {
				super.onBackPressed();
			}
			catch (IllegalStateException ex) {
			}
		}
	}
	
	public void btnok_onClick(View v) {
		// The close button has a shorter 1000 ms guard and, unlike back, plays the action sound.
		if (ThreadEx.getCurrentTime() - createdTime >= 1000) {
			App.getInstance().webActivity = null;
			App.getInstance().sndbank.play(GameResourcePath.snd_action, false);
			App.getInstance().game.resume();
			setDialogResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * When a banner activity exists, the result goes to the game's onDialogClose instead of
	 * setResult.
	 */
	void setDialogResult(int result) {
		if (App.getInstance().bannerActivity != null) {
			App.getInstance().game.onDialogClose(result);
		}
		else {
			setResult(result);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public void dispose() {
		// Finishes without resuming the game or reporting a result, unlike the back and
		// close-button paths.
		App.getInstance().webActivity = null;
		finish();
	}	
}
