package com.obrinix.analytics

/**
 * Marketing analytics service contract.
 * - trackEvent: One-time and timed events.
 * - identifyUser: Links all future events to the user until user log out happens.
 * - setUserProperty: User-scoped attributes. Ex: premium, streak.
 * - logUserOut: Unlink sessions. To be called on log out.
 */
interface AnalyticsService {

    /**
     * Starts the timer for a timed event; the elapsed time is recorded when trackEvent is called for it.
     */
    fun startTimedEvent(eventName: String)

    /**
     * Track an event with optional properties.
     */
    fun trackEvent(eventName: String, properties: Map<String, Any> = emptyMap())

    /**
     * Call to identify a user.
     */
    fun identifyUser(userId: String)

    /**
     * Call to unlink user and sessions.
     */
    fun logUserOut()

    /**
     * Register custom key-value pairs that are attached to subsequent events.
     */
    fun setSuperProperty(properties: Map<String, Any>)

    /**
     * Update user-linked information.
     */
    fun setUserProperty(properties: Map<String, Any>)
}
