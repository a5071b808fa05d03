/*
 * Gift lookup built on WebUtils and the app's invoker.
 */
package callara.diet;

import java.util.ArrayList;
import java.util.List;

import callara.common.StringPair;
import callara.common.action.ActionEx;
import callara.common.utils.DeviceUtils;
import callara.common.utils.WebUtils;
import callara.diet.scene.SceneMainMenu;

public class DietUtils {
	/** Asks the game server for gifts to this phone; cb gets the page, or null on failure, on the game's thread. */
	public static void checkGift(ActionEx cb) {
		List<StringPair> args = new ArrayList<>();
		// When there is no phone number, WebUtils sends an empty value.
		args.add(new StringPair("phoneid", DeviceUtils.getPhoneNumber()));
		args.add(new StringPair("market", GameConstants.market));
		// The reply arrives on the worker thread and is posted through the app's invoker to the
		// thread that built it.
		WebUtils.postAsync(SceneMainMenu.webhost + "gift.aspx", args.iterator(), page -> App.getInstance().invoker.invoke(page, cb));
	}
}
