package com.obrinix.viewmodel

/**
 * A sealed interface to represent the possible initial screens of the application.
 */
sealed interface NavigationTarget {
    /**
     * Every target is a data object with no fields, so an exhaustive when must cover all six.
     */
    data object AuthFlow : NavigationTarget
    data object SetupFlow : NavigationTarget
    data object PasswordReset : NavigationTarget
    data object Launchpad : NavigationTarget
    data object MainApp : NavigationTarget
    data object Uninitialized : NavigationTarget
}
