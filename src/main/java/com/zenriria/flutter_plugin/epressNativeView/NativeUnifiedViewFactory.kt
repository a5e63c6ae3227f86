/*
 * Builds a NativeUnifiedView each time Flutter asks for this platform view. Creation arguments
 * arrive through the standard message codec.
 */
package com.zenriria.flutter_plugin.epressNativeView

import android.app.Activity
import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class NativeUnifiedViewFactory(private val messenger: BinaryMessenger,private val activity:Activity) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // The args must decode to a map; null or any other type throws here. The supplied context
        // is unused.
        val map:Map<String?,Any?> = args  as Map<String?, Any?>
        return NativeUnifiedView(activity,messenger,params = map)
    }
}
