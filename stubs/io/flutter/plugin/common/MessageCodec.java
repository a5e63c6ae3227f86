/*
 * Stand-in for Flutter's embedding: a message codec. Messages pass here as Java objects, so it
 * encodes nothing; it only names the type a PlatformViewFactory is given.
 */
package io.flutter.plugin.common;

/**
 * Flutter's declares encodeMessage and decodeMessage; this one declares nothing.
 */
public interface MessageCodec<T> {
}
