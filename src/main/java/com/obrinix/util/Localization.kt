package com.obrinix.util

import androidx.core.os.ConfigurationCompat
import com.obrinix.AppContext
import java.util.Locale

/**
 * Aplica el idioma (BCP-47) como Locale por defecto para futuros lookups.
 */
internal fun applyLanguage(languageCode: String) {
    // Changes only the JVM default Locale for later lookups; the Android resource Configuration
    // stays unchanged.
    Locale.setDefault(Locale.forLanguageTag(languageCode))
}

/**
 * Devuelve el código de idioma del SO actual (ej: "en", "es", "pt"), o "en" si no hay ninguno.
 */
internal fun getSystemLanguageCode(): String =
    ConfigurationCompat.getLocales(AppContext.INSTANCE.resources.configuration)[0]?.language ?: "en"
