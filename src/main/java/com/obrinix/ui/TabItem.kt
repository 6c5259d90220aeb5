/*
 * Defines the five dashboard tabs and adds one of them to a navigation suite. suiteTabItem looks
 * up the TabOption whose index matches the given tab and marks it selected when the navigator
 * currently shows that option's screen. A click switches to that screen. The option's title
 * resource serves both as the label and as the icon's content description.
 */
package com.obrinix.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.EmojiObjects
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Interests
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.outlined.AdminPanelSettings
import androidx.compose.material.icons.outlined.EmojiObjects
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Interests
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScope

import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.tabnav_admin
import com.obrinix.composeapp.generated.resources.tabnav_home
import com.obrinix.composeapp.generated.resources.tabnav_learn
import com.obrinix.composeapp.generated.resources.tabnav_lector
import com.obrinix.composeapp.generated.resources.tabnav_practice
import com.obrinix.screen.tab.AdminTab
import com.obrinix.screen.tab.HomeTab
import com.obrinix.screen.tab.LearnTab
import com.obrinix.screen.tab.LectorTab
import com.obrinix.screen.tab.PracticeTab

import io.github.hristogochev.vortex.navigator.Navigator
import io.github.hristogochev.vortex.tab.Tab

import org.jetbrains.compose.resources.stringResource

/**
 * Each index must equal the matching tab's own index, since suiteTabItem finds options by that
 * value, not by list position.
 */
val dashboardTabs = listOf(
    TabOption(
        index = 0u,
        title = Res.string.tabnav_learn,
        icon = Icons.Outlined.EmojiObjects,
        icon_selected = Icons.Filled.EmojiObjects,
        screen = LearnTab
    ),
    TabOption(
        index = 1u,
        title = Res.string.tabnav_practice,
        icon = Icons.Outlined.Interests,
        icon_selected = Icons.Filled.Interests,
        screen = PracticeTab
    ),
    TabOption(
        index = 2u,
        title = Res.string.tabnav_home,
        icon = Icons.Outlined.Home,
        icon_selected = Icons.Filled.Home,
        screen = HomeTab
    ),
    TabOption(
        index = 3u,
        title = Res.string.tabnav_lector,
        icon = Icons.Outlined.School,
        icon_selected = Icons.Filled.School,
        screen = LectorTab
    ),
    TabOption(
        index = 4u,
        title = Res.string.tabnav_admin,
        icon = Icons.Outlined.AdminPanelSettings,
        icon_selected = Icons.Filled.AdminPanelSettings,
        screen = AdminTab
    ),
)

fun NavigationSuiteScope.suiteTabItem(
    tab: Tab, navigator: Navigator
) {
    // Throws a NullPointerException when no option carries the tab's index, for example a tab
    // whose index is 5.
    val option = dashboardTabs.firstOrNull { it.index == tab.index }!!
    // Selection follows what the navigator shows, so the filled icon appears only while
    // option.screen is the current screen.
    val isSelected = navigator.current == option.screen

    item(
        selected = isSelected,
        onClick = { navigator.replace(option.screen) },
        icon = {
            if (isSelected) {
                // A selected tab gets the filled icon and the others the outlined one. Both use
                // the title as the description.
                Icon(
                    imageVector = option.icon_selected,
                    contentDescription = stringResource(option.title)
                )
            } else {
                Icon(
                    imageVector = option.icon,
                    contentDescription = stringResource(option.title)
                )
            }
        },
        label = { Text(text = stringResource(option.title)) }
    )
}
