package com.obrinix.screen.ComposableSingletons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrinix.ui.theme.Padding

/**
 * The Row lays out its children in code order, so the 20.dp icon comes before the label with a
 * Padding.small gap between them. This is the reverse of the Select button, where the icon follows
 * the text.
 */
internal object OnboardingQuizScreenKt {
    /**
     * Lambda body of [OnboardingQuizScreen]'s email button content.
     */
    val emailButtonLambda: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Email,
            contentDescription = "Email",
            modifier = Modifier.size(20.dp),
        )
        Spacer(modifier = Modifier.width(Padding.small))
        Text("Continue with Email")
    }
}
