/*
 * Bridges native ad events to Dart over one EventChannel: onAttachedToEngine registers a stream
 * handler that stores or clears the sink, and any ad class calls the static sendContent to push a
 * map through it.
 */
package com.zenriria.flutter_plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

/**
 * The event channel to Dart for full-screen ads (reward, interstitial): sendContent puts each
 * event map on it once Dart listens.
 */
class FlutterAdEventPlugin {
    companion object {
        const val CHANNEL = "com.zenriria.flutter_plugin/AdEvent"
        /**
         * Shared by every instance through the companion, so the most recent onListen decides
         * where events go.
         */
        private var eventSink: EventChannel.EventSink? = null

        /** Dropped while Dart is not listening. */
        fun sendContent(content: Map<String, Any>) {
            eventSink?.success(content)
        }
    }

    fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        EventChannel(binding.binaryMessenger, CHANNEL).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })
    }
}
