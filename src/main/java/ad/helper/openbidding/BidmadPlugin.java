/*
 * A Flutter plug-in that creates the common channel handler when attached to an engine and then
 * passes the activity into it and out of it as Flutter attaches, detaches and reattaches the
 * activity. The activity callbacks use the handler made in onAttachedToEngine, so that call has to
 * come first.
 */
package ad.helper.openbidding;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * The Flutter plug-in: the host attaches it to its engine, which opens the common channel, and to
 * its activity.
 */
public class BidmadPlugin implements FlutterPlugin, ActivityAware {
    private FlutterCommon flutterCommon;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        flutterCommon = new FlutterCommon(binding);
        flutterCommon.initChannel();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        flutterCommon = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        flutterCommon.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // The activity is cleared during a configuration change;
        // onReattachedToActivityForConfigChanges then passes in the new one.
        flutterCommon.setActivity(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        flutterCommon.setActivity(null);
    }
}
