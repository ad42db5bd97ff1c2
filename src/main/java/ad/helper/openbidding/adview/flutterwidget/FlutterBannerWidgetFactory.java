/*
 * Builds a new banner view for each Flutter widget, loads the zone from the creation arguments at
 * once, and opens a channel named after the view id for the banner's events.
 */
package ad.helper.openbidding.adview.flutterwidget;

import ad.helper.openbidding.FlutterAdEvents;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.adview.AdViewModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * "BidmadBannerWidget": each widget is a banner view that loads the zone in its creation
 * arguments (zoneId) and reports on its own channel, "com.bidmad.sdk/BidmadBannerWidget_" + view id.
 */
public class FlutterBannerWidgetFactory extends PlatformViewFactory {
    private final Activity mActivity;
    private final BinaryMessenger mMessenger;

    public FlutterBannerWidgetFactory(Activity activity, BinaryMessenger binaryMessenger) {
        super(StandardMessageCodec.INSTANCE);
        mActivity = activity;
        mMessenger = binaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Wrapping the creation arguments in a MethodCall lets argument read "zoneId" from the
        // argument map.
        AdViewModule adView = new AdViewModule(mActivity, new MethodCall("create", args).argument("zoneId"));
        // The channel name ends in the view id, e.g. view 3 reports on
        // "com.bidmad.sdk/BidmadBannerWidget_3".
        adView.setListener(new FlutterAdEvents(new MethodChannel(mMessenger, "com.bidmad.sdk/BidmadBannerWidget_" + viewId)));
        // Loading starts at creation, before Flutter has placed the view.
        adView.load();
        return new PlatformView() {
            @Override
            public View getView() {
                return adView;
            }

            @Override
            public void dispose() {
                // Dispose only removes the banner's children; the view itself and its channel are
                // left as they are.
                adView.removeAllViews();
            }
        };
    }
}
