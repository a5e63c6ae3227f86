/*
 * Wraps a splash ad in a Flutter platform view. Construction creates a FrameLayout container,
 * reads adId from the creation params, opens a MethodChannel when a messenger is given, and then
 * starts the ad load into that container with this view as listener. Ad callbacks are relayed over
 * the channel as method calls, and dispose clears the container's children.
 */
package com.zenriria.flutter_plugin.splash

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenriria.ads.YFAdBuilder
import com.zenriria.ads.splash.YFSplashAd
import com.zenriria.listener.AdError
import com.zenriria.listener.YFSplashAdListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

class SplashAdView(
    var activity: Activity,
    messenger: BinaryMessenger?,
    id: Int,
    param: Map<String, Any?>
) : PlatformView, YFSplashAdListener {
    val TAG = "SplashAdView"
    var channel: MethodChannel? = null
    private var adId: String by Delegates.notNull()
    private var mContainer: FrameLayout? = null
    private var splashAd: YFSplashAd? = null

    init {
        mContainer = FrameLayout(activity)
        mContainer?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Throws if the params lack an adId string, because the cast accepts neither null nor
        // another type.
        adId = param["adId"] as String
        // With a null messenger the channel stays null, and every callback below does nothing.
        channel = messenger?.let { MethodChannel(it, "com.zenriria.flutter_plugin/SplashAdView") }
        loadAd()

    }

    private fun loadAd() {
        val builder = YFAdBuilder.Builder()
            .setAdId(adId)
            .build()
        // The container is set in init before loadAd runs, so this let always runs and hands the
        // container to the SDK to fill.
        splashAd = mContainer?.let { YFSplashAd(builder, activity, it, this) }
    }

    override fun dispose() {
        mContainer?.removeAllViews()
    }

    override fun getView(): View {
        // mContainer is only assigned in init, so this assertion never throws.
        return mContainer!!
    }


    override fun onClick() {
        channel?.invokeMethod("onClick", "")
    }

    override fun onClose() {
        channel?.invokeMethod("onClose", "")
    }

    override fun onError(e: AdError?) {
        // Error events are reported from a coroutine started without dispatching
        GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) {
            coroutineScope {
                // Without an error object, the payload falls back to code 0 and a fixed message.
                // The block never suspends, so invokeMethod runs on the callback's thread before
                // launch returns.
                if (e != null) {

                    val map = mapOf(
                        "adType" to TAG,
                        "onAdMethod" to "onError",
                        "code" to e.code,
                        "message" to e.msg
                    )
                    channel?.invokeMethod("onError", map)
                } else {

                    val map = mapOf(
                        "adType" to TAG,
                        "onAdMethod" to "onError",
                        "code" to 0,
                        "message" to "未知原因"
                    )
                    channel?.invokeMethod("onError", map)
                }
            }
        }
    }

    override fun onExposure() {
        channel?.invokeMethod("onExposure", "")

    }

    override fun onLoaded() {
        channel?.invokeMethod("onLoaded", "")
    }


}
