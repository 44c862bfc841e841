/*
 * Shows the main screen, whose Ready button starts the CrackScreen service and closes this
 * activity and whose Settings button opens SettingsActivity. onCreate registers a mobileCore
 * interstitial listener, initializes that SDK, adds an AdMob smart banner to the adRelative layout
 * and preloads an AdMob interstitial. onPause, onResume and onDestroy forward lifecycle events to
 * the banner, and the back key shows the AdMob interstitial before finishing. The service reopens
 * this activity when it restores the screen.
 */
package com.velvato.prank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;

public class CrackScreenActivity extends Activity {



	public static String adMob_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static String adMob_ID_Banner = "YOUR_ADMOB_BANNER_ID";
	public AdView adView;

	private InterstitialAd interstitial; 
	int status = -1;
	private String TAG = "crackScreen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reload the interstitial once dismissed, show it on the main menu once ready
		MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
			@Override
			public void onAdUnitEvent(MobileCore.AD_UNITS adUnit,
					AdUnitEventListener.EVENT_TYPE eventType,
					MobileCore.AD_UNIT_TRIGGER... trigger) {
				// After a dismissal the interstitial is reloaded for both the MAIN_MENU and
				// APP_EXIT triggers; when it reports ready, it is shown only if MAIN_MENU is among
				// the triggers.
				if (adUnit == MobileCore.AD_UNITS.INTERSTITIAL
						&& eventType == AdUnitEventListener.EVENT_TYPE.AD_UNIT_DISMISSED) {
					MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL,
							MobileCore.AD_UNIT_TRIGGER.MAIN_MENU,
							MobileCore.AD_UNIT_TRIGGER.APP_EXIT);
				} else if (adUnit == MobileCore.AD_UNITS.INTERSTITIAL
						&& eventType == AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY) {
					for (MobileCore.AD_UNIT_TRIGGER myTrigger : trigger) {
						if (myTrigger.equals(MobileCore.AD_UNIT_TRIGGER.MAIN_MENU)) {
							MobileCore.showInterstitial(CrackScreenActivity.this,
									MobileCore.AD_UNIT_TRIGGER.MAIN_MENU, null);
						}
					}
				}
			}
		});
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",
				MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Keep android screen ON
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must come after requestWindowFeature, which throws if called once content has been set.
		setContentView(R.layout.activity_main);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");

		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adRelative);

		adView.loadAd(new AdRequest.Builder().build());

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(adParams);
		adLayout.addView(adView);

		interstitial = new InterstitialAd(CrackScreenActivity.this);
		interstitial.setAdUnitId(adMob_ID);
		interstitial.loadAd(new AdRequest.Builder().build());
		
		// The WebView is created only to read its user agent; the "Mobile" check is logged and
		// changes nothing else.
		WebView wv = new WebView(this);
		String ua = wv.getSettings().getUserAgentString();

		if (ua.contains("Mobile")) {
			Log.v(TAG, "Mobile");
		} else {
			Log.v(TAG, "Tablet");
		}

		Button btn_Ready = (Button) findViewById(R.id.btnReady);
		Button btn_Setting  = (Button)findViewById(R.id.btnSetting);

		btn_Ready.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CrackScreenActivity.this,
						CrackScreen.class);
				// Finishing right after startService takes this screen away while the service
				// waits for its trigger.
				startService(intent);				
				finish();
			}
		});
		
		btn_Setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CrackScreenActivity.this,SettingsActivity.class));
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
			adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume asks mobileCore to load an interstitial for the APP_EXIT trigger.
		MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL,
				MobileCore.AD_UNIT_TRIGGER.APP_EXIT);
		adView.resume();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
		
	}

	@Override
	public void onBackPressed() { 

		// Shows the interstitial loaded in onCreate, then finishes unconditionally, whether or not
		// an ad appeared.
		interstitial.show(); 
		finish();
	}
	
}
