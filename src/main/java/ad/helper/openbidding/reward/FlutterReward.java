package ad.helper.openbidding.reward;

import ad.helper.openbidding.FlutterFullScreenAd;

import android.app.Activity;

import com.prilatec.sdk.reward.RewardModule;

/**
 * One reward ad on its own channel: "load" (argument zoneId) and "show".
 */
public class FlutterReward extends FlutterFullScreenAd {
    public FlutterReward(Activity activity) {
        super(zoneId -> new RewardModule(activity, zoneId));
    }
}
