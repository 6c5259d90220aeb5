/*
 * Serializable set of reasons for reporting a question, each tied to a Compose string resource for
 * its on-screen label.
 */
package com.obrinix.repository

import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.incorrect_information
import com.obrinix.composeapp.generated.resources.missing_or_wrong_explanation
import com.obrinix.composeapp.generated.resources.other
import com.obrinix.composeapp.generated.resources.typos_or_formatting
import kotlinx.serialization.Serializable
import org.jetbrains.compose.resources.StringResource

/**
 * kotlinx encodes each constant by its name, so renaming one changes its serialized value.
 */
@Serializable
enum class ReportReason(val displayText: StringResource) {
    INCORRECT(Res.string.incorrect_information),
    TYPO(Res.string.typos_or_formatting),
    EXPLANATION(Res.string.missing_or_wrong_explanation),
    OTHER(Res.string.other)
}
