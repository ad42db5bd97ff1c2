/*
 * Builds one Flutter platform view per native ad. create inflates the layout whose name is current
 * at that moment and hands the layout and its five named child views to a NativeAdModule for the
 * requested zone. It then sends that module's events to a channel unique to the view id and starts
 * the load before it returns the view. setLayoutName only changes widgets created after it.
 */
package ad.helper.openbidding.nativead.flutterwidget;

import ad.helper.openbidding.FlutterAdEvents;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilatec.sdk.nativead.NativeAdModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * "BidmadNativeAdWidget": each widget inflates the app's layout named layoutName, whose views
 * carry the ids adIcon, adHeadline, adBody, adImage and adCTA, and loads the zone in its creation
 * arguments (zoneId) into them. It reports on "com.bidmad.sdk/BidmadNativeAdWidget_" + view id.
 */
public class FlutterNativeAdWidgetFactory extends PlatformViewFactory {
    private final Activity mActivity;
    private final BinaryMessenger mMessenger;
    /**
     * Not final: setLayoutName replaces it and each create reads it again, so existing widgets
     * keep the layout they were built with.
     */
    private String mLayoutName;

    public FlutterNativeAdWidgetFactory(Activity activity, BinaryMessenger binaryMessenger, String layoutName) {
        super(StandardMessageCodec.INSTANCE);
        mActivity = activity;
        mMessenger = binaryMessenger;
        mLayoutName = layoutName;
    }

    public void setLayoutName(String layoutName) {
        mLayoutName = layoutName;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        FrameLayout adParent = new FrameLayout(mActivity);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                mActivity.getResources().getIdentifier(mLayoutName, "layout", mActivity.getPackageName()), null);
        // Wrapping the decoded creation arguments in a MethodCall lets argument read the zoneId
        // key from the map.
        NativeAdModule nativeAd = new NativeAdModule(mActivity, new MethodCall("create", args).argument("zoneId"));
        nativeAd.setViews(adParent, layout, find(layout, "adIcon"), find(layout, "adHeadline"),
                find(layout, "adBody"), find(layout, "adImage"), find(layout, "adCTA"));
        // The view id in the channel name gives each widget its own channel, so the events of one
        // ad never reach another widget.
        nativeAd.setListener(new FlutterAdEvents(new MethodChannel(mMessenger, "com.bidmad.sdk/BidmadNativeAdWidget_" + viewId)));
        adParent.setTag(nativeAd); // the view keeps its module (and the module its image target) alive
        // Runs only after setViews and setListener, so the loaded ad has its views to fill and
        // every event from the load reaches the channel.
        nativeAd.load();
        return new PlatformView() {
            @Override
            public View getView() {
                return adParent;
            }

            @Override
            public void dispose() {
                adParent.removeAllViews();
            }
        };
    }

    /**
     * Resolves the id by its resource name in the app's package at run time, so the layout's ids
     * need not be known when this code is compiled.
     */
    private <T extends View> T find(ViewGroup layout, String idName) {
        return layout.findViewById(mActivity.getResources().getIdentifier(idName, "id", mActivity.getPackageName()));
    }
}
