/*
 * Bundles a user's profile, subscription, courses and subjects with loading and offline flags into
 * one serializable value.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so UserState() builds an empty state.
 */
@Serializable
data class UserState(
    val profile: Profile? = null,
    val activeSubscription: Subscription? = null,
    val enrollments: List<Enrollment> = emptyList(),
    val enrolledCourses: List<Course> = emptyList(),
    val subjects: List<Subject> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isOffline: Boolean = false,
)
