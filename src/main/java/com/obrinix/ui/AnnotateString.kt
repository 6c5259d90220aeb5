/*
 * Turns text containing [link type=...]...[/link] tags into an AnnotatedString in which each
 * tagged span becomes a clickable, styled link and the tags themselves are dropped. The string is
 * rebuilt only when the text or the listener changes.
 */
package com.obrinix.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import com.diamondedge.logging.logging

/**
 * Group 1 is the link type made of word characters. Group 2 is the link text, matched lazily so it
 * stops at the first closing tag.
 */
private val linkTagRegex = """\[link type="(\w+)"](.+?)\[/link]""".toRegex()

@Composable
fun rememberTaggedAnnotatedString(
    text: String,
    listener: LinkInteractionListener,
    linkStyle: SpanStyle = SpanStyle(
        color = MaterialTheme.colorScheme.primary,
        textDecoration = TextDecoration.Underline,
    ),
): AnnotatedString {
    val log = logging("rememberTaggedAnnotatedString")
    return remember(text, listener) {
        log.e {
            "Building annotated string"
        }
        buildAnnotatedString {
            log.e {
                "Breakpoint"
            }
            // End of the last copied segment; plain text between matches is appended from here.
            var currentIndex = 0
            linkTagRegex.findAll(text).forEach { match ->
                log.e {
                    "Link: $match"
                }
                append(text.substring(currentIndex, match.range.first))
                val type = match.groupValues[1]
                val linkText = match.groupValues[2]
                // The type string becomes the link's tag, so the listener can tell links apart.
                withLink(LinkAnnotation.Clickable(type, linkInteractionListener = listener)) {
                    withStyle(linkStyle) {
                        append(linkText)
                    }
                }
                // range.last is inclusive, hence the +1. For example, a tag spanning 5..20 moves
                // the index to 21.
                currentIndex = match.range.last + 1
            }
            if (currentIndex < text.length) {
                append(text.substring(currentIndex))
            }
        }
    }
}
