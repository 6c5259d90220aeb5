/*
 * Lists the platforms the shared code can tell apart through currentPlatform.
 */
package com.obrinix

enum class PlatformType {
    Android, Ios, Web, Desktop, Other
}
