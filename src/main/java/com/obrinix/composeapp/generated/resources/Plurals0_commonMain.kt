/*
 * Declares the streak_days plural string resource in the same way as the other generated files: a
 * lazy value in a private object, an accessor on Res.plurals, and registration in the collector
 * map.
 */
package com.obrinix.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource

private const val MD: String = "composeResources/com.obrinix.composeapp.generated.resources/"

private object CommonMainPlurals0 {
  public val streak_days: PluralStringResource by 
      lazy { init_streak_days() }
}

internal val Res.plurals.streak_days: PluralStringResource
  get() = CommonMainPlurals0.streak_days

@InternalResourceApi
internal fun _collectCommonMainPlurals0Resources(map: MutableMap<String, PluralStringResource>) {
  map.put("streak_days", CommonMainPlurals0.streak_days)
}

/**
 * The Czech variant applies when the language is cs; any other language falls back to the
 * unqualified default file.
 */
private fun init_streak_days(): PluralStringResource = 
    org.jetbrains.compose.resources.PluralStringResource(
  "plurals:streak_days", "streak_days",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(org.jetbrains.compose.resources.LanguageQualifier("cs")),
    "${MD}values-cs/strings.commonMain.cvr", 10, 72),
      org.jetbrains.compose.resources.ResourceItem(emptySet(),
    "${MD}values/strings.commonMain.cvr", 10, 55),
    )
)
