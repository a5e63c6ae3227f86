/*
 * Stand-in for Flutter's embedding: the link between the plug-in and Dart, by channel name.
 * Messages pass as Java objects (no encoding). A message handler receives what Dart sends on a
 * channel; send carries what the plug-in sends to Dart. A null reply means "not implemented",
 * as in Flutter.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message from the plug-in to Dart on this channel. */
    void send(String channel, Object message);

    /** Sets (or, with null, removes) the handler of the messages Dart sends on this channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
