package io.flutter.plugin.common;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's io.flutter.plugin.common.MethodChannel, its MethodCallHandler and Result.
 */
public class MethodChannel {

    private final FlutterEngine.BinaryMessenger messenger;
    private final String name;

    public MethodChannel(FlutterEngine.BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Flutter's Result also has error(code, message, details); this one has none.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
