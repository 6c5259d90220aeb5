package com.obrinix.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Attribution
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.account
import com.obrinix.composeapp.generated.resources.app
import com.obrinix.composeapp.generated.resources.change_password
import com.obrinix.composeapp.generated.resources.delete_account
import com.obrinix.composeapp.generated.resources.language
import com.obrinix.composeapp.generated.resources.manage_subscription
import com.obrinix.composeapp.generated.resources.open_source_licenses
import com.obrinix.composeapp.generated.resources.settings
import com.obrinix.composeapp.generated.resources.sign_out
import com.obrinix.composeapp.generated.resources.subscription
import com.obrinix.ui.theme.Padding

import org.jetbrains.compose.resources.stringResource

// Shared, state-free composable lambdas used by the settings screen.
internal object `ComposableSingletons$SettingsScreenKt` {
  /**
   * stringResource resolves during composition, so the title follows the current locale. It can
   * only be read from composable code.
   */
  internal val `lambda$-1860885479`: @Composable () -> Unit = {
    Text(
              text = stringResource(Res.string.settings),
            )
  }
  /**
   * The AutoMirrored icon flips in right-to-left layouts, so the arrow always points toward the
   * leading edge.
   */
  internal val `lambda$-1698775175`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.AutoMirrored.Filled.ArrowBack,
              contentDescription = "Go back",
            )
  }
  /**
   * The LazyItemScope receiver means this can only serve as an item body inside a lazy list.
   * Section headers share the bold titleSmall style, so change all three together.
   */
  internal val `lambda$888129318`: @Composable LazyItemScope.() -> Unit = {
    Text(
              text = stringResource(Res.string.account),
              fontWeight = FontWeight.Bold,
              style = MaterialTheme.typography.titleSmall,
            )
  }
  internal val `lambda$1664144113`: @Composable () -> Unit = {
    Text(
              text = stringResource(Res.string.change_password),
            )
  }
  /**
   * The content description is fixed text that screen readers announce. It does not follow the
   * language setting.
   */
  internal val `lambda$387377773`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.Default.LockReset,
              contentDescription = "Change Password",
            )
  }
  internal val `lambda$-1292330928`: @Composable () -> Unit = {
    Text(
              text = stringResource(Res.string.sign_out),
            )
  }
  /**
   * This icon is AutoMirrored too, so it flips with layout direction.
   */
  internal val `lambda$1725870028`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.AutoMirrored.Filled.Logout,
              contentDescription = "Sign Out",
            )
  }
  /**
   * This divider also appears at 110 and 160 with medium vertical padding on both sides. Editing
   * one copy leaves the section gaps uneven.
   */
  internal val `lambda$-1941225907`: @Composable LazyItemScope.() -> Unit = {
    HorizontalDivider(
            modifier = Modifier
              .padding(
                vertical = Padding.medium
              ),
            thickness = DividerDefaults.Thickness,
            color = DividerDefaults.color
            )
  }
  internal val `lambda$-602733652`: @Composable LazyItemScope.() -> Unit = {
    Text(
            text = stringResource(Res.string.app),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
            )
  }
  internal val `lambda$-720739033`: @Composable () -> Unit = {
    Text(
              text = stringResource(Res.string.language),
            )
  }
  internal val `lambda$-2029337693`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.Default.Language,
              contentDescription = "Language",
            )
  }
  internal val `lambda$2074250858`: @Composable LazyItemScope.() -> Unit = {
    HorizontalDivider(
            modifier = Modifier
              .padding(
                vertical = Padding.medium
              ),
            thickness = DividerDefaults.Thickness,
            color = DividerDefaults.color
            )
  }
  internal val `lambda$-882224183`: @Composable LazyItemScope.() -> Unit = {
    Text(
            text = stringResource(Res.string.subscription),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
            )
  }
  /**
   * This is a literal rather than a string resource, so it reads the same under every locale,
   * unlike the neighbouring rows.
   */
  internal val `lambda$-1851311990`: @Composable () -> Unit = {
    Text(
              text = "Subscription Status",
            )
  }
  internal val `lambda$1166888966`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.Default.WorkspacePremium,
              contentDescription = "Subscription Status",
            )
  }
  /**
   * This is also a literal, so it keeps the same text when the language setting changes.
   */
  internal val `lambda$-512819735`: @Composable () -> Unit = {
    Text(
              text = "Restore Purchases",
            )
  }
  internal val `lambda$-1789586075`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.Default.Restore,
              contentDescription = "Restore Purchases",
            )
  }
  internal val `lambda$-613111731`: @Composable () -> Unit = {
    Text(
              text = stringResource(Res.string.manage_subscription),
            )
  }
  internal val `lambda$1081705417`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.Default.Settings,
              contentDescription = "Manage Subscription",
            )
  }
  internal val `lambda$620904717`: @Composable LazyItemScope.() -> Unit = {
    HorizontalDivider(
            modifier = Modifier
              .padding(
                vertical = Padding.medium
              ),
            thickness = DividerDefaults.Thickness,
            color = DividerDefaults.color
            )
  }
  internal val `lambda$-856108214`: @Composable () -> Unit = {
    Text(
              text = stringResource(Res.string.open_source_licenses),
            )
  }
  /**
   * Screen readers announce "Licenses" here, which differs from the visible text resource.
   */
  internal val `lambda$-1781159090`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.Default.Attribution,
              contentDescription = "Licenses",
            )
  }
  /**
   * The error colour on the text matches the icon tint below, marking the row as destructive. Keep
   * the two in step.
   */
  internal val `lambda$482384041`: @Composable () -> Unit = {
    Text(
              text = stringResource(Res.string.delete_account),
              color = MaterialTheme.colorScheme.error
            )
  }
  internal val `lambda$-442666835`: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.Default.DeleteForever,
              contentDescription = "Delete Account",
              tint = MaterialTheme.colorScheme.error,
            )
  }
}
