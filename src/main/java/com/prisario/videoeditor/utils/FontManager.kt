/*
 * Turns a font id or a list index into a Typeface paired with its FontEntity. The list comes from
 * FontRepository through reloadFonts, which init calls after the one-time FontLoader run; until
 * then fontEntities is empty. Each call builds a new Typeface from the default family, from a file
 * under the entity's unzipPath, or from an asset named in fontAssetPaths.
 */
package com.prisario.videoeditor.utils

import android.content.Context
import android.graphics.Typeface
import com.prisario.photoeditor.entity.FontEntity
import loader.FontLoader
import repository.FontRepository

object FontManager {
    /**
     * Every lookup indexes into this list, and reading element 0 of an empty list throws, so
     * reloadFonts must run before any lookup.
     */
    private var fontEntities: List<FontEntity> = emptyList()
    /**
     * Keyed by id; only matches are stored, and reloadFonts clears it so entries from an old list
     * don't survive.
     */
    private val fontCache = HashMap<String, FontEntity>()
    
    private val fontAssetPaths = mapOf(
        "font/local_1" to "font/Addict Script One.ttf",
        "font/local_2" to "font/Aemstel-LineInside.ttf",
        "font/local_3" to "font/AiDeep.otf",
        "font/local_6" to "font/babyground.ttf",
        "font/local_8" to "font/Brusher-3.ttf",
        "font/local_9" to "font/buttersans-Rounded.otf",
        "font/local_10" to "font/Concrete-2.ttf",
        "font/local_11" to "font/Cute-Aurora-2.ttf",
        "font/local_12" to "font/DoubleFeature20.ttf",
        "font/local_13" to "font/Floane-Bold-2.otf",
        "font/local_16" to "font/GiantFont-2.otf",
        "font/local_17" to "font/Jam Mono.ttf",
        "font/local_18" to "font/KaushanScript-Regular-1.otf",
        "font/local_19" to "font/Kavivanar-Regular-2.ttf",
        "font/local_20" to "font/Leira-Lite-2.ttf",
        "font/local_25" to "font/Morganite-Bold.ttf",
        "font/local_26" to "font/Remem-Bold.otf",
        "font/local_27" to "font/Repair-Bold.ttf"
    )
    
    /**
     * Kotlin's default lazy is synchronized, so loadFonts runs at most once and concurrent callers
     * wait for it.
     */
    private val fontsInit = lazy {
        FontLoader.loadFonts(true, null)
    }
    private val fontCacheInit = lazy {
        FontLoader.loadFontCache()
    }
    
    fun ensureFontsLoaded() {
        fontsInit.value
    }
    
    fun ensureFontCacheReady() {
        fontCacheInit.value
    }
    
    fun getFontPair(id: String, context: Context): Pair<Typeface, FontEntity> {
        val cachedFont = fontCache[id]
        val fontEntity = if (cachedFont != null) {
            cachedFont
        } else {
            val foundFont = fontEntities.find {
                // An id matches the part of fontPath after "font/": the id "local_3" finds the
                // entity with fontPath "font/local_3", whose asset is "font/AiDeep.otf".
                it.getFontFileName() == id
            }
            if (foundFont != null) {
                fontCache[id] = foundFont
            }
            // An unknown id falls back to the first entity without being cached, so each repeat
            // searches the list again.
            foundFont ?: fontEntities[0]
        }
        val typeface = if (fontEntity.fontPath == "NORMAL") {
            Typeface.create("?attr/sans_mid_replace", Typeface.NORMAL)
        } else {
            if (fontEntity.fontPath.contains("data")) {
                Typeface.createFromFile("${fontEntity.unzipPath}/font")
            } else {
                Typeface.createFromAsset(context.assets, fontAssetPaths[fontEntity.fontPath])
            }
        }
        return typeface to fontEntity
    }
    
    fun getFontByIndex(index: Int, context: Context): Pair<Typeface, FontEntity> {
        // The index counts from the end: 0 takes entity 18, 17 takes entity 1, and 18 or more
        // takes entity 0 with the default family.
        val fontEntity = if (index < 18) fontEntities[18 - index] else fontEntities[0]
        val typeface = if (index < 18) {
            Typeface.createFromAsset(context.assets, fontAssetPaths[fontEntity.fontPath])
        } else {
            Typeface.create("?attr/sans_mid_replace", Typeface.NORMAL)
        }
        return typeface to fontEntity
    }
    
    /** Loads the font list and takes it in (EditSubTitleFragment's start). */
    fun init() {
        ensureFontsLoaded()
        reloadFonts()
    }

    fun clearCache() = fontCache.clear()

    fun getTypefaceByIndex(index: Int, context: Context): Pair<Typeface, FontEntity> = getFontByIndex(index, context)

    fun reloadFonts() {
        fontCache.clear()
        fontEntities = FontRepository.getInstance().getFontList()
    }
}
