package com.obrinix.domain

sealed interface PurchaseResult {
    data object Success : PurchaseResult
    data object UserCancelled : PurchaseResult
    data object Pending : PurchaseResult
    data class Error(val message: String) : PurchaseResult
}
