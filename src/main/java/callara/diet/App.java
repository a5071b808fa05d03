/*
 * The process-wide state holder, reached through the static getInstance. onCreate builds the
 * shared loader, banks, invoker and both storages, and registers the billing observer. The
 * activities and the game are stored in the public fields. A purchase sets billcb and billarg
 * before it starts, and the observer delivers the outcome to that callback.
 */
package callara.diet;

import android.app.Application;
import android.content.pm.PackageManager;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.IBillingObserver;

import callara.common.Game;
import callara.common.ImageBank;
import callara.common.ResourceLoader;
import callara.common.SoundBank;
import callara.common.ThreadInvoker;
import callara.common.action.ActionDialog;
import callara.common.utils.DeviceUtils;
import callara.diet.activity.BannerActivity;
import callara.diet.activity.MainActivity;
import callara.diet.activity.WebActivity;

/**
 * The application: holds the game's banks, saved state and the activities on show.
 */
public class App extends Application {
	/**
	 * Null until onCreate runs, so getInstance must not be used before then.
	 */
	static App instance;

	public MainActivity mainActivity;
	public WebActivity webActivity;
	public BannerActivity bannerActivity;
	public Game game;

	public ResourceLoader loader;
	public ImageBank imgbank;
	public SoundBank sndbank;
	public ThreadInvoker invoker;
	public GameStorage storage;
	public GameData data;

	// The Google purchase in progress: its scene callback and argument.
	public ActionDialog billcb;
	public Object billarg;

	// One observer for the process: a purchase's outcome goes to the callback of the App running now.
	static final IBillingObserver billingObserver = (itemId, purchased) -> {
		App app = getInstance();
		// The item id is ignored. The stored billarg and the purchased flag go to the callback,
		// and nothing happens when no callback is set.
		if (app.billcb != null) app.billcb.onReturn(app.billarg, purchased);
	};

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the code below and the observer can reach the app.
		instance = this;
		DeviceUtils.init(this);
		loader = new ResourceLoader(getAssets());
		imgbank = new ImageBank();
		sndbank = new SoundBank(getAssets());
		// Built on the thread running onCreate, so invoker.invoke posts work to that thread.
		invoker = new ThreadInvoker(null);
		// Both storages load their saved values when constructed.
		storage = new GameStorage("storage", this);
		data = new GameData("data", this);
		BillingController.registerObserver(billingObserver);
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for an unknown version.
			return "";
		}
	}
}
