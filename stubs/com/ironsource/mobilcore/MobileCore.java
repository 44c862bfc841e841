// Stand-in for the MobileCore ad SDK: there is no ad network here, so no ad unit ever loads and no
// interstitial is shown.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum AD_UNITS { INTERSTITIAL }

	public enum AD_UNIT_TRIGGER { MAIN_MENU, APP_EXIT, BUTTON_CLICK }

	public enum LOG_TYPE { DEBUG }

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
	}

	public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER... triggers) {
	}

	/** No ad is ever ready, so the callback, when given, hears at once that none was shown. */
	public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, CallbackResponse callback) {
		if (callback != null) {
			callback.onConfirmation(trigger, CallbackResponse.TYPE.AD_NOT_SHOWN);
		}
	}
}
