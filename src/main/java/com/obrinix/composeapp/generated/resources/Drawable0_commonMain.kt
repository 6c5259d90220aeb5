/*
 * Declares four drawable resources: apple, google, logo and logo_text. Each is built lazily inside
 * a file-private object, reached through a Res.drawable extension property, and registered by name
 * in the collector behind allDrawableResources.
 */
package com.obrinix.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * As a private top-level value, MD is visible only in this file, so each generated file can
 * declare its own copy without a clash.
 */
private const val MD: String = "composeResources/com.obrinix.composeapp.generated.resources/"

private object CommonMainDrawable0 {
  public val apple: DrawableResource by 
      lazy { init_apple() }

  public val google: DrawableResource by 
      lazy { init_google() }

  public val logo: DrawableResource by 
      lazy { init_logo() }

  public val logo_text: DrawableResource by 
      lazy { init_logo_text() }
}

internal val Res.drawable.apple: DrawableResource
  get() = CommonMainDrawable0.apple

internal val Res.drawable.google: DrawableResource
  get() = CommonMainDrawable0.google

internal val Res.drawable.logo: DrawableResource
  get() = CommonMainDrawable0.logo

internal val Res.drawable.logo_text: DrawableResource
  get() = CommonMainDrawable0.logo_text

/**
 * Name lookups match these string keys, so each key must equal the resource's property name.
 * Reading the object properties here also runs their lazy initializers.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("apple", CommonMainDrawable0.apple)
  map.put("google", CommonMainDrawable0.google)
  map.put("logo", CommonMainDrawable0.logo)
  map.put("logo_text", CommonMainDrawable0.logo_text)
}

/**
 * Each drawable has a single variant with an empty qualifier set, so the same XML file is used
 * whatever the locale or theme.
 */
private fun init_apple(): DrawableResource = 
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:apple",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(emptySet(),
    "${MD}drawable/apple.xml", -1, -1),
    )
)

private fun init_google(): DrawableResource = 
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:google",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(emptySet(),
    "${MD}drawable/google.xml", -1, -1),
    )
)

private fun init_logo(): DrawableResource = 
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:logo",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(emptySet(),
    "${MD}drawable/logo.xml", -1, -1),
    )
)

private fun init_logo_text(): DrawableResource = 
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:logo_text",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(emptySet(),
    "${MD}drawable/logo_text.xml", -1, -1),
    )
)
