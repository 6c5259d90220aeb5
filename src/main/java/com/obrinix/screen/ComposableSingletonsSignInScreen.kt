package com.obrinix.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.apple
import com.obrinix.composeapp.generated.resources.google
import com.obrinix.ui.theme.Padding
import org.jetbrains.compose.resources.painterResource

/**
 * Each lambda is created once and shared, so screens pass the same instance on every recomposition
 * instead of allocating new content.
 */
internal object ComposableSingletonsSignInScreenKt {
  internal val emailLabel: @Composable() () -> Unit = @Composable {
    Text(text = "Email")
  }

  internal val passwordLabel: @Composable() () -> Unit = @Composable {
    Text(text = "Password")
  }

  /**
   * The RowScope receiver lets this be the content of a Row-based slot such as a button, so the
   * icon, spacer and text line up horizontally.
   */
  internal val googleButtonContent: @Composable() RowScope.() -> Unit = @Composable {
    // An unspecified tint keeps the drawable's own colours. Without it, the icon would be
    // recoloured with the current content colour.
    Icon(painter = painterResource(resource = Res.drawable.google),
        contentDescription = "Google Icon",
        modifier = Modifier.size(size = 20.dp),
        tint = Color.Unspecified)
    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(width = Padding.small))
    Text(text = "Sign in with Google")
  }

  internal val appleButtonContent: @Composable() RowScope.() -> Unit = @Composable {
    // No tint is given, so this icon takes the current content colour.
    Icon(painter = painterResource(resource = Res.drawable.apple),
        contentDescription = "Google Icon",
        modifier = Modifier.size(size = 20.dp))
    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(width = Padding.small))
    Text(text = "Sign in with Apple")
  }

  internal val emailButtonContent: @Composable() RowScope.() -> Unit = @Composable {
    Icon(imageVector = Icons.Default.Email,
        contentDescription = "Email icon",
        modifier = Modifier.size(size = 20.dp))
    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(width = Padding.small))
    Text(text = "Sign in with Email")
  }

  internal val signUpButtonContent: @Composable() RowScope.() -> Unit = @Composable {
    Text(text = "Sign up")
  }

  internal val forgotPasswordContent: @Composable() RowScope.() -> Unit = @Composable {
    Text(text = "Forgot password")
  }
}
