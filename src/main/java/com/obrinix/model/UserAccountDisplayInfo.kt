package com.obrinix.model

import io.github.jan.supabase.auth.user.UserInfo

/**
 * An auth account with its profile row; profile is null for accounts that have none.
 */
data class UserAccountDisplayInfo(
    val authUser: UserInfo,
    val profile: Profile?
)
