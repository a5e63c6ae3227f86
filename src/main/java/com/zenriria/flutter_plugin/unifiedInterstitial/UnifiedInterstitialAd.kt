/*
 * Serves Dart's interstitial calls from a single object: init builds the ad from an ad id with the
 * shared listener, and each listener callback becomes a map sent through FlutterAdEventPlugin, so
 * Dart sees the ad's life as a stream of events tagged InterstitialAd.
 */
package com.zenriria.flutter_plugin.unifiedInterstitial

import android.app.Activity
import com.zenriria.ads.YFAdBuilder
import com.zenriria.ads.interstitial.YFInterstitialAd
import com.zenriria.flutter_plugin.AdEvent
import com.zenriria.flutter_plugin.FlutterAdEventPlugin
import com.zenriria.listener.AdError
import com.zenriria.listener.YFInterstitialAdListener

/**
 * Loads and shows an interstitial for Dart; its events go out on the event channel tagged with
 * TAG.
 */
object UnifiedInterstitialAd {
    const val TAG = "InterstitialAd"
    /**
     * Replaced on every init; holds the last ad built.
     */
    private var interstitialAd: YFInterstitialAd? = null

    /**
     * One listener serves every ad that init builds, since the object is a singleton.
     */
    private val listener = object : YFInterstitialAdListener {
        override fun onLoaded() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG, "onLoaded").toMap())
        }

        override fun onExposure() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG, "onExposure").toMap())
        }

        override fun onClick() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG, "onClick").toMap())
        }

        override fun onClose() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG, "onClose").toMap())
        }

        override fun onError(e: AdError?) {
            // A null error still reaches Dart, as code 0 with a fixed message.
            val map = if (e != null) {
                mapOf("adType" to TAG, "onAdMethod" to "onError", "code" to e.code, "message" to e.msg)
            } else {
                mapOf("adType" to TAG, "onAdMethod" to "onError", "code" to 0, "message" to "未知原因")
            }
            FlutterAdEventPlugin.sendContent(map)
        }
    }

    fun init(activity: Activity, adId: String) {
        // Only the ad id is set; creating YFInterstitialAd is what starts the load, as
        // FailoverTest shows.
        val builder = YFAdBuilder.Builder()
            .setAdId(adId)
            .build()
        interstitialAd = YFInterstitialAd(builder, activity, listener)
    }
}
