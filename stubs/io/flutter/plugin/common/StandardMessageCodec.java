/*
 * Stand-in for Flutter's embedding: the standard codec, passed to PlatformViewFactory. It encodes
 * nothing (see MessageCodec).
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
