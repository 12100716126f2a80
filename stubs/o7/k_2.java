package o7;

import java.util.Map;

/**
 * Stand-in for Flutter's io.flutter.plugin.common.MethodCall under its obfuscated names: field a =
 * method, a(key) = argument(key), read from a map of arguments.
 */
public class k_2 {

    public final String a;
    private final Object arguments;

    public k_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return arguments == null ? null : (T) ((Map<String, Object>) arguments).get(key);
    }
}
