package com.obrinix.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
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
import com.obrinix.dialog.DeleteAccountConfirmationDialog
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.theme.Padding
import com.obrinix.util.Language
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen
import com.obrinix.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch
import java.io.Serializable

/**
 * A singleton with no fields. All screen state comes from the view model, so every instance on the
 * navigator stack is the same object.
 */
object SettingsScreen : Screen, Serializable {
    @Composable
    override fun Content() {
        val viewModel: SettingsViewModel = koinScreenModel()
        // The navigator can be null. Every navigation call uses ?., so those taps do nothing when
        // no navigator is present.
        val navigator = LocalNavigator.current
        val uiState by viewModel.uiState.collectAsState()
        val scope = rememberCoroutineScope()

        if (uiState.isDeleteConfirmDialogVisible) {
            // The dialog is hidden before deleteAccount() is called, so it closes on confirm
            // however the deletion turns out. Dismissing only hides it and deletes nothing.
            DeleteAccountConfirmationDialog(
                onConfirm = {
                    viewModel.closeDeleteDialog()
                    viewModel.deleteAccount()
                },
                onDismiss = { viewModel.closeDeleteDialog() }
            )
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        SettingsTitle()
                    },
                    navigationIcon = {
                        IconButton(onClick = { navigator?.pop() }) {
                            BackNavigationIcon()
                        }
                    }
                )
            }
        ) { paddingValues ->
            ConstrainedWidthContainer(modifier = Modifier.fillMaxSize()) {
                // The scaffold padding is applied first so the bars are cleared, then the medium
                // inset is added inside it.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(Padding.medium),
                    verticalArrangement = Arrangement.spacedBy(Padding.small)
                ) {
                    item {
                        ListItem(
                            headlineContent = { ChangePasswordHeadline() },
                            leadingContent = { ChangePasswordIcon() },
                            modifier = Modifier.clickable { navigator?.push(PasswordResetScreen) }
                        )
                    }
                    item {
                        ListItem(
                            headlineContent = { SignOutHeadline() },
                            leadingContent = { SignOutIcon() },
                            modifier = Modifier.clickable { viewModel.signOut() }
                        )
                    }
                    item {
                        SettingsSectionHeader()
                    }
                    item {
                        LanguageSectionHeader()
                    }
                    item {
                        // Keyed on the language code, so fromCode runs again only when that code
                        // changes, not on every recomposition.
                        val currentLanguage = remember(uiState.currentLanguageCode) {
                            Language.fromCode(uiState.currentLanguageCode)
                        }
                        // The Box gives the DropdownMenu the list item as its anchor, so the menu
                        // opens at the item's top start rather than elsewhere in the column.
                        Box(contentAlignment = Alignment.TopStart) {
                            ListItem(
                                headlineContent = { LanguageHeadline() },
                                supportingContent = { Text(currentLanguage.displayName) },
                                leadingContent = { LanguageIcon() },
                                modifier = Modifier.clickable { viewModel.onLanguageClicked() }
                            )

                            // Expanded state lives in uiState, not local Compose state. Opening
                            // and dismissing must both go through the view model, or the menu and
                            // state will disagree.
                            DropdownMenu(
                                expanded = uiState.isLanguageMenuExpanded,
                                onDismissRequest = { viewModel.onDismissLanguageMenu() }
                            ) {
                                // One entry per Language value, in declaration order. The check
                                // mark compares against currentLanguage, so exactly the entry
                                // equal to it is marked.
                                Language.entries.forEach { language ->
                                    DropdownMenuItem(
                                        text = { Text(language.displayName) },
                                        onClick = {
                                            viewModel.onLanguageSelected(language)
                                            scope.launch {
                                                // The pop is launched in a coroutine rather than
                                                // called inline, so it runs after this click handler
                                                // has returned and after onLanguageSelected() has
                                                // already been called. Selecting any language,
                                                // including the current one, leaves this screen.
                                                navigator?.pop()
                                            }
                                        },
                                        trailingIcon = {
                                            if (language == currentLanguage) {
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
                        val statusText = if (uiState.isProUser) {
                            "You are a Pro subscriber."
                        } else {
                            "No active subscription."
                        }
                        // Shows status only. This row has no click action, unlike the restore and
                        // manage rows.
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
                    // This row exists only for Pro users. The number of rows in the list therefore
                    // changes when isProUser flips.
                    if (uiState.isProUser) {
                        item {
                            ListItem(
                                headlineContent = { ManageSubscriptionHeadline() },
                                leadingContent = { ManageSubscriptionIcon() },
                                modifier = Modifier.clickable { viewModel.openSubscriptionManager() }
                            )
                        }
                    }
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
                    // Tapping only opens the confirmation dialog. The account is deleted only from
                    // the dialog's confirm action.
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
