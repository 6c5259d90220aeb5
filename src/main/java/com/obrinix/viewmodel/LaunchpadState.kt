/*
 * Animation phases of the launchpad screen, declared in display order.
 */
package com.obrinix.viewmodel

enum class LaunchpadState {
    Phase1_Welcome,
    Phase2_Title,
    Phase3_Courses
}
