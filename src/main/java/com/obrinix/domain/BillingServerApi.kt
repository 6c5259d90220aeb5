package com.obrinix.domain

interface BillingServerApi {
    suspend fun verifyAppleTransaction(jws: String): Boolean
    suspend fun verifyGoogleTransaction(token: String, productId: String): Boolean
}
