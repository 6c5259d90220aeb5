package com.obrinix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialExpressiveTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.brockmann
import org.jetbrains.compose.resources.Font

@Composable
fun ObrinixTheme(content: @Composable () -> Unit) {
    val colorScheme = if (isSystemInDarkTheme()) blueDarkColors else blueLightColors
    // A single font file registered at weight 500 serves every style that uses this family.
    val brockmannFamily = FontFamily(Font(Res.font.brockmann, FontWeight(500)))
    val typography = remember(brockmannFamily) {
        val defaults = Typography()
        // Only display and headline styles take the brand font; title, body and label styles keep
        // the Material defaults.
        Typography(
            displayLarge = defaults.displayLarge.copy(fontFamily = brockmannFamily),
            displayMedium = defaults.displayMedium.copy(fontFamily = brockmannFamily),
            displaySmall = defaults.displaySmall.copy(fontFamily = brockmannFamily),
            headlineLarge = defaults.headlineLarge.copy(fontFamily = brockmannFamily),
            headlineMedium = defaults.headlineMedium.copy(fontFamily = brockmannFamily),
            headlineSmall = defaults.headlineSmall.copy(fontFamily = brockmannFamily),
        )
    }
    MaterialExpressiveTheme(
        colorScheme = colorScheme,
        shapes = shapes,
        typography = typography,
        content = content,
    )
}

/**
 * Returns the same colours as the first SemanticColors value in each mode, so a change to one must
 * be mirrored in the other.
 */
@Composable
fun successContainerColor(): Color =
    if (isSystemInDarkTheme()) Color(0xFF2E7D32) else Color(0xFFD0F8CE)

@Composable
fun themedSemanticColors(): SemanticColors {
    val dark = isSystemInDarkTheme()
    // The dark palette uses saturated tones and the light palette uses pale tints, each read from
    // the system setting on recomposition.
    return if (dark) {
        SemanticColors(Color(0xFF2E7D32), Color(0xFFC62828), Color(0xFFF9A825), Color(0xFF424242))
    } else {
        SemanticColors(Color(0xFFD0F8CE), Color(0xFFFFCDD2), Color(0xFFFFF9C4), Color(0xFFF5F5F5))
    }
}
