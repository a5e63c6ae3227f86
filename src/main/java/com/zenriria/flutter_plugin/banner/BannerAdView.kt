/*
 * Shows one banner ad as a Flutter platform view. Construction reads size and ad id from the
 * creation params, builds a FrameLayout container and at once asks YFBannerAd to load into it. The
 * ad's listener callbacks go to Dart as method calls on a channel; with a null messenger they are
 * dropped. Dispose only empties the container.
 */
package com.zenriria.flutter_plugin.banner

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.zenriria.ads.YFAdBuilder
import com.zenriria.ads.banner.YFBannerAd
import com.zenriria.listener.AdError
import com.zenriria.listener.YFBannerAdListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import kotlin.properties.Delegates

class BannerAdView (activity: Activity, messenger: BinaryMessenger?, param: Map<String, Any?>) : PlatformView, YFBannerAdListener {


    var activity:Activity

    private val TAG = "BannerAdView"
    /**
     * The notNull delegate throws if read before it is set; init assigns it before loadBannerAd
     * reads it.
     */
    private var adId: String by Delegates.notNull()
    private var viewWidth = 0f
    private var viewHeight = 0f

    private var yfBannerAd: YFBannerAd? = null

    private var mContainer: FrameLayout? = null
    private var channel: MethodChannel? = null

    init {
        this.activity = activity
        // Width and height must arrive as Doubles, the type Dart doubles decode to; an int or a
        // missing entry fails the cast.
        viewWidth = (param["viewWidth"] as Double).toFloat()
        viewHeight = (param["viewHeight"] as Double).toFloat()
        adId = param["adId"] as String

        mContainer = FrameLayout(activity)
        mContainer?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // The name carries no view id, so every banner view uses the same channel name.
        channel = if (messenger != null) {
            MethodChannel(messenger, "com.zenriria.flutter_plugin/BannerAdView")
        } else {
            null
        }
        // Loading starts during construction, before getView is first called.
        loadBannerAd()
    }

    private fun loadBannerAd() {
        val yfAdBuilder = YFAdBuilder.Builder()
            .setAdId(adId)
            .build()
        // The container goes to the ad object, and this view is passed as its listener for the
        // callbacks below.
        yfBannerAd = YFBannerAd(yfAdBuilder, activity, mContainer, this)

    }

    override fun getView(): View {
        // Never null here, since init always creates the container.
        return mContainer!!
    }

    override fun dispose() {
        mContainer?.removeAllViews()
    }

    override fun onLoaded() {
        channel?.invokeMethod("onLoaded", "")

    }

    override fun onExposure() {
        channel?.invokeMethod("onExposure", "")

    }

    /**
     * A null error sends nothing to Dart; a non-null one is sent as a map with "code" and
     * "message".
     */
    override fun onError(e: AdError?) {
        if (e != null) {
            val map = mapOf("code" to e.code, "message" to e.msg)
            channel?.invokeMethod("onError",map)
        }

    }

    override fun onClick() {
        channel?.invokeMethod("onClick", "")
    }

    override fun onClose() {
        channel?.invokeMethod("onClose","")
    }

}
