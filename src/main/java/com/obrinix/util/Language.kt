package com.obrinix.util

/**
 * The app languages; code is the language tag the resources are qualified with (values, values-cs).
 */
enum class Language(val code: String, val displayName: String) {
    ENGLISH("en", "English"),
    CZECH("cs", "Čeština");

    companion object {
        /** An unknown code gives [ENGLISH]. */
        fun fromCode(code: String): Language = entries.firstOrNull { it.code == code } ?: ENGLISH
    }
}
