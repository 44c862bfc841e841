/*
 * Builds a fresh, fully set-up menu activity under Robolectric for each test and checks it from
 * the outside. The tests read its window flags, whether its buttons are visible and where its
 * banner sits. They also check which intent each button or the back key starts, and whether the
 * menu then finishes.
 */
package com.velvato.prank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The menu's jobs: it opens, Ready starts the crack service, Settings opens, back closes. */
@RunWith(RobolectricTestRunner.class)
public class CrackScreenActivityTest {

	/**
	 * setup() runs create, start, resume and visible, so the views are laid out and isShown can
	 * return true.
	 */
	private final ActivityController<CrackScreenActivity> controller =
			Robolectric.buildActivity(CrackScreenActivity.class).setup();
	private final CrackScreenActivity menu = controller.get();

	@Test
	public void opensWithoutTitleKeepingTheScreenOnWithButtonsAndBanner() {
		assertTrue(menu.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((menu.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(menu.findViewById(R.id.btnReady).isShown());
		assertTrue(menu.findViewById(R.id.btnSetting).isShown());
		RelativeLayout adLayout = menu.findViewById(R.id.adRelative);
		// The banner view must be the first child of its layout, so the activity places it there
		// itself.
		assertSame(menu.adView, adLayout.getChildAt(0));
	}

	@Test
	public void readyStartsTheCrackServiceAndCloses() {
		menu.findViewById(R.id.btnReady).performClick();
		// Robolectric records a started service instead of running it, so the next started service
		// is the one the Ready click asked for.
		Intent started = shadowOf(menu).getNextStartedService();
		assertEquals(CrackScreen.class.getName(), started.getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void settingsButtonOpensSettings() {
		menu.findViewById(R.id.btnSetting).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		// Settings opens on top of the menu, so, unlike Ready, it leaves the menu running.
		assertFalse(menu.isFinishing());
	}

	@Test
	public void backKeyCloses() {
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
