/*
 * Defines the app's Material theme and the colour helpers around it. ObrinixTheme picks a fixed
 * blue light or dark scheme from the system setting and applies the Brockmann font to the display
 * and headline text styles. harmonizeWith shifts a colour's hue partway toward a target hue. The
 * semantic-colour functions return status container colours that also switch on the system dark
 * setting.
 */
package com.obrinix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.MaterialExpressiveTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.core.graphics.ColorUtils
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.brockmann
import org.jetbrains.compose.resources.Font

/**
 * Background colours for status states; themedSemanticColors fills them positionally in
 * declaration order.
 */
data class SemanticColors(
    val successContainer: Color,
    val errorContainer: Color,
    val warningContainer: Color,
    val unspecifiedContainer: Color,
)

/**
 * Roles not passed here keep the defaults of lightColorScheme, and the same holds for
 * darkColorScheme below.
 */
val blueLightColors = lightColorScheme(
    primary = Color(0xFF2A5EA8),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFD6E3FF),
    onPrimaryContainer = Color(0xFF001B3E),
    secondary = Color(0xFF555F71),
    secondaryContainer = Color(0xFFD9E3F8),
    tertiary = Color(0xFF6E5676),
    inversePrimary = Color(0xFFAAC7FF),
)

val blueDarkColors = darkColorScheme(
    primary = Color(0xFFAAC7FF),
    onPrimary = Color(0xFF002F64),
    primaryContainer = Color(0xFF05458E),
    onPrimaryContainer = Color(0xFFD6E3FF),
    secondary = Color(0xFFBDC7DC),
    secondaryContainer = Color(0xFF3E4759),
    tertiary = Color(0xFFDABDE2),
    inversePrimary = Color(0xFF2A5EA8),
)

val shapes = Shapes()

/** Turns the hue of [color] toward the hue of [target], by half the difference and at most 15 degrees. */
fun harmonizeWith(color: Color, target: Color): Color {
    val from = FloatArray(3).also { ColorUtils.colorToHSL(color.toArgb(), it) }
    val to = FloatArray(3).also { ColorUtils.colorToHSL(target.toArgb(), it) }
    /**
     * Takes the signed shortest hue distance in -180..180, e.g. from 350 to 20 gives
     * (20-350+540)%360-180 = 30, not -330.
     */
    val difference = (to[0] - from[0] + 540f) % 360f - 180f
    /**
     * Half of 30 is 15, and (350+15+360)%360 = 5; from 10 toward 200 the difference is -170, whose
     * half is clamped to -15, giving 355. Saturation and lightness stay unchanged.
     */
    from[0] = (from[0] + (difference / 2).coerceIn(-15f, 15f) + 360f) % 360f
    return Color(ColorUtils.HSLToColor(from))
}

/** A null colour (a module without one) gives [target] itself. */
fun harmonizeWith(color: Int?, target: Color): Color = color?.let { harmonizeWith(Color(it), target) } ?: target

/**
 * The extension compiles to a static method with the same parameters as harmonizeWith(Color,
 * Color), so it needs a different JVM name to avoid a clash.
 */
@JvmName("harmonizeColorWith")
fun Color.harmonizeWith(target: Color): Color = harmonizeWith(this, target)

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun ObrinixTheme(content: @Composable () -> Unit) {
    val colorScheme = if (isSystemInDarkTheme()) blueDarkColors else blueLightColors
    val brockmannFamily = FontFamily(Font(Res.font.brockmann, FontWeight(500)))
    // Only the six display and headline styles get the font; the other styles keep the Typography
    // defaults.
    val typography = remember(brockmannFamily) {
        val defaults = Typography()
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
 * Returns the same two values as successContainer in themedSemanticColors.
 */
@Composable
fun successContainerColor(): Color =
    if (isSystemInDarkTheme()) Color(0xFF2E7D32) else Color(0xFFD0F8CE)

@Composable
fun themedSemanticColors(): SemanticColors {
    val dark = isSystemInDarkTheme()
    return if (dark) {
        // The arguments map to success, error, warning and unspecified in that order.
        SemanticColors(Color(0xFF2E7D32), Color(0xFFC62828), Color(0xFFF9A825), Color(0xFF424242))
    } else {
        SemanticColors(Color(0xFFD0F8CE), Color(0xFFFFCDD2), Color(0xFFFFF9C4), Color(0xFFF5F5F5))
    }
}
