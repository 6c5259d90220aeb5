/*
 * Implements AnalyticsService on top of a supplied Mixpanel instance. Each call is forwarded to
 * the matching Mixpanel method, and every property map is turned into a JSONObject by the private
 * toJSONObject helper.
 */
package com.obrinix.analytics

import com.diamondedge.logging.logging
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

class AndroidAnalyticsService(private val mixpanel: MixpanelAPI) : AnalyticsService {

    private val log = logging("AndroidAnalyticsService")

    override fun trackEvent(eventName: String, properties: Map<String, Any>) {
        mixpanel.track(eventName, properties.toJSONObject())
        // Flushing after each track sends the queue right away instead of waiting for Mixpanel's
        // batched upload.
        mixpanel.flush()
    }

    override fun startTimedEvent(eventName: String) {
        mixpanel.timeEvent(eventName)
    }

    override fun identifyUser(userId: String) {
        mixpanel.identify(userId)
    }

    override fun setUserProperty(properties: Map<String, Any>) {
        mixpanel.people.set(properties.toJSONObject())
    }

    override fun setSuperProperty(properties: Map<String, Any>) {
        mixpanel.registerSuperProperties(properties.toJSONObject())
    }

    override fun logUserOut() {
        // reset clears Mixpanel's stored identity and registered super properties.
        mixpanel.reset()
    }

    private fun Map<String, Any>.toJSONObject(): JSONObject {
        return JSONObject().also { json ->
            forEach { (k, v) -> json.put(k, v) }
        }
    }
}
