/*
 * Starts the crack service under Robolectric with chosen preferences and checks each trigger:
 * shake, timer and touch. Shakes come from the Accelerometer helper, and time is moved on by
 * idling the main looper. A crack is seen by comparing the overlay's centre pixel with a crack
 * image's centre pixel. The preferences are written before the service is created, so they are
 * already saved when it starts. The shake test also checks the vibration and sound that come with
 * a crack. Each trigger then ends with the service stopping itself, reopening the menu and, once
 * destroyed, leaving no overlay windows.
 */
package com.velvato.prank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

/** The crack service's triggers: shake, timer and touch, each cracking and then restoring the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrackScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Constructing the helper adds an accelerometer to the sensor manager, and sensors is that
	 * same manager's shadow, so the service's listener and the helper's samples meet there.
	 */
	private final Accelerometer accelerometer = new Accelerometer();
	private final ShadowSensorManager sensors = accelerometer.sensors;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUpSounds() {
		// Every media source reports a 100 ms length with no preparation delay, so a player the
		// service creates can be started; the create listener collects each player's shadow in
		// creation order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * Settings come as key and value pairs, so an odd count makes settings[i + 1] throw. Each is
	 * stored as a string, numbers such as "3" included. startCommand(0, 1) passes flags 0 and
	 * start id 1.
	 */
	private ServiceController<CrackScreen> start(String... settings) {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < settings.length; i += 2) {
			editor.putString(settings[i], settings[i + 1]);
		}
		editor.commit();
		return Robolectric.buildService(CrackScreen.class).create().startCommand(0, 1);
	}

	/** Moves time on. Drawing the overlay moves it too, by a frame, so the checks leave room. */
	private static void advance(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Restored: the service stopped itself and reopened the menu, and its windows go with it. */
	private void assertRestored(ServiceController<CrackScreen> service) {
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		Intent menu = shadowOf(app).getNextStartedActivity();
		assertEquals(CrackScreenActivity.class.getName(), menu.getComponent().getClassName());
		// An activity started from a service needs a new task, and the intent must carry exactly
		// these two flags.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
		service.destroy();
		assertTrue(Overlay.views().isEmpty());
	}

	@Test
	public void shakeCracksOnTheChosenJoltAndMoreJoltsRestore() throws Exception {
		prefs.edit().putBoolean("vibrate", true).putBoolean("sound", true).commit();
		ServiceController<CrackScreen> service = start("prefTrigger", "Shake", "shakebreak", "3",
				"shakefix", "2", "Sound", "4", "image", "6");
		// A fresh detector spends its first sample setting its resting point, so three samples
		// give two jolts, one short of shakebreak 3, and nothing is cracked yet.
		accelerometer.shake(3);
		assertEquals(Color.TRANSPARENT, Overlay.centre());

		accelerometer.shake(1);
		// image 6 shows crack7 and Sound 4 plays sound5, so both choices count from zero; the
		// crack also vibrates for 50 ms and unregisters the shake listener.
		assertEquals(Overlay.colourOf(R.drawable.crack7), Overlay.centre());
		assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(DataSource.toDataSource("android.resource://com.velvato.prank/" + R.raw.sound5),
				players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertTrue(sensors.getListeners().isEmpty());

		// After 500 ms a listener is registered again, now for shakefix 2: two more samples do not
		// restore the screen, and one more does.
		advance(500);
		assertEquals(1, sensors.getListeners().size());
		accelerometer.shake(2);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		accelerometer.shake(1);
		assertRestored(service);
	}

	@Test
	public void defaultTriggerListensForShakes() {
		start();
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void timerCracksAfterItsSecondsAndRestoresAfterTheFixSeconds() {
		// timer 2 cracks between 1900 and 2100 ms, and timer_fix 3 restores between 4800 and 5100
		// ms; the gaps leave room for the frame each drawing adds. image 0 shows crack1.
		ServiceController<CrackScreen> service = start("prefTrigger", "Timer", "timer", "2", "timer_fix", "3", "image", "0");
		advance(1900);
		assertEquals(Color.TRANSPARENT, Overlay.centre());
		advance(200);
		assertEquals(Overlay.colourOf(R.drawable.crack1), Overlay.centre());
		advance(2700);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		advance(300);
		assertRestored(service);
	}

	@Test
	public void firstTouchCracksAndTheScreenIsRestoredAfterTheFixSeconds() {
		ServiceController<CrackScreen> service = start("prefTrigger", "Touch", "timer_fix", "2", "image", "2");
		// In touch mode the layer's touch view is added as its own window before anything is
		// cracked.
		View touchView = Overlay.layer().touchView;
		assertTrue(Overlay.views().contains(touchView));
		// ACTION_OUTSIDE at (10, 10) is the kind of event a window gets for a touch that lands
		// outside it.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 10, 10, 0);

		// The first touch is consumed, removes the touch view's window and shows crack3 for image
		// 2; a second touch on the removed view is not handled.
		assertTrue(touchView.dispatchTouchEvent(touch));
		assertFalse(Overlay.views().contains(touchView));
		assertEquals(Overlay.colourOf(R.drawable.crack3), Overlay.centre());
		assertFalse(touchView.dispatchTouchEvent(touch));

		advance(2000);
		assertRestored(service);
		// The restore started exactly one menu activity, so the touch path does not open it twice.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unmatchedTriggerLeavesTheServiceRunningWithNothingCracked() {
		// "timer" differs in case from "Timer", so no trigger matches: no shake listener, nothing
		// cracked after a minute, and the service keeps running.
		ServiceController<CrackScreen> service = start("prefTrigger", "timer");
		advance(60000);
		assertTrue(sensors.getListeners().isEmpty());
		assertEquals(Color.TRANSPARENT, Overlay.centre());
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void soundChoicesMapToTheSixSoundsAndAnythingElseToNone() {
		// get() without create() gives a bare instance, which is enough to call the mapping:
		// choices 0 to 5 give the six sounds, while 6 and -1 fall outside and give 0.
		CrackScreen service = Robolectric.buildService(CrackScreen.class).get();
		int[] sounds = {R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5, R.raw.sound6};
		for (int i = 0; i < sounds.length; i++) {
			assertEquals(sounds[i], service.getSoundID(i));
		}
		assertEquals(0, service.getSoundID(6));
		assertEquals(0, service.getSoundID(-1));
	}
}
