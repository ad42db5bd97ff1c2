package ad.helper.openbidding.reward;

import ad.helper.openbidding.FlutterAdEvents;

import android.app.Activity;

import com.prilatec.sdk.reward.RewardModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * One reward ad on its own channel: "load" (argument zoneId) and "show"; its events come back on
 * the channel.
 */
public class FlutterReward {
    private final Activity mActivity;
    private RewardModule reward = null;

    public FlutterReward(Activity activity) {
        mActivity = activity;
    }

    public void initChannel(BinaryMessenger binaryMessenger, String channelName) {
        MethodChannel channel = new MethodChannel(binaryMessenger, channelName);
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "load":
                    reward = new RewardModule(mActivity, call.argument("zoneId"));
                    reward.setListener(new FlutterAdEvents(channel));
                    reward.load();
                    result.success(null);
                    break;
                case "show":
                    if (reward != null) reward.show();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }
}
