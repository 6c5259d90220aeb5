package io.github.jan.supabase.realtime

private val quotedCharacters = listOf(",", ".", ":", "(", ")")

/**
 * Escapes a PostgREST value.
 * @param value The value to escape
 * @return The escaped value
 */
internal fun escapeValue(value: Any?) = buildString {
    var str: String = value.toString()
    // Escape backslashes first; otherwise the backslashes added before quotes would get doubled.
    str = str.replace("\\", "\\\\")
    str = str.replace("\"", "\\\"")
    if(quotedCharacters.any { str.contains(it) }) str = "\"$str\""
    append(str)
}
