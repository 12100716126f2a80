package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import o7.k_2;
import o7.l_2;

/**
 * Stand-in for Flutter's engine (io.flutter.embedding.engine.FlutterEngine) with the obfuscated
 * members the code uses: j() = getDartExecutor(), whose k() = getBinaryMessenger(). The messenger
 * keeps the method-call handler of each channel and, in place of the Dart side, sends a call to it
 * and collects the reply.
 */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor j() {
        return dartExecutor;
    }

    public static class DartExecutor {
        private final BinaryMessenger messenger = new BinaryMessenger();

        public BinaryMessenger k() {
            return messenger;
        }
    }

    public static class BinaryMessenger {
        private final Map<String, l_2.c_2> handlers = new HashMap<>();

        public void setMethodCallHandler(String channel, l_2.c_2 handler) {
            handlers.put(channel, handler);
        }

        /**
         * Delivers the call to the channel's handler; a channel without one answers notImplemented.
         */
        public Reply send(String channel, String method, Object arguments) {
            Reply reply = new Reply();
            l_2.c_2 handler = handlers.get(channel);
            if (handler == null) {
                reply.c();
            } else {
                handler.a(new k_2(method, arguments), reply);
            }
            return reply;
        }
    }

    /**
     * The Result handed to the handler: it takes one answer, now or later.
     */
    public static class Reply implements l_2.d_2 {
        public boolean answered;
        public boolean notImplemented;
        public Object value;

        @Override
        public void a(Object result) {
            answer();
            value = result;
        }

        @Override
        public void c() {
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
