package com.obrinix.util

import android.content.Context
import android.os.Build
import android.os.LocaleList

/**
 * Switches the language the app's resources are read in.
 */
interface LocaleManager {
    fun applyLanguage(languageCode: String)
}

class AndroidLocaleManager(private val context: Context) : LocaleManager {
    override fun applyLanguage(languageCode: String) {
        com.obrinix.util.applyLanguage(languageCode)
        // Per-app language (API 33+); the system recreates the activities in the new locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getSystemService(android.app.LocaleManager::class.java)?.applicationLocales =
                LocaleList.forLanguageTags(languageCode)
        }
    }
}
