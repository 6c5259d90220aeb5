/*
 * Holds one of two outcomes: an ID token on success, or an error message on failure.
 */
package com.obrinix.domain.auth

import java.io.Serializable

/**
 * Result of Google Sign-In attempt.
 */
sealed interface GoogleAuthResult : Serializable {
    data class Success(val idToken: String) : GoogleAuthResult
    data class Failure(val errorMessage: String) : GoogleAuthResult
}
