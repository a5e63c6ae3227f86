/*
 * Wraps an ad type and a callback method name as a two-entry map.
 */
package com.zenriria.flutter_plugin

class AdEvent(private val adType: String, private val onAdMethod: String) {
    fun toMap(): Map<String, Any> {
        return hashMapOf<String, Any>(
            "adType" to adType,
            "onAdMethod" to onAdMethod)
    }
}
