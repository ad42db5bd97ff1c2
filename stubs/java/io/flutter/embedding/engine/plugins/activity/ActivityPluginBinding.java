// Stand-in for the Flutter embedding (host): hands the plug-in the host's activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
