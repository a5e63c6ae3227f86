/*
 * Shows a native unified ad inside a Flutter platform view. On construction, it takes the ad id
 * from params and opens a method channel. It then creates YFNativeUnified with a FrameLayout
 * container and itself as the listener. Listener events are relayed to Dart under matching method
 * names, and errors are sent as a map with type, code and message. getView returns that container,
 * and dispose clears its children.
 */
package com.zenriria.flutter_plugin.epressNativeView

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zenriria.ads.YFAdBuilder
import com.zenriria.ads.nativeUnified.YFNativeUnified
import com.zenriria.listener.AdError
import com.zenriria.listener.YFNativeUnifiedADListener

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * With a null messenger no channel is created, and all relayed events are silently skipped.
 */
class NativeUnifiedView(var activity:Activity,messenger: BinaryMessenger?,params:Map<String?,Any?>) : PlatformView,YFNativeUnifiedADListener {

    internal val TAG = "NativeUnifiedAdView"
    /**
     * Reading adId before init assigns it throws, so the assignment must precede loadAd.
     */
    private var adId: String by Delegates.notNull()
    private var mContainer: FrameLayout = FrameLayout(activity)
    internal var channel: MethodChannel? = null
    private var nativeUnifiedAD: YFNativeUnified? = null

    init {
        mContainer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Throws during construction when params lacks a String under adId.
        adId = params["adId"] as String
        // The channel name is fixed, so all instances of this view use the same one.
        this.channel =if(messenger != null) MethodChannel(messenger, "com.zenriria.flutter_plugin/NativeUnifiedAdView") else null
        loadAd()
    }

    override fun getView(): View {
        return mContainer
    }

    private fun loadAd() {
        val builder = YFAdBuilder.Builder().setAdId(adId).build()
        // This view is registered as listener for the loaded, exposure, click, close and error
        // events below.
        nativeUnifiedAD = YFNativeUnified(builder,activity,mContainer,this)

    }

    override fun dispose() {
        // Clears the container's views but leaves nativeUnifiedAD and channel in place.
        mContainer.removeAllViews()
    }

    override fun onLoaded() {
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
        // The undispatched start runs the non-suspending block at once on the reporting thread.
        GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) {
            coroutineScope {
                var errorMap:Map<String,Any>
                if(e != null){
                    errorMap = mapOf("adType" to TAG,"onAdMethod" to "onError","code" to e.code,"message" to e.msg)
                    channel?.invokeMethod("onError",errorMap)
                }else{
                    // When e is null, code 0 and a fixed message keep the map shape identical to
                    // the non-null case.
                    errorMap = mapOf("adType" to TAG,"onAdMethod" to "onError","code" to 0,"message" to "未知原因")
                    channel?.invokeMethod("onError",errorMap)
                }
            }
        }
    }
}
