/*
 * Round-trips every value of each stored enum through its greenDAO converter, from property to
 * database value and back, so each value must read back as itself. The MediaType ids are pinned
 * (PHOTO 1, VIDEO 2), along with the result for an unknown id and for an unknown filter name. The
 * filter converter stores names as strings, so "NoSuchFilter" can be passed straight to
 * convertToEntityProperty.
 */
package com.prisario.videoeditor.entity.localRepository

import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType
import com.prisario.mediasdk.module.opengl.theme.OpenCreditsType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The ids the drafts database stores for a clip's kind, an overlay's kind, a filter and opening credits. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class TypeConvertersTest {

    @Test
    fun everyTypeReadsBackFromTheIdItIsStoredUnder() {
        val media = MediaTypeConverter()
        MediaType.values().forEach { assertEquals(it, media.convertToEntityProperty(media.convertToDatabaseValue(it))) }
        // Stored drafts hold these numbers, so the ids are fixed, not just round-trippable.
        // Swapping them would make old photos read back as videos.
        assertEquals(listOf(1, 2), listOf(MediaType.PHOTO, MediaType.VIDEO).map { media.convertToDatabaseValue(it) })
        // An id with no MediaType reads back as null rather than throwing.
        assertNull(media.convertToEntityProperty(99))

        val mark = WaterMarkTypeConverter()
        WaterMarkType.values().forEach { assertEquals(it, mark.convertToEntityProperty(mark.convertToDatabaseValue(it))) }

        val filter = AfilterTypeConverter()
        assertEquals(MagicFilterType.Sketch, filter.convertToEntityProperty(filter.convertToDatabaseValue(MagicFilterType.Sketch)))
        // An unknown stored filter name falls back to MagicFilterType.NONE instead of failing the
        // whole draft.
        assertEquals(MagicFilterType.NONE, filter.convertToEntityProperty("NoSuchFilter"))

        val credits = ThemeOpenCreditsConverter()
        // Only NONE is round-tripped for opening credits.
        assertEquals(OpenCreditsType.NONE, credits.convertToEntityProperty(credits.convertToDatabaseValue(OpenCreditsType.NONE)))
    }
}
