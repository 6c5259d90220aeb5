package com.obrinix.domain

data class ProductDetails(
    val id: String,
    val name: String,
    val description: String,
    val formattedPrice: String
)
