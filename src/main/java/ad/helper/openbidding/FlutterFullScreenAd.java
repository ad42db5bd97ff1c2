/*
 * Serves one method channel for a full-screen ad: "load" builds an ad for the zone and keeps it,
 * and "show" shows the kept ad.
 */
package ad.helper.openbidding;

import com.prilatec.sdk.FullScreenAd;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.function.Function;

/**
 * One full-screen ad on its own channel: "load" (argument zoneId) and "show"; its events come back
 * on the channel.
 */
public class FlutterFullScreenAd {
    /**
     * Builds the ad for a zone id; it comes in through the protected constructor.
     */
    private final Function<String, FullScreenAd> forZone;
    private FullScreenAd ad = null;

    protected FlutterFullScreenAd(Function<String, FullScreenAd> forZone) {
        this.forZone = forZone;
    }

    public void initChannel(BinaryMessenger binaryMessenger, String channelName) {
        MethodChannel channel = new MethodChannel(binaryMessenger, channelName);
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "load":
                    // Each load builds a new ad and drops the one kept before, so show always acts
                    // on the latest zone loaded.
                    ad = forZone.apply(call.argument("zoneId"));
                    ad.setListener(new FlutterAdEvents(channel));
                    ad.load();
                    result.success(null);
                    break;
                case "show":
                    // A show before any load is still answered with success, but nothing is shown.
                    if (ad != null) ad.show();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }
}
