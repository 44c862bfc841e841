package com.velvato.prank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The device's accelerometer, added to Robolectric's sensor manager, and a hand that shakes it. */
final class Accelerometer {

	final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE));
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private float x;

	Accelerometer() {
		sensors.addSensor(sensor);
	}

	SensorEvent event(float x) {
		return SensorEventBuilder.newBuilder(sensor, new float[] {x, 0, 0}).build();
	}

	/** Sends a sample at once. */
	void send(float x) {
		this.x = x;
		sensors.sendSensorEventToListeners(event(x));
	}

	/**
	 * Sends a sample 110 ms after the last, past ShakeEventProvider's 100 ms. It reads the wall
	 * clock, which Robolectric leaves running in app classes, so this sleeps.
	 */
	void sample(float x) throws InterruptedException {
		Thread.sleep(110);
		send(x);
	}

	/**
	 * Sends samples that swing by 30 each, then runs what they posted. The first sample a detector
	 * hears only sets its resting point, so N jolts for a fresh detector take N + 1 samples.
	 */
	void shake(int samples) throws InterruptedException {
		for (int i = 0; i < samples; i++) {
			sample(30 - x);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
