/*
 * Turns ISO-8601 timestamp strings, instants, epoch milliseconds and local times into display
 * text, using the system default time zone. No state is shared between the functions. Each one
 * that needs the current moment reads Clock.System itself, so results depend on when and where it
 * runs. formatLectureDateTime and isLectureWithinThreeHours both start from Instant.parse, which
 * fails on text it cannot read, and nothing here catches that.
 */
package com.obrinix.util

import com.obrinix.ui.formatRelativeTime

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

fun formatLectureTime(time: kotlinx.datetime.LocalTime): String {
    // Pads both parts to two digits, so 9:05 becomes "09:05".
    return "${time.hour.toString().padStart(2, '0')}:${time.minute.toString().padStart(2, '0')}"
}

fun formatLectureDateTime(timestamp: String): String {
    val instant = Instant.parse(timestamp)
    val tz = TimeZone.currentSystemDefault()
    val dt = instant.toLocalDateTime(tz)

    val date = dt.date
    val time = dt.time

    // now is converted in the same zone as the lecture, so today, tomorrow and yesterday match
    // calendar days as the user sees them.
    val now = Clock.System.now().toLocalDateTime(tz)
    val today = now.date
    val tomorrow = today.plus(DatePeriod(days = 1))
    val yesterday = today.minus(DatePeriod(days = 1))

    // Whole-date equality picks the label. Any other day falls to a day number, a dot, the English
    // month name, a comma and the time.
    return when (date) {
        today -> "Today, ${formatLectureTime(time)}"
        tomorrow -> "Tomorrow, ${formatLectureTime(time)}"
        yesterday -> "Yesterday, ${formatLectureTime(time)}"
        else -> {
            val month = when (date.monthNumber) {
                1 -> "January"
                2 -> "February"
                3 -> "March"
                4 -> "April"
                5 -> "May"
                6 -> "June"
                7 -> "July"
                8 -> "August"
                9 -> "September"
                10 -> "October"
                11 -> "November"
                12 -> "December"
                else -> date.monthNumber.toString()
            }
            "${date.dayOfMonth}. $month, ${formatLectureTime(time)}"
        }
    }
}

fun isLectureWithinThreeHours(timestamp: String): Boolean {
    val instant = Instant.parse(timestamp)
    val now = Clock.System.now()
    // Later instant minus now, so future lectures give a positive Duration. Both bounds are
    // inclusive: exactly 3 hours ahead is true, one minute ago is false.
    val diff = instant - now

    // True if lecture starts in 0 to 3 hours (not in the past)
    return diff >= Duration.ZERO && diff <= 3.toDuration(DurationUnit.HOURS)
}

fun formatAbsoluteDate(instant: Instant?): String {
    // The year is not padded, and neither are day and month, so day 5 of month 3 prints as "5.3."
    // followed by the year.
    if (instant == null) return "N/A"
    return try {
        val dt = instant.toLocalDateTime(TimeZone.currentSystemDefault())
        "${dt.dayOfMonth}.${dt.monthNumber}.${dt.year}"
    } catch (e: Exception) {
        "Invalid Date"
    }
}

fun formatLastSignIn(instant: Instant?): String {
    // A null instant means no sign-in recorded. Otherwise the current time goes first and the
    // sign-in instant second.
    if (instant == null) return "Never"
    return formatRelativeTime(Clock.System.now(), instant)
}

fun formatDate(timestamp: Long): String = Instant
    .fromEpochMilliseconds(timestamp)
    .toLocalDateTime(TimeZone.currentSystemDefault())
    .date.toString()

/**
 * Same zero-padded hour:minute output as formatLectureTime.
 */
fun formatTime(time: LocalTime): String = "${time.hour.toString().padStart(2, '0')}:${time.minute.toString().padStart(2, '0')}"
