/*
 * Formats and parses mm:ss.S times in both directions, splits a time into its fields, and checks
 * the hour format and the ffmpeg command format.
 */
package com.prisario.videoeditor.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Times on the trim and cut screens ("mm:ss.S", S = tenths) and the times given to ffmpeg. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class TimeUtilsTest {

    @Test
    fun formatsAndParsesDurationsInTenths() {
        // 62,500 ms is 1 min, 2 s and 5 tenths, which gives "01:02.5".
        assertEquals("01:02.5", TimeUtils.formatTime(62_500L, "mm:ss.S"))
        // The test compares the difference from "00:00.0", not the raw parsed value, so only the
        // relative time is checked.
        assertEquals(62_500L, TimeUtils.parseTime("01:02.5", "mm:ss.S") - TimeUtils.parseTime("00:00.0", "mm:ss.S"))
        // A round trip of 479,900 ms must parse back to the same value as "07:59.9".
        assertEquals(TimeUtils.parseTime("07:59.9", "mm:ss.S"),
            TimeUtils.parseTime(TimeUtils.formatTime(479_900L, "mm:ss.S"), "mm:ss.S"))
        assertArrayEquals(arrayOf("01", "02", "5"), TimeUtils.splitTime(62_500L))
        // Text that cannot be parsed gives 0 rather than an exception.
        assertEquals(0L, TimeUtils.parseTime("1:xx", "mm:ss.S"))
    }

    @Test
    fun longDurationsShowHoursAndFfmpegGetsMilliseconds() {
        // Below one hour there is no hour field: 3,599,000 ms gives "59:59", while 3,723,000 ms
        // gives 1 h 2 min 3 s.
        assertEquals("59:59", TimeUtils.formatHourDuration(3_599_000L))
        assertEquals("01:02:03", TimeUtils.formatHourDuration(3_723_000L))
        // The command format always has hours and three-digit milliseconds: 1,500 ms gives
        // "00:00:01.500".
        assertEquals("00:00:01.500", TimeUtils.toCommandTime(1_500L))
        // 34 / 10 gives 3.4 as a float, not integer 3.
        assertEquals(3.4f, TimeUtils.divideRound(34, 10), 0f)
    }
}
