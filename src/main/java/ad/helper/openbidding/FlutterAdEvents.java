/*
 * An ad listener that passes each of the seven ad module callbacks to one method channel as a call
 * named after the callback.
 */
package ad.helper.openbidding;

import com.prilatec.sdk.AdModuleListener;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends each event of an ad module to the Flutter side of its channel, under the event's name.
 */
public class FlutterAdEvents implements AdModuleListener {
    private final MethodChannel channel;

    public FlutterAdEvents(MethodChannel channel) {
        this.channel = channel;
    }

    /**
     * Each call carries a null argument, so the Flutter side gets only the method name, e.g.
     * "onLoadAd".
     */
    @Override public void onLoadAd() { channel.invokeMethod("onLoadAd", null); }
    @Override public void onFailedAd() { channel.invokeMethod("onFailedAd", null); }
    @Override public void onShowAd() { channel.invokeMethod("onShowAd", null); }
    @Override public void onClickAd() { channel.invokeMethod("onClickAd", null); }
    @Override public void onCloseAd() { channel.invokeMethod("onCloseAd", null); }
    @Override public void onCompleteAd() { channel.invokeMethod("onCompleteAd", null); }
    @Override public void onSkipAd() { channel.invokeMethod("onSkipAd", null); }
}
