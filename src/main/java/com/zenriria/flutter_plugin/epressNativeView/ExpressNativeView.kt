/*
 * Shows a native express ad inside a Flutter platform view. The constructor reads the ad id from
 * the creation parameters and opens a method channel. It then hands a FrameLayout container to
 * YFNativeExpressAd, with itself as the listener. Each listener callback is forwarded to Dart as a
 * channel call of the same name. Errors travel as a map, and dispose only empties the container.
 */
package com.zenriria.flutter_plugin.epressNativeView

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zenriria.ads.YFAdBuilder
import com.zenriria.ads.nativeExpress.YFNativeExpressAd
import com.zenriria.listener.AdError
import com.zenriria.listener.YFNativeAdListener

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * messenger may be null, in which case channel stays null and every forwarded callback is skipped
 * by the safe calls.
 */
class ExpressNativeView(var activity:Activity, messenger: BinaryMessenger?, param:Map<String?, Any?>) : PlatformView ,YFNativeAdListener{
    internal val TAG = "ExpressNativeView"
    private var mContainer: FrameLayout = FrameLayout(activity)
    /**
     * Delegates.notNull throws if read before assignment, so init must set adId before loadAd
     * runs.
     */
    private var adId: String by Delegates.notNull()
    internal var channel: MethodChannel? = null
    private var nativeAd: YFNativeExpressAd? = null

    init {
        mContainer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A missing or non-String adId makes this cast throw, and the view is never constructed.
        adId = param["adId"] as String
        Log.e(TAG,": ExpressNativeView"+param)
        // Every ExpressNativeView opens a channel under this same fixed name.
        this.channel =if(messenger != null) MethodChannel(messenger, "com.zenriria.flutter_plugin/NativeExpressAdView") else null
        loadAd()
    }

    override fun getView(): View {
        return mContainer
    }

    private fun loadAd() {
        val builder = YFAdBuilder.Builder().setAdId(adId).build()
        // The builder carries only the ad id. The container and this view as listener are handed
        // over, and the reference is kept for the view's lifetime.
        nativeAd = YFNativeExpressAd(builder,activity,mContainer,this)
    }
    override fun dispose() {
        // Only the container's children are removed; nativeAd and channel stay referenced.
        mContainer.removeAllViews()
    }

    override fun onLoaded() {
        // Callbacks without data send an empty string as the argument.
        channel?.invokeMethod("onLoaded","")
    }

    override fun onExposure() {
        channel?.invokeMethod("onExposure","")
    }

    override fun onClick() {
        channel?.invokeMethod("onClick","")
    }

    override fun onClose() {
        channel?.invokeMethod("onClose","")
    }

    override fun onError(e: AdError?) {
        // UNDISPATCHED starts the block on the calling thread, and the block never suspends, so
        // invokeMethod runs before onError returns.
        GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) {
            coroutineScope {
                var errorMap:Map<String,Any>
                if(e != null){
                    errorMap = mapOf("adType" to TAG,"onAdMethod" to "onError","code" to e.code,"message" to e.msg)
                    channel?.invokeMethod("onError",errorMap)
                }else{
                    // A null error still yields the same four keys, using code 0 and a fixed
                    // message.
                    errorMap = mapOf("adType" to TAG,"onAdMethod" to "onError","code" to 0,"message" to "未知原因")
                    channel?.invokeMethod("onError",errorMap)
                }
            }
        }
    }
}
