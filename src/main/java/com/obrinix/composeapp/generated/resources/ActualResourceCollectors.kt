/*
 * Supplies the platform actual versions of the Res lookup tables, one per resource kind, each
 * mapping a resource name to its generated resource object. Each private map is built on first
 * read by handing an empty mutable map to the matching collector function from the per-kind files,
 * which fills it by name.
 */
package com.obrinix.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * by lazy builds the map once, synchronized by default. The collector call also reads each
 * resource's own lazy property, so the first read creates every drawable object.
 */
private val allDrawableResourceMap: Map<String, DrawableResource> by lazy {
    val map = mutableMapOf<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    map
}

private val allStringResourceMap: Map<String, StringResource> by lazy {
    val map = mutableMapOf<String, StringResource>()
    _collectCommonMainString0Resources(map)
    map
}

private val allStringArrayResourceMap: Map<String, StringArrayResource> by lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    _collectCommonMainArray0Resources(map)
    map
}

private val allPluralStringResourceMap: Map<String, PluralStringResource> by lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    _collectCommonMainPlurals0Resources(map)
    map
}

private val allFontResourceMap: Map<String, FontResource> by lazy {
    val map = mutableMapOf<String, FontResource>()
    _collectCommonMainFont0Resources(map)
    map
}

public actual val Res.allDrawableResources: Map<String, DrawableResource>
    get() = allDrawableResourceMap

public actual val Res.allStringResources: Map<String, StringResource>
    get() = allStringResourceMap

public actual val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = allStringArrayResourceMap

public actual val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = allPluralStringResourceMap

public actual val Res.allFontResources: Map<String, FontResource>
    get() = allFontResourceMap
