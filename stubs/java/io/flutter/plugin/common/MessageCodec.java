// Stand-in for the Flutter embedding (host): the codec type that platform view factories name.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
