/*
 * Renders the settings screen as a single stateless screen object whose rows show and act on the
 * state of SettingsViewModel. Content collects the view model's uiState and builds a Scaffold with
 * a back button and a LazyColumn of account, language, subscription and about rows. Taps either go
 * to the navigator (push or pop) or call a view model method; the screen then redraws from
 * whatever uiState emits next. Flags in that state decide whether the delete dialog is shown,
 * whether the language menu is open and whether the Pro-only row exists. The private composables
 * after the object supply the titles, icons, section headers and dividers for those rows.
 */
package com.obrinix.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Attribution
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.app
import com.obrinix.composeapp.generated.resources.change_password
import com.obrinix.composeapp.generated.resources.delete_account
import com.obrinix.composeapp.generated.resources.language
import com.obrinix.composeapp.generated.resources.manage_subscription
import com.obrinix.composeapp.generated.resources.open_source_licenses
import com.obrinix.composeapp.generated.resources.settings
import com.obrinix.composeapp.generated.resources.sign_out
import com.obrinix.composeapp.generated.resources.subscription
import com.obrinix.dialog.DeleteAccountConfirmationDialog
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.theme.Padding
import com.obrinix.util.Language
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen
import com.obrinix.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import java.io.Serializable

/**
 * Holds no fields of its own; every value it shows comes from the view model collected in Content,
 * so the one instance can be pushed onto the stack and serialized with no screen state of its own.
 */
object SettingsScreen : Screen, Serializable {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        // The view model comes from Koin through koinScreenModel instead of being built here.
        val viewModel: SettingsViewModel = koinScreenModel()
        // May be null. Every navigation call below uses ?., so back, push and pop taps do nothing
        // when no navigator is present.
        val navigator = LocalNavigator.current
        // Each new uiState value triggers recomposition, and the by-delegate reads the latest
        // value wherever uiState is used below.
        val uiState by viewModel.uiState.collectAsState()
        // This scope is tied to this composition and is cancelled when Content leaves it. Only the
        // language menu uses it, to pop after a selection.
        val scope = rememberCoroutineScope()

        // The dialog stays composed as long as the flag is true. On confirm, the flag is cleared
        // before deleteAccount is called, so the dialog is asked to close before deletion starts.
        // Dismiss only clears the flag.
        if (uiState.isDeleteConfirmDialogVisible) {
            DeleteAccountConfirmationDialog(
                onConfirm = {
                    viewModel.closeDeleteDialog()
                    viewModel.deleteAccount()
                },
                onDismiss = { viewModel.closeDeleteDialog() }
            )
        }

        // The Scaffold hands its insets to the content lambda as paddingValues so the list can
        // clear the top bar.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        SettingsTitle()
                    },
                    navigationIcon = {
                        IconButton(onClick = { navigator?.pop() }) {
                            // Pressing back pops this screen and returns to whatever screen pushed
                            // it.
                            BackNavigationIcon()
                        }
                    }
                )
            }
        ) { paddingValues ->
            ConstrainedWidthContainer(modifier = Modifier.fillMaxSize()) {
                // The padding order matters: the Scaffold insets are applied first and
                // Padding.medium inside them, so the margin is added below the bar instead of
                // overlapping it. spacedBy(Padding.small) adds space only between items, not
                // before the first row or after the last.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(Padding.medium),
                    verticalArrangement = Arrangement.spacedBy(Padding.small)
                ) {
                    // Pushes PasswordResetScreen on top of this one, so going back from it lands
                    // here again.
                    item {
                        ListItem(
                            headlineContent = { ChangePasswordHeadline() },
                            leadingContent = { ChangePasswordIcon() },
                            modifier = Modifier.clickable { navigator?.push(PasswordResetScreen) }
                        )
                    }
                    // Sign-out only calls the view model; this screen does no navigation itself
                    // when signing out.
                    item {
                        ListItem(
                            headlineContent = { SignOutHeadline() },
                            leadingContent = { SignOutIcon() },
                            modifier = Modifier.clickable { viewModel.signOut() }
                        )
                    }
                    // Despite its name, SettingsSectionHeader draws only a divider, which
                    // separates the account rows from the language section.
                    item {
                        SettingsSectionHeader()
                    }
                    item {
                        LanguageSectionHeader()
                    }
                    item {
                        // Keyed on the code, so fromCode runs only when currentLanguageCode
                        // changes and not on every recomposition.
                        val currentLanguage = remember(uiState.currentLanguageCode) {
                            Language.fromCode(uiState.currentLanguageCode)
                        }
                        // The Box is the anchor for the DropdownMenu, so the menu opens at the
                        // top-start corner of the language row.
                        Box(contentAlignment = Alignment.TopStart) {
                            ListItem(
                                headlineContent = { LanguageHeadline() },
                                supportingContent = { Text(currentLanguage.displayName) },
                                leadingContent = { LanguageIcon() },
                                modifier = Modifier.clickable { viewModel.onLanguageClicked() }
                            )

                            // The view model controls whether the menu is open. Tapping outside
                            // the menu or pressing back calls onDismissRequest.
                            DropdownMenu(
                                expanded = uiState.isLanguageMenuExpanded,
                                onDismissRequest = { viewModel.onDismissLanguageMenu() }
                            ) {
                                // Adds one item for each Language entry, in the enum's declaration
                                // order.
                                Language.entries.forEach { language ->
                                    DropdownMenuItem(
                                        text = { Text(language.displayName) },
                                        onClick = {
                                            viewModel.onLanguageSelected(language)
                                            scope.launch {
                                                // Picking a language also leaves this screen. The
                                                // pop is launched in the remembered scope, so it
                                                // runs as a separate coroutine after the click
                                                // handler and onLanguageSelected have returned.
                                                navigator?.pop()
                                            }
                                        },
                                        trailingIcon = {
                                            if (language == currentLanguage) {
                                                // The tick is checked against the remembered
                                                // currentLanguage, which comes from uiState. It
                                                // moves to the tapped entry only after the view
                                                // model reports the new code.
                                                Icon(Icons.Default.Check, contentDescription = "Selected")
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                    item {
                        SectionDivider()
                    }
                    item {
                        SubscriptionSectionHeader()
                    }
                    item {
                        // Chosen from isProUser alone. Example: with isProUser false, the row
                        // reads "No active subscription." This literal is not taken from Res.
                        val statusText = if (uiState.isProUser) {
                            "You are a Pro subscriber."
                        } else {
                            "No active subscription."
                        }
                        ListItem(
                            headlineContent = { SubscriptionHeadline() },
                            supportingContent = { Text(statusText) },
                            leadingContent = { SubscriptionIcon() }
                        )
                    }
                    item {
                        ListItem(
                            headlineContent = { RestorePurchasesHeadline() },
                            leadingContent = { RestorePurchasesIcon() },
                            modifier = Modifier.clickable { viewModel.restorePurchases() }
                        )
                    }
                    // The Manage Subscription item is emitted only for Pro users. When isProUser
                    // changes, the row is added or removed and the items below it shift by one.
                    if (uiState.isProUser) {
                        item {
                            ListItem(
                                headlineContent = { ManageSubscriptionHeadline() },
                                leadingContent = { ManageSubscriptionIcon() },
                                modifier = Modifier.clickable { viewModel.openSubscriptionManager() }
                            )
                        }
                    }
                    // AboutSectionHeader is also a divider only; it separates the subscription
                    // rows from the licenses and delete rows.
                    item {
                        AboutSectionHeader()
                    }
                    item {
                        ListItem(
                            headlineContent = { LicensesHeadline() },
                            leadingContent = { LicensesIcon() },
                            modifier = Modifier.clickable { navigator?.push(LicensesScreen) }
                        )
                    }
                    // Tapping this row only opens the confirmation dialog. The account is deleted
                    // only through the dialog's onConfirm.
                    item {
                        ListItem(
                            headlineContent = { DeleteAccountHeadline() },
                            leadingContent = { DeleteAccountIcon() },
                            modifier = Modifier.clickable { viewModel.openDeleteDialog() }
                        )
                    }
                }
            }
        }
    }
}

// Title, icons and section headers of the settings rows. stringResource resolves during
// composition, so these texts follow the current locale; the literal texts and the content
// descriptions do not.

@Composable
private fun SettingsTitle() {
    Text(text = stringResource(Res.string.settings))
}

/** AutoMirrored, so the arrow points toward the leading edge in right-to-left layouts too. */
@Composable
private fun BackNavigationIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Go back")
}

@Composable
private fun ChangePasswordHeadline() {
    Text(text = stringResource(Res.string.change_password))
}

@Composable
private fun ChangePasswordIcon() {
    Icon(imageVector = Icons.Default.LockReset, contentDescription = "Change Password")
}

@Composable
private fun SignOutHeadline() {
    Text(text = stringResource(Res.string.sign_out))
}

@Composable
private fun SignOutIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.Logout, contentDescription = "Sign Out")
}

@Composable
private fun LanguageHeadline() {
    Text(text = stringResource(Res.string.language))
}

@Composable
private fun LanguageIcon() {
    Icon(imageVector = Icons.Default.Language, contentDescription = "Language")
}

@Composable
private fun SubscriptionHeadline() {
    Text(text = "Subscription Status")
}

@Composable
private fun SubscriptionIcon() {
    Icon(imageVector = Icons.Default.WorkspacePremium, contentDescription = "Subscription Status")
}

@Composable
private fun RestorePurchasesHeadline() {
    Text(text = "Restore Purchases")
}

@Composable
private fun RestorePurchasesIcon() {
    Icon(imageVector = Icons.Default.Restore, contentDescription = "Restore Purchases")
}

@Composable
private fun ManageSubscriptionHeadline() {
    // This headline appears only in the Manage Subscription row, which is shown to Pro users only.
    Text(text = stringResource(Res.string.manage_subscription))
}

@Composable
private fun ManageSubscriptionIcon() {
    Icon(imageVector = Icons.Default.Settings, contentDescription = "Manage Subscription")
}

@Composable
private fun LicensesHeadline() {
    Text(text = stringResource(Res.string.open_source_licenses))
}

@Composable
private fun LicensesIcon() {
    Icon(imageVector = Icons.Default.Attribution, contentDescription = "Licenses")
}

/** The error colour on text and icon marks the row as destructive. */
@Composable
private fun DeleteAccountHeadline() {
    Text(text = stringResource(Res.string.delete_account), color = MaterialTheme.colorScheme.error)
}

@Composable
private fun DeleteAccountIcon() {
    Icon(
        imageVector = Icons.Default.DeleteForever,
        contentDescription = "Delete Account",
        tint = MaterialTheme.colorScheme.error,
    )
}

/** Section headers share the bold titleSmall style. */
@Composable
private fun SectionHeader(text: String) {
    Text(text = text, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
}

/** Heads the language section, which is the "app" section. */
@Composable
private fun LanguageSectionHeader() {
    SectionHeader(stringResource(Res.string.app))
}

@Composable
private fun SubscriptionSectionHeader() {
    SectionHeader(stringResource(Res.string.subscription))
}

/** Every section break is the same divider with medium vertical padding on both sides. */
@Composable
private fun SectionDivider() {
    // Thickness and colour are passed explicitly as the DividerDefaults values, so all section
    // breaks look the same as a default divider. The vertical padding puts Padding.medium of space
    // above and below the line.
    HorizontalDivider(
        modifier = Modifier.padding(vertical = Padding.medium),
        thickness = DividerDefaults.Thickness,
        color = DividerDefaults.color
    )
}

/** Closes the account rows. */
@Composable
private fun SettingsSectionHeader() {
    SectionDivider()
}

/** Opens the about rows. */
@Composable
private fun AboutSectionHeader() {
    SectionDivider()
}
