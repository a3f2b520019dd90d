/*
 * Parses the sample music XML and checks that the result maps each type name to its tracks, in
 * file order, with every field read.
 */
package com.prisario.videoeditor.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The online music list of the material server's sample folder, read by MusicConfig's parser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class MusicParserTest {

    @Test
    fun readsTypesAndTracksInOrder() {
        // The stream is closed by `use` once parsing has finished.
        val music = File("src/test/resources/material/config/music_common3.xml").inputStream().use { MusicParser.parse(it) }
        // The keys are the type names; the sample has only "general".
        assertEquals(listOf("general"), music.keys.toList())
        val beep = music.getValue("general").single()
        assertEquals("Beep", beep.name)
        assertEquals("music/beep.mp3", beep.path)
        // Duration is compared as an Int, size as a Long.
        assertEquals(1071, beep.duration)
        assertEquals(2369L, beep.size)
        // Each track also carries the name of the type it was listed under.
        assertEquals("general", beep.typeName)
    }
}
