package com.obrinix.util

import com.russhwolf.settings.Settings

/**
 * Keeps the chosen language code in Settings; until one is chosen, the system language is used.
 */
class LanguageRepository(
    private val settings: Settings,
    private val localeManager: LocaleManager
) {
    fun getLanguageCode(): String = settings.getStringOrNull(KEY_LANGUAGE) ?: getSystemLanguageCode()

    fun setAndApplyLanguage(language: Language) {
        settings.putString(KEY_LANGUAGE, language.code)
        localeManager.applyLanguage(language.code)
    }

    private companion object {
        const val KEY_LANGUAGE = "language_code"
    }
}
