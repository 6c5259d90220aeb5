/*
 * Serializable subscription states, whose lowercase constant names are the exact serialized
 * strings.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
enum class SubscriptionStatus { trialing, active, canceled, incomplete, past_due }
