// Stand-in for the Flutter embedding (host), not the real engine: messages travel as Java objects,
// without a codec, between the plug-in's channels and the host (see FlutterHost).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Plug-in side: the handler for calls that the host sends to this channel name. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Plug-in side: a call from Java to the host (Dart) side of the channel. */
    void invokeOnHost(String channel, String method, Object arguments);
}
