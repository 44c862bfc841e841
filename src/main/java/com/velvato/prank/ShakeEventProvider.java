/*
 * Turns accelerometer samples into shake events for one listener. A sample is only considered when
 * more than 100 ms have passed since the last accepted one. Its force comes from the change in the
 * summed x, y and z values over that gap. Each force above the threshold adds to a counter, and
 * onShake fires once the counter reaches SHAKE_COUNT, at most once per second. UnregisterListener
 * stops the sensor, drops the listener and clears the counter.
 */
package com.velvato.prank;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeEventProvider implements SensorEventListener {
	/**
	 * A scaled, unitless force. TIME_THRESHOLD is the minimum gap in ms between accepted samples,
	 * and SHAKE_DURATION is the minimum ms between two onShake calls.
	 */
	private static final int FORCE_THRESHOLD = 350;
	private static final int TIME_THRESHOLD = 100;
	private static final int SHAKE_TIMEOUT = 500;
	private static final int SHAKE_DURATION = 1000;

	public interface ShakeEventListener {
	    public void onShake();
	}
	private long mLastForce=0;
	private long mLastTime;
	private long mLastShake;
	private Context mContext;
	private SensorManager sensorManager;

	/**
	 * Starting at -1 means the first comparison is against a summed baseline of -3.
	 */
	private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
	private int mShakeCount = 0;
	/**
	 * Overwritten by the count passed to either constructor.
	 */
	private int SHAKE_COUNT=3;
	
	static final float ALPHA = 0.15f;
	private ShakeEventListener shakeEventListener;
	private String TAG="crackScreen";
	
	/**
	 * Registers at game rate with no listener, so no shakes are reported until setOnShakeListener
	 * is called.
	 */
	public ShakeEventProvider(Context context, int count)
	{
			mContext=context;
			SHAKE_COUNT=count;
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}
	
	
	/**
	 * Registers at normal rate. If the listener cannot be registered, it unregisters and throws
	 * UnsupportedOperationException.
	 */
	public ShakeEventProvider(Context context, ShakeEventListener sel,int count)
	{
		Log.v(TAG, " ShakeEventProvider Contructor calling.........");
		  		mContext=context;
				mLastX = -1.0f;
				mLastY = -1.0f;
				mLastZ = -1.0f;
				
				shakeEventListener = sel;
				SHAKE_COUNT=count;
				sensorManager= (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		        if (sensorManager == null) {
		            throw new UnsupportedOperationException("Sensors not supported");
		        }
		        if (!sensorManager.registerListener(
		        		this,
		                sensor,
		                SensorManager.SENSOR_DELAY_NORMAL)) {
		        	sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		            throw new UnsupportedOperationException("Accelerometer not supported");
		        }
	}
	
	public void setOnShakeListener(ShakeEventListener listener){
		shakeEventListener=listener;
	}
    
	public void UnregisterListener()
	{
		  Log.v(TAG, "UnRegister Sensor........");
		  sensorManager.unregisterListener(this);
		  shakeEventListener=null;
		  mShakeCount=0;
		  System.gc();
	}

	/**
	 * Exponential smoothing with ALPHA. For example, output 0 and input 10 give 1.5. A null output
	 * returns the input array itself.
	 */
	protected float[] lowPass(float[] input, float[] output) {
	    if (output == null)
	        return input;
	    
	    for (int i=0; i<input.length; i++) {
	        output[i] = output[i] + ALPHA * (input[i] - output[i]);
	    }
	    
	    return output;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
		    
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];

			long curTime = System.currentTimeMillis();
			
			// On the first event mLastTime is 0, so the gap is huge and the computed force is
			// close to zero.
			if ((curTime - mLastTime) > TIME_THRESHOLD) {
				long diffTime = (curTime - mLastTime);
				
				// Only the change in the summed axes counts. For example, a sum rising by 5 over a
				// 120 ms gap gives 5/120*10000 ≈ 417, which is above 350 and counted.
				float force = Math.abs(x+y+z-mLastX-mLastY-mLastZ) / diffTime * 10000;

				if (force > FORCE_THRESHOLD) {
					mShakeCount++;
					Log.v(TAG, "j: "+mShakeCount);
					Log.v(TAG, "mShakeCount: "+mShakeCount);
					Log.v(TAG, "SHAKE_COUNT: "+SHAKE_COUNT);
					
					// The count is never reset by elapsed time, only here or by
					// UnregisterListener. Strong samples inside the one-second window keep raising
					// it, so the first strong sample after the window fires.
					if ((mShakeCount >= SHAKE_COUNT) && (curTime - mLastShake > SHAKE_DURATION)) {
						mLastShake = curTime;
						mShakeCount = 0;
						if (shakeEventListener != null) {
							Log.v(TAG, "SHAKE_COUNT: "+SHAKE_COUNT);
							shakeEventListener.onShake();
						}
                    }
						mLastForce = curTime;
				} 
				
					// The baseline moves only on accepted samples, so readings within 100 ms of
					// the last one do not shift it.
					mLastTime = curTime;
					mLastX = x;
					mLastY = y;
					mLastZ = z;
					return;
			}
		}
		// Reached only by samples rejected by the time gap or by non-accelerometer events.
		Log.v(TAG, "mShakeCount=====: "+mShakeCount);
	}

	 

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}

}
