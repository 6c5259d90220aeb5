/*
 * Declares the pro_trial_features string-array resource. A file-private object holds it as a lazy
 * value, Res.array exposes it, and the collector registers it under the same name for lookups by
 * name.
 */
package com.obrinix.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringArrayResource

private const val MD: String = "composeResources/com.obrinix.composeapp.generated.resources/"

private object CommonMainArray0 {
  public val pro_trial_features: StringArrayResource by 
      lazy { init_pro_trial_features() }
}

internal val Res.array.pro_trial_features: StringArrayResource
  get() = CommonMainArray0.pro_trial_features

@InternalResourceApi
internal fun _collectCommonMainArray0Resources(map: MutableMap<String, StringArrayResource>) {
  map.put("pro_trial_features", CommonMainArray0.pro_trial_features)
}

/**
 * There are two variants: the one qualified with language cs serves Czech locales, and the one
 * with no qualifiers is the fallback for every other language.
 */
private fun init_pro_trial_features(): StringArrayResource = 
    org.jetbrains.compose.resources.StringArrayResource(
  "string-array:pro_trial_features", "pro_trial_features",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(org.jetbrains.compose.resources.LanguageQualifier("cs")),
    "${MD}values-cs/strings.commonMain.cvr", 83, 154),
      org.jetbrains.compose.resources.ResourceItem(emptySet(),
    "${MD}values/strings.commonMain.cvr", 66, 130),
    )
)
