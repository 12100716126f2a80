package o7;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's io.flutter.plugin.common.MethodChannel under its obfuscated names:
 * e(handler) = setMethodCallHandler, c_2 = MethodCallHandler, d_2 = Result (a = success,
 * c = notImplemented).
 */
public class l_2 {

    private final FlutterEngine.BinaryMessenger messenger;
    private final String name;

    public l_2(FlutterEngine.BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(c_2 handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public interface c_2 {
        void a(k_2 call, d_2 result);
    }

    public interface d_2 {
        void a(Object result);

        void c();
    }
}
