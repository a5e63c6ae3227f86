/*
 * Registers four ad platform view factories under fixed view type strings that Dart widgets must
 * use exactly. Each factory gets the engine's messenger and the Activity passed in, so views it
 * builds later belong to that Activity. Registration runs again each time ADFlutterPlugin attaches
 * to a fresh Activity.
 */
package com.zenriria.flutter_plugin

import android.app.Activity
import com.zenriria.flutter_plugin.banner.BannerAdViewFactory
import com.zenriria.flutter_plugin.epressNativeView.ExpressNativeViewFactory
import com.zenriria.flutter_plugin.epressNativeView.NativeUnifiedViewFactory
import com.zenriria.flutter_plugin.splash.SplashAdViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin

object FlutterAdViewPlugin {
    fun registerWith(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding, activity: Activity) {
        // BannerAdView opens its method channel under this same string, so its events arrive on
        // the name used as the view type.
        flutterPluginBinding.platformViewRegistry.registerViewFactory("com.zenriria.flutter_plugin/BannerAdView", BannerAdViewFactory(flutterPluginBinding.binaryMessenger, activity))
        flutterPluginBinding.platformViewRegistry.registerViewFactory("com.zenriria.flutter_plugin/SplashAdView", SplashAdViewFactory(flutterPluginBinding.binaryMessenger, activity))
        flutterPluginBinding.platformViewRegistry.registerViewFactory("com.zenriria.flutter_plugin/NativeExpressAdView", ExpressNativeViewFactory(flutterPluginBinding.binaryMessenger, activity))
        flutterPluginBinding.platformViewRegistry.registerViewFactory("com.zenriria.flutter_plugin/NativeUnifiedAdView", NativeUnifiedViewFactory(flutterPluginBinding.binaryMessenger, activity))
    }
}
