/*
 * Runs the real app under Robolectric with native drawing, stepping the main looper in 33 ms
 * slices and acting each time the game's current scene object changes, once at least one frame has
 * been rendered.
 */
package callara.diet.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import callara.common.Scene;
import callara.diet.App;

/**
 * Starts the game as the launcher does (App, then MainActivity) and lets its frames run for
 * -Dseconds (10 by default), printing each scene it shows and saving its first frame to
 * target/screens. Run: mvn -B test -Dtest=StartGame [-Dseconds=30]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	@Test
	public void run() throws Exception {
		// setup() takes MainActivity through create, start, resume and visible, as a real launch
		// would.
		Robolectric.buildActivity(MainActivity.class).setup();
		File dir = new File("target/screens");
		dir.mkdirs();
		Scene shown = null;
		int n = 0;
		// Long.getLong reads a system property. With the default of 10 seconds the loop makes 304
		// passes, t = 0, 33, … 9999.
		for (long t = 0; t < Long.getLong("seconds", 10) * 1000; t += 33) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
			Scene scene = App.getInstance().game.scene;
			// Scenes are compared by identity, so each new scene instance is captured once. The
			// renderCount check keeps a scene from being captured before anything has been drawn.
			if (scene != shown && App.getInstance().data.renderCount > 0) {
				shown = scene;
				String name = String.format("%02d-%s", n++, scene.getClass().getSimpleName());
				System.out.println(t + " ms: " + name);
				// One more 33 ms step lets the new scene draw before its bitmap is written. The
				// two-digit counter keeps the files in the order the scenes appeared.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
				try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
					App.getInstance().mainActivity.display.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		}
	}
}
