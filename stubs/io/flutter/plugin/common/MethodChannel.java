/*
 * Stand-in for Flutter's embedding: a named channel of method calls between the plug-in and
 * Dart. Calls from Dart reach the handler set here; invokeMethod sends a MethodCall to Dart, and
 * a handler's Result goes back to Dart as the reply.
 */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        // An exception from the handler propagates here; Flutter catches it and replies to Dart
        // with an error.
        messenger.setMessageHandler(name, (message, reply) -> handler.onMethodCall((MethodCall) message, new Result() {
            @Override
            public void success(Object result) {
                // Wrapped, as in Flutter's envelope, so that a null result is not taken for notImplemented.
                reply.reply(java.util.Collections.singletonList(result));
            }

            @Override
            public void notImplemented() {
                reply.reply(null);
            }
        }));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Flutter's Result also has error, which is absent here.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
