/*
 * Connects Dart to the YF ad SDK over the "yf_plugin" method channel, where onMethodCall answers a
 * version query and starts SDK setup, interstitial ads and reward ads. Engine attach saves the
 * binding and application context and also attaches the event plugin. Activity attach then keeps
 * the Activity and registers the ad view factories, using the binding saved earlier. Ad requests
 * made while no Activity is held are skipped but still answered.
 */
package com.zenriria.flutter_plugin

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import com.zenriria.AdConfig
import com.zenriria.YFSdk
import com.zenriria.flutter_plugin.reward.RewardAd
import com.zenriria.flutter_plugin.unifiedInterstitial.UnifiedInterstitialAd
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ADFlutterPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that handles the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the plugin is detached from the Flutter Engine
  private lateinit var channel : MethodChannel

  /**
   * Set on engine attach and passed to YFSdk.initSdk, so it stays null if "init" arrives before
   * attach.
   */
  private var applicationContext : Context? = null
  /**
   * Kept only so onAttachedToActivity can register view factories; its `!!` there requires engine
   * attach to have run first.
   */
  private  var  mFlutterPluginBinding: FlutterPlugin.FlutterPluginBinding? = null;

  /**
   * Every ad request checks this first, so one made after a detach and before a reattach loads
   * nothing.
   */
  private  var mActivity : Activity? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "yf_plugin")
    channel.setMethodCallHandler(this)
    applicationContext = flutterPluginBinding.applicationContext
    mFlutterPluginBinding = flutterPluginBinding

    //事件plugin注册
    FlutterAdEventPlugin().onAttachedToEngine(flutterPluginBinding)
  }

  /**
   * "interstitial" and "reward" reply before returning, while "init" replies later from the SDK
   * callback.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${Build.VERSION.RELEASE}")
      }
      "init" -> {
        val appId = call.argument<String>("appId")
        Log.e("flutter","onMethodCall: $appId")
        // A missing appId leaves config null, and null is what initSdk then receives.
        var config:AdConfig? = null;
        if (appId != null) {
          config = AdConfig.Builder().appId(appId).build()
        }

        // Dart gets only a Boolean, true or false; the failure code and message are dropped.
        YFSdk.initSdk(this.applicationContext, config, object: YFSdk.InitCallback {
          override fun fail(code: Int, msg: String?) {
            result.success(false)
          }

          override fun success() {
            result.success(true)
          }
        })
      }
      "interstitial" -> {
        val adId = call.argument<String>("adId")
        Log.e("flutter","onMethodCall$adId" )
        if (adId != null && mActivity != null) {
          UnifiedInterstitialAd.init(mActivity!!, adId)
        }
        // Dart is answered once the ad has been asked for; its events come on the event channel.
        result.success(null)
      }

      "reward" -> {
        Log.e("flutter","onMethodCall" )
        val adId = call.argument<String>("adId")
        val extra = call.argument<Map<String,String>>("extra")
        // A missing userId falls back to the literal "userId"; a value must be a String or absent,
        // or the cast below fails.
        val userId = call.argument<Any>("userId") ?: "userId"
        Log.e("flutter","onMethodCall:$adId,$extra,$userId " )
        if (adId == null) {
          // A missing adId is sent back as a successful string result, not as an error, so Dart
          // must check for a non-null reply.
          result.success("广告位ID不能为空")
          return;
        }
        // With extra present the four-argument init carries extra and userId; without it the call
        // falls through to the plain init below.
        if (extra != null && mActivity != null) {
          RewardAd.init(mActivity!!, adId, extra,userId as String)
          result.success(null)
          return;
        }
        // With no Activity attached, no ad is asked for, but Dart is still answered.
        if (mActivity != null) {
          RewardAd.init(mActivity!!, adId)
        }
        result.success(null)
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is removed; the saved context, binding and Activity are left as they are.
    channel.setMethodCallHandler(null)

  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // Factories are registered on every fresh attach, but not on a reattach after a configuration
    // change.
    mActivity = binding.activity
    //注册 plugin和view
    FlutterAdViewPlugin.registerWith(mFlutterPluginBinding!!,mActivity!!)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    mActivity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    mActivity = binding.activity

  }

  override fun onDetachedFromActivity() {
    mActivity = null
  }
}
