/*
 * Overlays a crack image on the screen as a started service, later removes it and reopens
 * CrackScreenActivity. onCreate reads the trigger mode, shake counts, timer seconds, sound,
 * vibration and image choices from the default shared preferences. onStartCommand then arms a
 * shake, timer or touch trigger with those values. When a trigger fires, it decodes the chosen
 * drawable into bmpCover, hands it to layerView, and may play a sound from getSoundID and vibrate.
 * Restoring clears layerView with setBitmap(null, -1) and calls stopSelf, and onDestroy
 * unregisters any shake providers and removes the layer view.
 */
package com.velvato.prank;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class CrackScreen extends Service {

	Context context=null;
	private MediaPlayer sound;
	private LayerView layerView;
	private Vibrator vibrator;
	// For Shake sensor
	private Handler handler = new Handler();
	private ShakeEventProvider shakeEventProvider, fixShakeEventProvider;

	private String TAG = "crackScreen";

	/**
	 * "Shake" is matched case-insensitively, but "Timer" and "Touch" only as case-sensitive
	 * prefixes; any other value arms no trigger at all.
	 */
	private String triggerPref = "shake"; // shake | Timer | Touch
	/**
	 * Parsed from string preferences in onCreate; Byte.parseByte throws NumberFormatException for
	 * text outside -128..127 or not numeric.
	 */
	private byte shake_to_fix = 0, shake_to_break = 0, time_break = 0,
			time_fix = 5;

	private int shakeDensity, shakeDensityRepair;

	// Preferences
	private SharedPreferences sharedPreferences;
	private Boolean b_sound = false, b_vibrate = false;
	/**
	 * Both are indexes: with the defaults, image_id 1 selects crack2 in image_Array and sound_id 1
	 * selects sound2 through getSoundID.
	 */
	private byte sound_id = 1, image_id = 1;

	// Cover, which is present on screen to show crack
	private Bitmap bmpCover;

	// Image array
	private final int[] image_Array = {

	R.drawable.crack1, R.drawable.crack2, R.drawable.crack3, R.drawable.crack4,
			R.drawable.crack5, R.drawable.crack6, R.drawable.crack7,
			R.drawable.crack8 };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "CrackScreen OnCreate......");
		context=this;
		layerView = new LayerView(getBaseContext());
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// Preferences are read only here, so settings changed while the service runs apply only
		// after it is created again.
		triggerPref = sharedPreferences.getString("prefTrigger", "shake");
		Log.v(TAG, "triggerPref: " + triggerPref);
		shake_to_fix = Byte
				.parseByte(sharedPreferences.getString("shakefix", "2"));
		shake_to_break = Byte.parseByte(sharedPreferences.getString(
				"shakebreak", "2"));
		time_break = Byte.parseByte(sharedPreferences.getString("timer", "5"));
		time_fix = Byte.parseByte(sharedPreferences
				.getString("timer_fix", "5"));
		b_sound = sharedPreferences.getBoolean("sound", false);
		b_vibrate = sharedPreferences.getBoolean("vibrate", false);
		time_fix = Byte.parseByte(sharedPreferences
				.getString("timer_fix", "5"));
		sound_id = Byte.parseByte(sharedPreferences.getString("Sound", "1"));
		image_id = Byte.parseByte(sharedPreferences.getString("image", "1"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.v(TAG, "shake_to_break: " + shake_to_break);
		Log.v(TAG, "shake_to_fix: " + shake_to_fix);

		Log.v(TAG, "On StartCommand: " + triggerPref);
		// Shake mode has two stages: the first provider fires after shake_to_break shakes and
		// cracks the screen, and a second provider then waits for shake_to_fix shakes to restore
		// it.
		if (triggerPref.equalsIgnoreCase("Shake")) {

			// to break screen by shake
			if (shakeEventProvider == null)
				shakeEventProvider = new ShakeEventProvider(this,
						new ShakeEventProvider.ShakeEventListener() {
							@Override
							public void onShake() {

								// The repair provider is created only 500 ms after the crack, so
								// shakes in that window are not counted toward repair.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// to fix screen by shake
										if (fixShakeEventProvider == null)
											fixShakeEventProvider = new ShakeEventProvider(
													CrackScreen.this,
													new ShakeEventProvider.ShakeEventListener() {
														@Override
														public void onShake() {
															// Shake detected!
															handler.post(new Runnable() {
																@Override
																public void run() {
																	Log.v(TAG,
																			" Second Shake 1............");
																	// Teardown frees the bitmap and unregisters both
																	// providers, nulling them so onDestroy does not
																	// unregister them a second time. It then clears the
																	// overlay, stops the service and reopens the
																	// activity.
																	stopForeground(true);
																	if (bmpCover != null
																			&& !bmpCover
																					.isRecycled()) {
																		bmpCover
																				.recycle();
																		bmpCover = null;
																	}
																	if (shakeEventProvider != null) {
																		Log.v(TAG,
																				" second Shake shakeEventProvider UnregisterLIster calling............");
																		shakeEventProvider
																				.UnregisterListener();
																		shakeEventProvider = null;
																	}
																	if (fixShakeEventProvider != null) {
																		Log.v(TAG,
																				" second Shake fixShakeEventProvider UnregisterLIster calling............");
																		fixShakeEventProvider
																				.UnregisterListener();
																		fixShakeEventProvider = null;
																	}
																	if (layerView != null) {
																		layerView
																				.setBitmap(
																						null,
																						-1);
																	}
																	stopSelf();
																	// FLAG_ACTIVITY_NEW_TASK is needed to start an
																	// activity from a service context; CLEAR_TOP clears
																	// any activities above an existing instance in its
																	// task.
																	Intent intent = new Intent(
																			CrackScreen.this,
																			CrackScreenActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
																			| Intent.FLAG_ACTIVITY_NEW_TASK);
																	startActivity(intent);
																}
															});
														}
													}, shake_to_fix);
									}
								}, 500);

								if (b_vibrate) {
									vibrator.vibrate(50);
								}

								if (b_sound) {
									// A new MediaPlayer is created per crack; the completion
									// listener releases whichever player the sound field holds at
									// that moment.
									sound = MediaPlayer.create(CrackScreen.this,
											getSoundID(sound_id));
									sound.start();
									sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(
												MediaPlayer mp) {
											try {
												sound.release();
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									});

								}

								// Shake detected!
								Log.v(TAG, " first Shake............");
								// Add one fresh layer
								if (bmpCover != null && !bmpCover.isRecycled()) {
									bmpCover.recycle();
									bmpCover = null;
								}
								bmpCover = null;
								if (null == bmpCover) {
									Log.v(TAG, " bmpCover image set............");
									// With image_id 2 this decodes crack3; the resource id is also
									// passed to layerView alongside the bitmap.
									bmpCover = BitmapFactory.decodeResource(getResources(),
											image_Array[image_id]);
									layerView.setBitmap(bmpCover,
											image_Array[image_id]);

								}
								// Stop counting further shakes
								Log.v(TAG, " Calling UnregisterLister............");
								// Unregistering here stops further first-stage callbacks, so
								// afterwards only the repair provider reacts to shakes.
								shakeEventProvider.UnregisterListener();
							}
						}, shake_to_break);
		} else if (triggerPref.startsWith("Timer")) {
			Log.v(TAG, "Timer............" + time_break + " :: " + time_fix);
			// Crack screen after time_break seconds
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Add one fresh layer
					if (bmpCover != null && !bmpCover.isRecycled()) {
						// Dropping the reference makes the null check below decode a fresh bitmap
						// instead of reusing the previous one.
						bmpCover = null;
					}
					if (b_vibrate) {
						vibrator.vibrate(50);
					}

					if (b_sound) {
						sound = MediaPlayer.create(CrackScreen.this,
								getSoundID(sound_id));
						sound.start();
						sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									sound.release();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

					}

					if (null == bmpCover) {
						bmpCover = BitmapFactory.decodeResource(getResources(),
								image_Array[image_id]);
						layerView.setBitmap(bmpCover,
								image_Array[image_id]);

					}
				}
			}, time_break * 1000);

			// Restore screen time_fix seconds after the crack
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						layerView.setBitmap(null, -1);
						stopSelf();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(CrackScreen.this,
							CrackScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}, (time_fix + time_break) * 1000);
		} else if (triggerPref.startsWith("Touch")) {
			// setTouchScreen is expected to create layerView.touchView; if it stays null, no touch
			// trigger is armed.
			layerView.setTouchScreen(this);
			if(null!=layerView.touchView){
			layerView.touchView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (null != layerView.touchView) {
						// Detaching the listener and removing the touched view first makes the
						// touch trigger fire once.
						layerView.touchView.setOnTouchListener(null);
					}
					try {
						layerView.windowManager.removeView(view);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (bmpCover != null && !bmpCover.isRecycled()) {
						bmpCover = null;
					}
					if (b_vibrate) {
						vibrator.vibrate(50);
					}

					if (b_sound) {
						sound = MediaPlayer.create(CrackScreen.this,
								getSoundID(sound_id));
						sound.start();
						sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									sound.release();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

					}

					if (null == bmpCover) {
						bmpCover = BitmapFactory.decodeResource(getResources(),
								image_Array[image_id]);
						layerView.setBitmap(bmpCover,
								image_Array[image_id]);

					}

					// Restore screen after time_fix seconds
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								layerView.setBitmap(null, -1);
								stopSelf();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(CrackScreen.this,
									CrackScreenActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}, time_fix * 1000);

					return true;
				}
			});}

		}

		// START_STICKY lets the system recreate the service after killing it; onCreate then
		// rereads preferences and onStartCommand re-arms the trigger.
		return START_STICKY;

	}

	/**
	 * Maps 0..5 to sound1..sound6, so 3 gives sound4; any other value yields 0.
	 */
	public int getSoundID(int soundID) {
		return soundID == 0 ? R.raw.sound1 : soundID == 1 ? R.raw.sound2
				: soundID == 2 ? R.raw.sound3 : soundID == 3 ? R.raw.sound4
						: soundID == 4 ? R.raw.sound5
								: soundID == 5 ? R.raw.sound6 : 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, " On Destroyed...............");
		// Providers are unregistered here too, covering a service stopped before the repair stage
		// ran.
		if (fixShakeEventProvider != null)
			fixShakeEventProvider.UnregisterListener();
		if (shakeEventProvider != null)
			shakeEventProvider.UnregisterListener();
		try {

			// Remove screen crack image view
			if(null!=layerView)
			layerView.removeView();

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
