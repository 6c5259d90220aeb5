package com.obrinix.screen.ComposableSingletons

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrinix.screen.LaunchpadScreenContent
import com.obrinix.ui.theme.Padding

/**
 * These lambdas capture nothing, so each val is built once with the object and the same instance
 * is handed out on every call. In the Select button the Row lays out its children in code order:
 * label, then a Padding.micro gap, then a 20.dp arrow. Reordering them moves the arrow.
 */
internal object LaunchpadScreenKt {
    /**
     * Lambda body of [LaunchpadScreen] screen's content displayed inside a Box.
     */
    val boxContentLambda: @Composable (BoxScope.() -> Unit) = {
        LaunchpadScreenContent()
    }

    /**
     * Lambda body of [LaunchpadScreen]'s sign-in button.
     */
    val signInIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Person, contentDescription = "Sign in")
    }

    /**
     * Lambda body of [LaunchpadScreen]'s Select button.
     */
    val selectButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text("Select")
        Spacer(modifier = Modifier.width(Padding.micro))
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = "Confirm selection",
            modifier = Modifier.size(20.dp),
        )
    }

    /**
     * Lambda body of [LaunchpadScreen]'s Retry button.
     */
    val retryButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text("Retry")
    }
}
