/*
 * Runs the whole report once, in onCreate. A back press resets savedscene to 0, saves the data and
 * finishes mainActivity before this activity closes.
 */
package callara.diet.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import callara.common.StringPair;
import callara.common.utils.DebugUtils;
import callara.common.utils.DeviceUtils;
import callara.common.utils.WebUtils;
import callara.diet.App;
import callara.diet.all.R;

/**
 * Crash report screen. It prepends a device header to the "msg" extra, shows the result and posts
 * it as one "content" field, then calls DebugUtils.throwException().
 */
public class DebugActivity extends Activity{


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String msg = getIntent().getStringExtra("msg");

		setContentView(R.layout.debug);
		TextView tv = (TextView)findViewById(R.id.tv_debugmsg);
		tv.setMovementMethod(new ScrollingMovementMethod());

		ArrayList<StringPair> args = new ArrayList<StringPair>();
		// The "Release:" line has no value after its label.
		String Header = "Release: \n";
		Header += "Model: " + DeviceUtils.getModel() + "\n";
		Header += "Memory Capacity: " + DeviceUtils.getMemoryCapacity() + "\n";
		Header += "Allocated Memory: " + DeviceUtils.getAllocatedMemory() + "\n";
		Header += "Resolution: " + DeviceUtils.getDisplayWidth() + " x " + DeviceUtils.getDisplayHeight() + "\n";
		Header += "OS Version: " + DeviceUtils.getVersion() + "\n";
		Header += "App Version: " + App.getInstance().getAppVersion() + "\n";
		// The posted content and the displayed text are the same string. A null "msg" extra
		// appears as the text "null" through string concatenation.
		args.add(new StringPair("content", Header + msg));
		tv.setText(Header + msg);
		WebUtils.post("http://crashreport.example:8040/report.aspx", args.iterator());
		// Called last, after the text has been set and the post started.
		DebugUtils.throwException();
	}
	@Override
	public void onBackPressed() {
		// savedscene is set before save(false) so that the reset value is the one written.
		App.getInstance().data.savedscene = 0;
		App.getInstance().data.save(false);
		App.getInstance().mainActivity.finish();
		super.onBackPressed();
	}
}
