package com.zenriria.flutter_plugin.banner

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BannerAdViewFactory (
    private val messenger: BinaryMessenger,
    private val activity: Activity
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * args are creation params decoded by StandardMessageCodec. Null args fail the second cast.
     */
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        val params = args as Map<String, Any>?
        return BannerAdView(activity, messenger, params as Map<String, Any?>)
    }

}
