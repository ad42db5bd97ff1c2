/*
 * Owns one container view and loads banners into it through its own method channel. A static map
 * from channel name to controller lets the refined widget factory find the container that it
 * should show. Each "load" swaps a new banner into the same container, so the widget keeps showing
 * the same view across loads.
 */
package ad.helper.openbidding.adview.flutterwidget;

import ad.helper.openbidding.FlutterAdEvents;

import android.app.Activity;
import android.widget.FrameLayout;

import com.prilatec.sdk.adview.AdViewModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The controller of one refined banner widget: its channel's "load" (argument zoneId) loads the
 * zone into the view that the widget "BidmadBannerRefinedWidget" shows (creation argument
 * channelName names the controller).
 */
public class FlutterBannerRefinedWidgetController {
    /**
     * Shared by every controller and the factory; registering a second controller under the same
     * name replaces the first, and nothing here removes entries.
     */
    private static final Map<String, FlutterBannerRefinedWidgetController> controllers = new ConcurrentHashMap<>();

    private final Activity mActivity;
    private final BinaryMessenger mMessenger;
    private final FrameLayout container;

    public FlutterBannerRefinedWidgetController(Activity activity, BinaryMessenger binaryMessenger) {
        mActivity = activity;
        mMessenger = binaryMessenger;
        // Created once, so the view handed to the widget stays the same while the banners inside
        // it change.
        container = new FrameLayout(activity);
    }

    public static FlutterBannerRefinedWidgetController get(String channelName) {
        return controllers.get(channelName);
    }

    public FrameLayout getView() {
        return container;
    }

    public void initChannel(BinaryMessenger binaryMessenger, String channelName) {
        // Registered before the handler is set, so the factory can find this controller as soon as
        // initChannel has run.
        controllers.put(channelName, this);
        MethodChannel channel = new MethodChannel(binaryMessenger, channelName);
        channel.setMethodCallHandler((call, result) -> {
            if (!"load".equals(call.method)) {
                result.notImplemented();
                return;
            }
            AdViewModule adView = new AdViewModule(mActivity, call.argument("zoneId"));
            adView.setListener(new FlutterAdEvents(channel));
            // Removing the earlier banner keeps at most one banner, the one from the latest load,
            // in the container.
            container.removeAllViews();
            container.addView(adView);
            adView.load();
            result.success(null);
        });
    }
}
