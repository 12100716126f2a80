package io.flutter.plugin.common;

import java.util.Map;

/**
 * Stand-in for Flutter's io.flutter.plugin.common.MethodCall: the method name and its arguments,
 * read by key from a map.
 */
public class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) ((Map<String, Object>) arguments).get(key);
    }
}
