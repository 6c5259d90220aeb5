/*
 * Immutable settings screen state; the language defaults to English and every flag starts false.
 */
package com.obrinix.viewmodel

import com.obrinix.util.Language

data class SettingsUiState(
    val currentLanguageCode: String = Language.ENGLISH.code,
    val isLanguageMenuExpanded: Boolean = false,
    val isDeleteConfirmDialogVisible: Boolean = false,
    val isProUser: Boolean = false
)
