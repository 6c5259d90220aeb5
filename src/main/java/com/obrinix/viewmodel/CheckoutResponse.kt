package com.obrinix.viewmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Respuesta del checkout; solo contiene la URL. */
@Serializable
private data class CheckoutResponse(@SerialName("checkout_url") val url: String?)
