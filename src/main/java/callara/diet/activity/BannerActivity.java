/*
 * Shows a web page in a portrait, full-screen activity, sized and offset from intent extras (width
 * and height default to 480x800, offsets and background colour to 0). The activity registers
 * itself on App so that dispose() can later clear that reference and finish it. The WebView is
 * configured inside a ThreadInvoker, which is invoked from an action handed to ThreadEx.invoke.
 * Back presses go to the game and touches on the activity go to mainActivity.
 */
package callara.diet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import callara.diet.App;

public class BannerActivity extends Activity implements Disposable {
	FrameLayout layout_root;
	LinearLayout layout_inner;
	ThreadInvoker invoker;
	String targetUri;
	int offset_x, offset_y;
	int width, height;
	int bgcolor;
	Context ctx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().bannerActivity = this;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// On Android, requestWindowFeature must come before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.ctx = this;
		Intent intent = getIntent();
		targetUri = intent.getStringExtra("uri");
		width = intent.getIntExtra("width", 480);
		height = intent.getIntExtra("height", 800);
		offset_x = intent.getIntExtra("offset_x", 0);
		offset_y = intent.getIntExtra("offset_y", 0);
		bgcolor = intent.getIntExtra("bgcolor",0);
		setContentView(callara.diet.all.R.layout.banner);
		layout_root = (FrameLayout)findViewById(callara.diet.all.R.id.layout_banner_root);
		layout_inner = (LinearLayout)findViewById(callara.diet.all.R.id.layout_banner_inner);
		// Copies the inner layout's params and applies offset_x and offset_y as left and top
		// margins, which shifts the banner within the root.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_inner.getLayoutParams());
		params.leftMargin = offset_x;
		params.topMargin = offset_y;
		layout_inner.setLayoutParams(params);
		
		invoker = new ThreadInvoker(new ActionEx() {
			@Override
			public void work(Object arg) {
				WebView wv = (WebView)findViewById(callara.diet.all.R.id.webview_banner);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wv.getLayoutParams());
				params.width = width;
				params.height = height;
				wv.clearCache(true);
				wv.setLayoutParams(params);
				wv.setBackgroundColor(bgcolor);
				wv.setVerticalScrollBarEnabled(false);
				wv.setHorizontalScrollBarEnabled(false);
				// Returns true only for ACTION_MOVE, which consumes drags so the page is not
				// scrolled. Taps and the other actions still reach the WebView.
				wv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return event.getAction() == MotionEvent.ACTION_MOVE;
					}
				});
				WebSettings settings = wv.getSettings();
				settings.setJavaScriptEnabled(true);
				// Together with clearCache(true) above, this keeps the page from being served from
				// cache on each load.
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				wv.loadUrl(targetUri);
			}
		});
		ThreadEx.invoke(null, new ActionEx() {
			@Override
			public void work(Object arg) {
				invoker.invoke(null);
			}
		});
		// The flag is reset at the end of onCreate, after the setup has been handed off.
		App.getInstance().data.isPushingBanner = false;
	}

	@Override
	public void dispose() {
		// Clears App's reference before finish() so the App no longer holds this activity.
		App.getInstance().bannerActivity = null;
		finish();
	}
	@Override
	public void onBackPressed() {
		App.getInstance().game.onBackPressed();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return App.getInstance().mainActivity.raiseOnTouchEvent(event);
	}
}
