package ad.helper.openbidding.adview;

import ad.helper.openbidding.FlutterAdEvents;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.prilatec.sdk.adview.AdViewModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * One banner on its own channel: "load" (argument zoneId) loads the zone into a banner view shown
 * at the bottom of the activity; the banner's events come back on the channel.
 */
public class FlutterAdView {
    private final Activity mActivity;
    private AdViewModule adView = null;

    public FlutterAdView(Activity activity) {
        mActivity = activity;
    }

    public void initChannel(BinaryMessenger binaryMessenger, String channelName) {
        MethodChannel channel = new MethodChannel(binaryMessenger, channelName);
        channel.setMethodCallHandler((call, result) -> {
            if (!"load".equals(call.method)) {
                result.notImplemented();
                return;
            }
            if (adView == null) {
                adView = new AdViewModule(mActivity, call.argument("zoneId"));
                adView.setListener(new FlutterAdEvents(channel));
                mActivity.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            adView.load();
            result.success(null);
        });
    }
}
