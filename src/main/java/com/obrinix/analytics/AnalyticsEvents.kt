/*
 * Central list of the literals the app sends to analytics. Top-level constants are event names for
 * AnalyticsService.trackEvent or startTimedEvent, Params holds keys for the properties map, and
 * Values holds fixed values some of those keys take. Only the string values are sent, so renaming
 * a constant changes nothing recorded, while editing a literal changes what gets logged.
 */
package com.obrinix.analytics

object AnalyticsEvents {

    // Onboarding
    const val ONBOARDING_STARTED = "Onboarding_Started"
    const val ACCOUNT_CREATED = "Account_Created"

    // Subscription / Monetization
    const val LOGIN_SUCCESS = "Login_Success"
    const val SUBSCRIPTION_PURCHASED = "Subscription_Purchased"
    const val SUBSCRIPTION_CANCELLED = "Subscription_Cancelled"
    const val UPGRADE_SCREEN_VIEWED = "Upgrade_Screen_Viewed"
    const val PAYWALL_TRIGGERED = "Paywall_Triggered"

    // Practice & Quiz
    const val PRACTICE_SESSION_STARTED = "Practice_Session_Started"
    const val QUESTION_ANSWERED = "Question_Answered"
    /**
     * The literal writes MiniQuiz with no underscore, unlike the constant name, so any code that
     * matches events by string must use the literal.
     */
    const val MINI_QUIZ_STARTED = "MiniQuiz_Started"
    const val MINI_QUIZ_COMPLETED = "MiniQuiz_Completed"

    // Notes & Video
    const val NOTES_VIEWED = "Notes_Viewed"
    const val VIDEO_PLAYED = "Video_Played"

    // Course
    const val COURSE_SELECTED = "Course_Selected"

    // Navigation / Engagement
    const val APP_OPENED = "App_Opened"
    const val SCREEN_VIEWED = "Screen_Viewed"

    object Params {
        const val COURSE_NAME = "course_name"
        const val PLAN_TYPE = "plan_type"
        const val CURRENCY = "currency"
        const val PRICE = "price"
        const val PROVIDER = "provider"
        const val SCREEN_NAME = "screen_name"
        const val TOPIC_ID = "topic_id"
        const val QUESTION_ID = "question_id"
        const val IS_CORRECT = "is_correct"
        const val VIDEO_ID = "video_id"
        const val TRIGGER_POINT = "trigger_point"
        const val REASON = "reason"
    }

    /**
     * Each prefix matches a Params key: TRIGGER_ values go with TRIGGER_POINT, REASON_ with
     * REASON, PLAN_ with PLAN_TYPE and PROVIDER_ with PROVIDER.
     */
    object Values {
        const val TRIGGER_LOCKED_MODULE = "locked_module"
        const val TRIGGER_DAILY_LIMIT = "daily_limit"
        const val TRIGGER_SKIP_QUESTION = "skip_question"
        const val REASON_USER_INITIATED = "user_initiated"
        const val REASON_BILLING_ERROR = "billing_error"
        const val PLAN_MONTHLY = "monthly"
        const val PLAN_ANNUAL = "annual"
        const val PROVIDER_GOOGLE = "google"
        const val PROVIDER_APPLE = "apple"
        const val PROVIDER_EMAIL = "email"
    }
}
