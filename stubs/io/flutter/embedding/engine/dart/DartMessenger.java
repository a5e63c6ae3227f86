/*
 * Stand-in for Flutter's embedding, the host's side of BinaryMessenger: it plays Dart. invokeMethod
 * sends a Dart method call to the handler set for that channel; everything that reaches Dart (the
 * replies, the plug-in's method calls and events) is kept, in order, in received.
 */
package io.flutter.embedding.engine.dart;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

public class DartMessenger implements BinaryMessenger {
    /** What reached Dart: the channel, the method (a reply: "method reply") or "event", and the value. */
    public static final class Message {
        public final String channel;
        public final String name;
        public final Object value;

        Message(String channel, String name, Object value) {
            this.channel = channel;
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return channel + " " + name + " " + value;
        }
    }

    public final List<Message> received = new CopyOnWriteArrayList<>();
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, Object message) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            received.add(new Message(channel, call.method, call.arguments));
        } else {
            received.add(new Message(channel, "event", message));
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart calls a method on a channel; the reply, if one comes, is kept ("notImplemented" for null). */
    public void invokeMethod(String channel, String method, Object arguments) {
        // A channel with no handler throws NullPointerException here, whereas Flutter's
        // DartMessenger answers Dart with an empty reply.
        handlers.get(channel).onMessage(new MethodCall(method, arguments), reply ->
                received.add(new Message(channel, method + " reply", reply == null ? "notImplemented" : ((List<?>) reply).get(0))));
    }
}
