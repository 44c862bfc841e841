// Stand-in for the MobileCore ad SDK's answer to showInterstitial.
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE { AD_NOT_SHOWN }

	void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, TYPE type);
}
