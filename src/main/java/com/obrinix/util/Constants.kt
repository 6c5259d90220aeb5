package com.obrinix.util

/** The app version sent with feedback (versionName of the manifest). */
const val VERSION_CONSTANT = "1.0"

val EMAIL_REGEX = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$")

/** Avatar images offered in the avatar picker. */
val avatarList = listOf(
    "https://avatars.example/avatar1.png",
    "https://avatars.example/avatar2.png",
    "https://avatars.example/avatar3.png",
    "https://avatars.example/avatar4.png",
)
