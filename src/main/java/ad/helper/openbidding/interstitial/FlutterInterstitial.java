package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.FlutterAdEvents;

import android.app.Activity;

import com.prilatec.sdk.interstitial.InterstitialModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * One interstitial on its own channel: "load" (argument zoneId) and "show"; its events come back
 * on the channel.
 */
public class FlutterInterstitial {
    private final Activity mActivity;
    private InterstitialModule interstitial = null;

    public FlutterInterstitial(Activity activity) {
        mActivity = activity;
    }

    public void initChannel(BinaryMessenger binaryMessenger, String channelName) {
        MethodChannel channel = new MethodChannel(binaryMessenger, channelName);
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "load":
                    interstitial = new InterstitialModule(mActivity, call.argument("zoneId"));
                    interstitial.setListener(new FlutterAdEvents(channel));
                    interstitial.load();
                    result.success(null);
                    break;
                case "show":
                    if (interstitial != null) interstitial.show();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }
}
