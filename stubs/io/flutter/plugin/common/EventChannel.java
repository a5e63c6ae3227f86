/*
 * Stand-in for Flutter's embedding: a named channel of events from the plug-in to Dart. When Dart
 * starts listening (a "listen" call on the channel) the stream handler gets a sink; each event
 * put into it is sent to Dart. "cancel" ends it.
 */
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if (call.method.equals("listen")) {
                handler.onListen(call.arguments, event -> messenger.send(name, event));
            } else if (call.method.equals("cancel")) {
                handler.onCancel(call.arguments);
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Flutter's EventSink also has error and endOfStream; this one has only success.
     */
    public interface EventSink {
        void success(Object event);
    }
}
