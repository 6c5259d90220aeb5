package com.obrinix.ui

import kotlinx.datetime.Instant

/**
 * How long before [now] [then] was, e.g. "5 min ago".
 */
fun formatRelativeTime(now: Instant, then: Instant): String {
    val d = now - then
    return when {
        d.inWholeMinutes < 1 -> "just now"
        d.inWholeHours < 1 -> "${d.inWholeMinutes} min ago"
        d.inWholeDays < 1 -> "${d.inWholeHours} h ago"
        else -> "${d.inWholeDays} d ago"
    }
}
