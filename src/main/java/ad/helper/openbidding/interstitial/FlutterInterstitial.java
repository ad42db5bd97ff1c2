package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.FlutterFullScreenAd;

import android.app.Activity;

import com.prilatec.sdk.interstitial.InterstitialModule;

/**
 * One interstitial on its own channel: "load" (argument zoneId) and "show".
 */
public class FlutterInterstitial extends FlutterFullScreenAd {
    public FlutterInterstitial(Activity activity) {
        super(zoneId -> new InterstitialModule(activity, zoneId));
    }
}
