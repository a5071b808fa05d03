/*
 * Checks the first steps after launch. The logo runs for at least 3 s and then leads to the terms
 * or, once agreed, to the notify scene, freeing the logo image. GameStorage and GameData written
 * with save come back intact in new instances that read the same names.
 */
package callara.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import callara.diet.scene.SceneAskAgree;
import callara.diet.scene.SceneLogo;
import callara.diet.scene.SceneNotify;

public class StartTest extends GameTest {
	@Test
	public void logoRunsThenTermsOnFirstStart() {
		start();
		assertTrue(scene() instanceof SceneLogo);
		frames(3000);
		// 3000 ms gives about 90 ticks, so a count above 80 shows the loop ran.
		assertTrue(app().data.renderCount > 80);
		assertTrue(scene() instanceof SceneLogo);
		frames(3500);
		assertTrue(scene() instanceof SceneAskAgree);
		assertEquals(null, app().imgbank.get("images/scene/logo.jpg"));
	}

	@Test
	public void logoGoesToNotifyOnceAgreed() {
		start();
		app().storage.isAgreed = true;
		frames(6500);
		assertTrue(scene() instanceof SceneNotify);
	}

	@Test
	public void savedStateSurvivesRestart() {
		start();
		GameStorage s = app().storage;
		s.isAgreed = true;
		s.isIntroFirst = false;
		s.unlock_char2 = true;
		s.unlock_ninja[3] = true;
		s.c2dmkey = "key";
		s.items.set(2, 7);
		s.highScore = 12345;
		s.save(false);
		app().data.flag = 5;
		app().data.lastReplyDialogPushedTime = 99;
		app().data.save(false);

		// A new instance with the same name reads what save wrote, standing in for a restart.
		GameStorage t = new GameStorage("storage", app());
		assertTrue(t.isAgreed);
		assertFalse(t.isIntroFirst);
		assertTrue(t.unlock_char2 && t.unlock_ninja[3] && !t.unlock_ninja[1]);
		assertEquals("key", t.c2dmkey);
		assertEquals(7, t.items.get(2));
		assertEquals(12345, t.highScore);
		GameData d = new GameData("data", app());
		assertEquals(5, d.flag);
		assertEquals(99, d.lastReplyDialogPushedTime);
	}
}
