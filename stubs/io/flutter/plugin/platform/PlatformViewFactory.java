/*
 * Stand-in for Flutter's embedding: makes the platform views of one view type. The creation
 * arguments arrive as Java objects, so the codec is not used. create's context is left
 * un-annotated: the plug-in's factories override it both as Context and as Context?.
 */
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /**
     * Drops the codec, which Flutter keeps for getCreateArgsCodec.
     */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
