package com.obrinix.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obrinix.ui.theme.Padding

internal object ComposableSingletonsSignUpScreenKt {
  internal val emailLabel: @Composable() () -> Unit = @Composable {
    Text(text = "Email")
  }

  /**
   * The receiver matches AnimatedVisibility content, so this label can be shown and hidden with
   * animation.
   */
  internal val tooWeakText: @Composable() AnimatedVisibilityScope.() -> Unit =
      @Composable {
    // Start padding keeps the label off the content before it.
    Text(text = "(too weak)",
        modifier = Modifier.padding(start = Padding.micro))
  }

  internal val cancelButtonContent: @Composable() RowScope.() -> Unit = @Composable {
    Text(text = "Cancel")
  }
}
