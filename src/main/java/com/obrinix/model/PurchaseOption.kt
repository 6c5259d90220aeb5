/*
 * Holds one purchasable item's store identifier, display text and optional preformatted price.
 */
package com.obrinix.model

data class PurchaseOption(
    val platformSpecificId: String,
    val name: String,
    val description: String,
    val formattedPrice: String?
)
