// Stand-in for the Flutter host (the engine and the Dart side), not the real engine. It routes a
// call sent to a channel name to the handler set for it and gives back its Result, records each
// invokeMethod that the plug-in sends to the Dart side, and asks a registered view factory for views.
// As in the engine, a view type keeps its first factory, and a result must be a value that the
// standard message codec can encode.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlutterHost implements BinaryMessenger, PlatformViewRegistry {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, PlatformViewFactory> factories = new ConcurrentHashMap<>();
    /** Every call the plug-in sent to the Dart side, as "channel method arguments". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private int nextViewId = 0;

    public FlutterPlugin.FlutterPluginBinding binding(Context context) {
        return new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this, this);
    }

    public static ActivityPluginBinding activityBinding(Activity activity) {
        return () -> activity;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void invokeOnHost(String channel, String method, Object arguments) {
        String line = channel + " " + method + " " + arguments;
        received.add(line);
        System.out.println("flutter <- " + line);
    }

    /** The Dart side calls method on channel; the reply is what the handler gave to its Result. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public PlatformViewFactory factory(String viewTypeId) {
        return factories.get(viewTypeId);
    }

    /** A widget of viewTypeId appears: the registered factory makes its view. */
    public PlatformView createView(String viewTypeId, Context context, Object creationArgs) {
        return factories.get(viewTypeId).create(context, nextViewId++, creationArgs);
    }

    /** What a handler answered: "success", "error" or "notImplemented", with its value. */
    public static class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;

        @Override
        public void success(Object result) {
            if (!encodable(result)) throw new IllegalArgumentException("Unsupported value: " + result);
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        /** The types that the standard message codec writes. */
        private static boolean encodable(Object value) {
            if (value instanceof List) return ((List<?>) value).stream().allMatch(Reply::encodable);
            if (value instanceof Map) return ((Map<?, ?>) value).entrySet().stream()
                    .allMatch(e -> encodable(e.getKey()) && encodable(e.getValue()));
            return value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                    || value instanceof byte[] || value instanceof int[] || value instanceof long[] || value instanceof double[];
        }

        @Override
        public String toString() {
            return value == null ? kind : kind + " " + value;
        }
    }
}
