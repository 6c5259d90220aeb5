/*
 * Marks onboarding as finished by storing a true flag in the injected settings.
 */
package com.obrinix.viewmodel

import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.model.ScreenModel

class Z_OldOnboardingViewModel(private val settings: Settings) : ScreenModel {
    fun completeOnboarding() {
        settings.putBoolean("onboarding_complete", true)
    }
}
