/*
 * Builds the settings activity for each test and works it as a user would. click finds a
 * preference's row in the list and taps it, choose then picks a value in the list dialog that
 * opens, and started reads the next activity the screen launched. The first test follows the saved
 * choices into a started crack service, checking the crack image, vibration and sound it uses. The
 * link tests first check the store URI. They then make a browser the only handler for the web page
 * and check that the screen falls back to it.
 */
package com.velvato.prank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The settings screen's jobs: its preferences, links, share buttons and ways out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

	/** Taps the row of the preference with this key in the settings list. */
	private void click(String key) {
		// Only adapter items that are Preference objects are compared by key, and the matching row
		// is clicked by its position and id.
		ListView list = settings.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
				list.performItemClick(null, i, rows.getItemId(i));
				// The looper is idled so that work the click posted, such as opening a dialog, has
				// run before the caller goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A key with no row fails the test instead of doing nothing.
		fail("no row for " + key);
	}

	/** Taps a list preference's row, then the entry with this value in its dialog. */
	private void choose(String key, String value) {
		click(key);
		// findIndexOfValue gives the value's position in the preference's entry values, which is
		// the dialog item to click; a value not in the list gives -1.
		int entry = ((ListPreference) settings.findPreference(key)).findIndexOfValue(value);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void chosenSettingsAreSavedAndReadByTheCrackService() {
		choose("prefTrigger", "Timer");
		choose("shakebreak", "4");
		choose("shakefix", "3");
		choose("timer", "1");
		choose("timer_fix", "10");
		// One tap each on the sound and vibrate rows; the checks below show sound saved as true.
		click("sound");
		click("vibrate");
		choose("Sound", "2");
		choose("image", "7");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("Timer", prefs.getString("prefTrigger", null));
		assertEquals("4", prefs.getString("shakebreak", null));
		assertEquals("3", prefs.getString("shakefix", null));
		assertEquals("10", prefs.getString("timer_fix", null));
		assertTrue(prefs.getBoolean("sound", false));

		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The service reads the saved choices: Timer with timer 1 cracks within the second idled,
		// image 7 shows crack8, Sound 2 plays sound3, and vibrate gives the 50 ms buzz.
		Robolectric.buildService(CrackScreen.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Overlay.colourOf(R.drawable.crack8), Overlay.centre());
		assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(DataSource.toDataSource("android.resource://com.velvato.prank/" + R.raw.sound3),
				players.get(0).getDataSource());
	}

	@Test
	public void shareOffersTheAppNameAsText() {
		click("share");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's title is fixed text, while the shared text only has to contain the app
		// name.
		assertEquals("Share with your friends", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getString(R.string.app_name)));
	}

	/** No store app: only a browser handles this web page. */
	private Intent browserOnlyFor(String page) {
		// checkActivities(true) makes startActivity throw when no activity resolves an intent, so
		// the store URI fails and the screen falls back to the web page, which the added browser
		// resolves.
		shadowOf(app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		return web;
	}

	@Test
	public void myAppsOpensTheStoreSearchOrElseTheWebPage() {
		click("myapps");
		// With activity checks off, which is the default, Robolectric records any intent, so the
		// first tap leaves the store search URI.
		assertEquals(Uri.parse("market://search?q=pub:ExampleDev"), started().getData());

		Intent web = browserOnlyFor("https://play.google.com/store/apps/developer?id=ExampleDev");
		click("myapps");
		assertEquals(web.getData(), started().getData());
	}

	@Test
	public void rateOpensTheAppInTheStoreOrElseTheWebPage() {
		click("rate");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=com.velvato.prank"), view.getData());

		Intent web = browserOnlyFor("https://play.google.com/store/apps/details?id=com.velvato.prank");
		click("rate");
		assertEquals(web.getData(), started().getData());
	}

	@Test
	public void backButtonCloses() {
		// The on-screen back button finishes the screen just as the back key does below.
		settings.findViewById(R.id.bntback).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void backKeyCloses() {
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void tweetOffersEmptyText() {
		ArrayList<View> buttons = new ArrayList<>();
		// The tweet button is found by its label text, and the first match is the one clicked.
		settings.getWindow().getDecorView().findViewsWithText(buttons, settings.getString(R.string.tweet),
				View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The tweet share sends empty text, unlike share, which includes the app name.
		assertEquals("", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
