@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.obrinix.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi

private const val MD: String = "composeResources/com.obrinix.composeapp.generated.resources/"

/**
 * The font is built on first access and the same instance is reused.
 */
private object CommonMainFont0 {
  public val brockmann: FontResource by 
      lazy { init_brockmann() }
}

internal val Res.font.brockmann: FontResource
  get() = CommonMainFont0.brockmann

/**
 * The key must equal the property name, because allFontResources is looked up by this name.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("brockmann", CommonMainFont0.brockmann)
}

/**
 * There is a single unqualified item, so every locale uses the same file. An offset and size of -1
 * mean the whole file is read.
 */
private fun init_brockmann(): FontResource = 
    org.jetbrains.compose.resources.FontResource(
  "font:brockmann",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(emptySet(),
    "${MD}font/brockmann.ttf", -1, -1),
    )
)
