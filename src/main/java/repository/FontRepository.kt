/*
 * One process-wide instance. saveFonts() swaps in a copy of the given list through a volatile
 * field, so a reader on any thread sees the whole old list or the whole new one. Every query
 * filters whichever list it read.
 */
package repository

import com.prisario.photoeditor.entity.FontEntity
import java.io.File

/** The text fonts the app offers (filled by loader.FontLoader): all, by language, and those ready on the device. */
class FontRepository private constructor() {
    @Volatile
    private var fonts: List<FontEntity> = emptyList()

    fun getFontList(): List<FontEntity> = fonts

    fun getFonts(): List<FontEntity> = fonts

    fun getFonts(category: String?): List<FontEntity> = getFontsByLanguage(category)

    fun getFontsByLanguage(language: String?): List<FontEntity> =
        if (language == null) fonts else fonts.filter { it.language == null || it.language == language }

    fun saveFonts(list: List<FontEntity>) {
        fonts = ArrayList(list)
    }

    /** Fonts that need no download: the built-in ones and those unpacked on the device. */
    fun getLocalFonts(): List<FontEntity> =
        fonts.filter { it.downloadPath == null || File(it.unzipPath ?: "", "font").isFile }

    fun queryLocalFontByThumb(thumbPath: String?): FontEntity? =
        getLocalFonts().find { it.thumbPath == thumbPath }

    fun findFont(fontPath: String?): FontEntity? = fonts.find { it.fontPath == fontPath }

    companion object {
        private val INSTANCE = FontRepository()

        @JvmStatic
        fun getInstance(): FontRepository = INSTANCE
    }
}
