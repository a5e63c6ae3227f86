/*
 * Holds one process-wide reward video ad and relays its callbacks to the Flutter side. One of the
 * two init overloads must run first: it stores the context and ad id, then builds a YFAdBuilder
 * and a YFRewardAd bound to the shared listener. Each listener callback becomes a map sent through
 * FlutterAdEventPlugin.sendContent, tagged with TAG as the ad type and the callback name as the
 * method. Calling init again replaces the builder and ad held in the object's fields.
 */
package com.zenriria.flutter_plugin.reward

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import com.zenriria.ads.YFAdBuilder
import com.zenriria.ads.reward.YFRewardAd
import com.zenriria.flutter_plugin.AdEvent
import com.zenriria.flutter_plugin.FlutterAdEventPlugin
import com.zenriria.listener.AdError
import com.zenriria.listener.YFRewardAdListener
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

@SuppressLint("StaticFieldLeak")
object RewardAd {
    /**
     * Must be an Activity, since both loaders cast it and the cast throws ClassCastException
     * otherwise.
     */
    private lateinit var context: Context
    const val TAG = "RewardVideoAd"
    private lateinit var builder: YFAdBuilder
    private var rewardAd: YFRewardAd? = null
    /**
     * Reading this before init assigns it throws IllegalStateException from the notNull delegate.
     */
    private var adId: String by Delegates.notNull()
    private var extra: Map<String, String>? = null
    private var userId: String? = null


    /**
     * One listener instance is passed to every YFRewardAd created here.
     */
    private var yfRewardListener = object : YFRewardAdListener {
        override fun onClick() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG,"onClick").toMap())
        }

        override fun onClose() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG,"onClose").toMap())
        }

        override fun onError(e: AdError?) {
            Log.e(TAG, "onError: ", )
            // Error events are reported from a coroutine started without dispatching
            GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) {
                coroutineScope {
                    // A null error still yields an onError event, with code 0 and a fixed message.
                    // Because the block never suspends, the send runs on the callback's thread
                    // before launch returns.
                    if (e!=null) {

                        val map = mapOf("adType" to TAG, "onAdMethod" to "onError","code" to e.code,"message" to e.msg)
                        FlutterAdEventPlugin.sendContent(map)
                    }else {

                        FlutterAdEventPlugin.sendContent(mapOf(
                            "adType" to TAG,
                            "onAdMethod" to "onError",
                            "code" to 0,
                            "message" to "未知原因"))
                    }
                }
            }
        }

        override fun onExposure() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG,"onExposure").toMap())

        }

        override fun onLoaded() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG,"onLoaded").toMap())

        }

        override fun onReward(map: Map<String, Any>?) {
            Log.e(TAG, "onReward: ", )
            FlutterAdEventPlugin.sendContent(AdEvent(TAG,"onReward").toMap())
        }

        override fun onVideoComplete() {
            FlutterAdEventPlugin.sendContent(AdEvent(TAG,"onVideoComplete").toMap())
        }

    }

    /**
     * Builds a config with only the ad id, so init must have set adId and context before this
     * runs.
     */
    private fun loadRewardAd() {
        builder = YFAdBuilder.Builder()
            .setAdId(adId)
            .build()
        rewardAd = YFRewardAd(builder,context as Activity,yfRewardListener)
    }
    /**
     * Same as the plain loader, but it also attaches the user id and reward extra data to the
     * builder.
     */
    private fun loadRewardAd(extra:Map<String,String>, userId:String) {
        builder = YFAdBuilder.Builder()
            .setAdId(adId)
            .setUserId(userId)
            .setRewardExtraData(extra)
            .build()
        rewardAd = YFRewardAd(builder,context as Activity,yfRewardListener)
    }

    fun init(context: Context,  adId: String) {
        this.context = context
        this.adId = adId
        loadRewardAd()
    }
    /**
     * Keeps extra and userId in fields as well before loading with them.
     */
    fun init(context: Context,  adId: String, extra: Map<String, String>,userId: String) {
        this.context = context
        this.adId = adId
        this.extra = extra
        this.userId = userId
        loadRewardAd(extra,userId)
    }
}
