/*
 * Stand-in for Flutter's embedding: a method call on a MethodChannel, its name and arguments.
 */
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument of this name when the arguments are a map, else null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T argument(String key) {
        // Non-null, non-map arguments give null here; Flutter throws, except for JSONObject.
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
