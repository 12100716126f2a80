package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stand-in for Flutter's engine (io.flutter.embedding.engine.FlutterEngine) with the members the
 * code uses: getDartExecutor() and its getBinaryMessenger(). The messenger keeps the method-call
 * handler of each channel and, in place of the Dart side, sends a call to it and collects the reply.
 */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public static class DartExecutor {
        private final BinaryMessenger messenger = new BinaryMessenger();

        public BinaryMessenger getBinaryMessenger() {
            return messenger;
        }
    }

    public static class BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

        public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            handlers.put(channel, handler);
        }

        /**
         * Delivers the call to the channel's handler; a channel without one answers notImplemented.
         */
        public Reply send(String channel, String method, Object arguments) {
            Reply reply = new Reply();
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.notImplemented();
            } else {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            }
            return reply;
        }
    }

    /**
     * The Result handed to the handler: it takes one answer, now or later.
     */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;

        @Override
        public void success(Object result) {
            answer();
            value = result;
        }

        @Override
        public void notImplemented() {
            answer();
            notImplemented = true;
        }

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }

        @Override
        public String toString() {
            return !answered ? "no reply" : notImplemented ? "notImplemented" : "success: " + value;
        }
    }
}
