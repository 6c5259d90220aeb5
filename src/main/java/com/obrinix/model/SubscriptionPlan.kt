/*
 * Serializable enum of the two subscription plans, encoded by constant name.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
enum class SubscriptionPlan { Free, Pro }
