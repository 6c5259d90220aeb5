/*
 * Enumerates the three purchase platforms as fixed constants.
 */
package com.obrinix.model

enum class PurchasePlatform {
    APPLE,
    GOOGLE,
    STRIPE
}
