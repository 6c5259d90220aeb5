/*
 * Asks Supabase edge functions to verify Apple and Google store purchases and turns each JSON
 * reply into a yes/no answer. Both methods send a request body to a named function, read the
 * reply's success flag, and return false after printing any exception.
 */
package com.obrinix.domain

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.functions.functions
import io.ktor.client.call.body

class SupabaseBillingServerApi(
    private val supabaseClient: SupabaseClient
) : BillingServerApi {

    override suspend fun verifyAppleTransaction(jws: String): Boolean {
        return try {
            val response = supabaseClient.functions.invoke(
                function = "verify-apple-purchase",
                body = VerifyAppleRequest(jws)
            )
            // response.body<VerifyResponse>() deserializes the JSON response body
            val verifyResponse = response.body<VerifyResponse>()
            verifyResponse.success
        } catch (e: Exception) {
            println("Error verifying Apple transaction: ${e.message}")
            // Any exception from the call or from reading the body ends here, so callers cannot
            // tell a rejected purchase from a failed request.
            false
        }
    }

    /**
     * The Google request carries the product id as well as the token, but its reply is read into
     * the same VerifyResponse shape as the Apple one.
     */
    override suspend fun verifyGoogleTransaction(token: String, productId: String): Boolean {
        return try {
            val response = supabaseClient.functions.invoke(
                function = "verify-google-purchase",
                body = VerifyGoogleRequest(token, productId)
            )
            val verifyResponse = response.body<VerifyResponse>()
            verifyResponse.success
        } catch (e: Exception) {
            println("Error verifying Google transaction: ${e.message}")
            false
        }
    }
}
