/*
 * Preference screen with a banner ad, a preloaded interstitial, sound and vibrate checkboxes, and
 * share, more-apps and rate links. The checkbox listeners only log and then accept the change, so
 * the preference framework stores the values. Leaving through the system back key or the layout's
 * back button shows an interstitial and finishes the activity. onResume preloads the MobileCore
 * interstitial that the back button shows first.
 */
package com.velvato.prank;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class SettingsActivity extends PreferenceActivity{
	
	/**
	 * Bound to the looper of the thread that creates the activity, which is the main thread.
	 */
	public Handler handler=new Handler();
	
	private SharedPreferences prefs;
	private CheckBoxPreference soundPref,vibratePref;
	com.google.android.gms.ads.AdView adView;
	private String TAG="crackScreen";
	InterstitialAd interstitialAd;
	
	/**
	 * Does not call super. It shows the interstitial requested in onCreate and then finishes the
	 * activity directly.
	 */
	@Override
	public void onBackPressed() {
		
		interstitialAd.show();
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		// The custom layout must exist before findViewById. A PreferenceActivity layout also has
		// to contain a ListView with the id android:id/list for the inflated preferences.
		setContentView(R.layout.setting);
		addPreferencesFromResource(R.xml.preferences);
		
		adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		// The ads_layout view must be a RelativeLayout, or this cast throws.
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.ads_layout);
		 layout.addView(adView);
		 adView.loadAd(new AdRequest.Builder().build());
		 interstitialAd = new InterstitialAd(SettingsActivity.this);
		 interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		 // Loaded here so it can be shown later from onBackPressed or the button callback.
		 interstitialAd.loadAd(new AdRequest.Builder().build());
		
		// Must follow addPreferencesFromResource, because findPreference finds nothing before the
		// preferences are inflated.
		initPrefs();
		final Button bntback = (Button)findViewById(R.id.bntback);
		bntback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The MobileCore interstitial is shown first. Only when its confirmation callback
				// runs is the second interstitial shown and the activity finished.
				MobileCore.showInterstitial(SettingsActivity.this, MobileCore.AD_UNIT_TRIGGER.BUTTON_CLICK, new CallbackResponse() {
				    @Override
				    public void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, CallbackResponse.TYPE type) {
				    	interstitialAd.show();
						finish();
				    }
				});
				
			}
		});
		
	}
	 public void initMain()
	    {
	    	
	    }
	 public void initPrefs()
	 {
	    // The keys must match those in R.xml.preferences, and each must be a CheckBoxPreference,
	    // or the cast fails.
	    soundPref=(CheckBoxPreference)findPreference("sound");
		soundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// For a checkbox, newValue is a Boolean, so its string form is "true" or
					// "false".
					if(newValue.toString().equals("true"))
					{
						Log.v(TAG, " checksound true..........");
					}
					else
					{
						Log.v(TAG, " checksound false.............");
					}
					// Returning true lets the new checked state be saved. Returning false would
					// reject it.
					return true;
				}
			});
		   vibratePref=(CheckBoxPreference)findPreference("vibrate");
		   vibratePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				if(newValue.toString().equals("true"))
				{
					Log.v(TAG, " checkVibrate true..........");
				}
				else
				{
					Log.v(TAG, " checkVibrate false..........");
				}
				return true;
			}
		});
	

		    // Sends plain text that includes the app name through a chooser, so the user picks the
		    // target app.
		    findPreference("share").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					String shareBody = "Best Prank App Ever!! Try it and fool your friend with "+getResources().getString(R.string.app_name)+" for android.Tell friend to Download on Android.https://play.google.com/store/apps/details?id=com.velvato.prank";
					 Intent sharingIntent = new Intent(
							Intent.ACTION_SEND);
					 sharingIntent.setType("text/plain");
					 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
					 startActivity(Intent.createChooser( sharingIntent, "Share with your friends"));
					
					return true;
				}
			});
		    
		    findPreference("myapps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Tries the market: scheme first and falls back to the web store page when no
					// activity can handle it.
					try {
						Uri uriUrl = Uri.parse("market://search?q=pub:ExampleDev");
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW,uriUrl);
						startActivity(launchBrowser);
					} catch (ActivityNotFoundException e) {
						Uri uriUrl = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev");
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW,uriUrl);
						startActivity(launchBrowser);
					}
					
					return true;
				}
			});
		    findPreference("rate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					
					// Uses the same market-then-web fallback, here for this app's store listing.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velvato.prank")));
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velvato.prank")));
					}

					
					return true;
				}
			});
	    }
	    

	    
	    public static Uri getSoundID(){	    	
	    	return null;
	    }

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    }
	    @Override
		protected void onResume() {
	    	
	    	// Preloads the MobileCore interstitial before the back button can ask for it.
	    	MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.BUTTON_CLICK);
			super.onResume();
		}
	
	/**
	 * Takes a View so it fits the click-handler signature. It sends empty text through a chooser
	 * with an empty title.
	 */
	public void tweet(View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(intent, ""));
	}
	}
