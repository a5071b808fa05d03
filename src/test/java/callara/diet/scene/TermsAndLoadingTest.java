/*
 * Checks the terms scene shown after 7000 ms of start-up frames. Agree at (140, 676) is saved and
 * leads to the notify scene, while disagree at (340, 676) or back finishes the activity. A further
 * test checks that loading fills the image bank and fonts before the menu appears.
 */
package callara.diet.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import callara.diet.GameResourcePath;
import callara.diet.GameStorage;
import callara.diet.GameTest;
import callara.diet.TFonts;

public class TermsAndLoadingTest extends GameTest {
	@Test
	public void agreeIsSavedAndGoesToNotify() {
		start();
		frames(7000);
		assertTrue(scene() instanceof SceneAskAgree);
		tap(140, 676);
		assertTrue(scene() instanceof SceneNotify);
		assertTrue(new GameStorage("storage", app()).isAgreed);
	}

	@Test
	public void disagreeOrBackClosesTheApp() {
		start();
		frames(7000);
		tap(340, 676);
		assertTrue(main.isFinishing());
		assertFalse(new GameStorage("storage", app()).isAgreed);

		// A second start() begins again from launch for the back-button case.
		start();
		frames(7000);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void loadingPutsEveryImageAndFontThenShowsTheMenu() throws Exception {
		toMenu();
		for (String path : SceneLoading.Images)
			assertNotNull(path, app().imgbank.get(path));
		for (String path : ScenePlay.Images)
			assertNotNull(path, app().imgbank.get(path));
		assertNotNull(TFonts.item);
		// The loading screen's own image is released once the menu shows.
		assertTrue(app().imgbank.get(GameResourcePath.img_loading) == null);
	}
}
