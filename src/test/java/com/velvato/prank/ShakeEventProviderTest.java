/*
 * Feeds accelerometer samples into a ShakeEventProvider through the Accelerometer helper and
 * counts how often its listener fires. The helper sleeps 110 ms before each sample. The number
 * passed to the constructor is how many strong jolts make one shake. The tests cover a listener
 * set after construction, weak or too-quick samples and the lockout after a shake. They also cover
 * unregistering, a failed registration and the low-pass filter.
 */
package com.velvato.prank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How jolts add up to a shake. */
@RunWith(RobolectricTestRunner.class)
public class ShakeEventProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private int shakes;
	/**
	 * Each shake adds one to the count; JUnit makes a new test object for every test, so each one
	 * starts from zero.
	 */
	private final ShakeEventProvider.ShakeEventListener counter = () -> shakes++;

	@Test
	public void listenerGivenLaterHearsShakes() throws Exception {
		Accelerometer accelerometer = new Accelerometer();
		ShakeEventProvider provider = new ShakeEventProvider(context, 2);
		provider.setOnShakeListener(counter);
		accelerometer.shake(2);
		// On a fresh detector two samples are one jolt, short of the count of 2; the third sample
		// makes the second jolt.
		assertEquals(0, shakes);
		accelerometer.shake(1);
		assertEquals(1, shakes);
	}

	@Test
	public void weakJoltsAndSamplesWithin100msDoNotCount() throws Exception {
		Accelerometer accelerometer = new Accelerometer();
		// The listener is given at construction, so a single strong jolt is a shake; only the
		// count is checked afterwards.
		new ShakeEventProvider(context, counter, 1);
		accelerometer.sample(0);
		accelerometer.sample(1); // a force of about 90, under 350
		accelerometer.send(31); // right after the last sample
		assertEquals(0, shakes);
		accelerometer.sample(31);
		assertEquals(1, shakes);
	}

	@Test
	public void firesOnceAtTheCountThenNotWithinTheLockout() throws Exception {
		Accelerometer accelerometer = new Accelerometer();
		new ShakeEventProvider(context, counter, 1);
		accelerometer.sample(0);
		accelerometer.sample(30);
		accelerometer.sample(0);
		assertEquals(1, shakes);
		// A second later the lockout is over, so the next strong jolt counts again.
		Thread.sleep(1000);
		accelerometer.sample(0); // the long pause makes any swing weak: rest first
		accelerometer.sample(30);
		assertEquals(2, shakes);
	}

	@Test
	public void unregisteringStopsEventsAndClearsTheCount() throws Exception {
		Accelerometer accelerometer = new Accelerometer();
		ShakeEventProvider provider = new ShakeEventProvider(context, counter, 2);
		accelerometer.sample(0);
		accelerometer.sample(30);
		provider.UnregisterListener();
		assertFalse(accelerometer.sensors.hasListener(provider));

		provider.setOnShakeListener(counter);
		Thread.sleep(110);
		// The sample goes straight to onSensorChanged, past the sensor manager. Had unregistering
		// kept the state, this swing from 30 to 0 would be the second jolt and fire.
		provider.onSensorChanged(accelerometer.event(0));
		assertEquals(0, shakes);
	}

	@Test(expected = UnsupportedOperationException.class)
	public void failedRegistrationThrows() {
		// With no accelerometer a device refuses the listener; Robolectric takes it unless told.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).setForceListenersToFail(true);
		new ShakeEventProvider(context, counter, 1);
	}

	@Test
	public void lowPassMoves15PercentTowardTheInput() {
		ShakeEventProvider provider = new ShakeEventProvider(context, 1);
		// The value moves 15% of the way from the previous output to the input: 0 + 0.15 × (10 −
		// 0) = 1.5. With no previous output, the input array itself is returned.
		assertEquals(1.5f, provider.lowPass(new float[] {10}, new float[] {0})[0], 1e-6f);
		float[] input = {10};
		assertSame(input, provider.lowPass(input, null));
	}
}
