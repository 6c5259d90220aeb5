package com.obrinix.model

data class NativePurchase(
    val platform: PurchasePlatform,
    val productId: String,
    val receipt: String
)
