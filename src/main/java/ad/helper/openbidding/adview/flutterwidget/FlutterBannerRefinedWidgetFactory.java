/*
 * A platform view factory that does not build a view of its own. It hands Flutter the container of
 * an existing refined banner controller, looked up by the channelName creation argument.
 */
package ad.helper.openbidding.adview.flutterwidget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * "BidmadBannerRefinedWidget": each widget shows the view of the controller named by its creation
 * argument channelName.
 */
public class FlutterBannerRefinedWidgetFactory extends PlatformViewFactory {
    private final Activity mActivity;

    public FlutterBannerRefinedWidgetFactory(Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        mActivity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // A controller must already have run initChannel under that name; without one, get returns
        // null and getView throws.
        View view = FlutterBannerRefinedWidgetController.get(new MethodCall("create", args).argument("channelName")).getView();
        // An Android view can have only one parent, so the container is taken out of any earlier
        // parent before it is shown again.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            // Dispose leaves the container as it is, since the controller owns it and can show it
            // again.
            @Override
            public void dispose() {
            }
        };
    }
}
