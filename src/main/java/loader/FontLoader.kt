/*
 * Builds one list from two sources: an optional built-in NORMAL entry, then the entries of the
 * config. It hands that list to the repository and then runs the callback. loadFonts blocks its
 * thread on a latch until the config loader's result arrives, so the list is complete before
 * saveFonts and the callback run. Entries without a downloadPath are dropped, and missing save and
 * unzip paths are derived from it.
 */
package loader

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prisario.photoeditor.entity.FontEntity
import com.prisario.videoeditor.utils.config.JsonConfig
import download.DownloadManager
import repository.FontRepository
import java.io.InputStream
import java.util.concurrent.CountDownLatch

/**
 * Fills [FontRepository] from the font list font_data.json (a JSON array of FontEntity), read through [ConfigLoader],
 * with the system font "NORMAL" first when asked. A font's zip lands at savePath and is unpacked into unzipPath,
 * both under the local download root unless the list names them.
 */
object FontLoader {
    const val FILE_NAME = "font_data.json"

    @JvmStatic
    fun loadFonts(withNormal: Boolean, callback: Runnable?) {
        val fonts = ArrayList<FontEntity>()
        if (withNormal) fonts.add(FontEntity("NORMAL").apply { language = "Local" })
        // The config loader fetches the list (from the material server when one is set, else the local copy) and is
        // waited for: the callers read the repository right after.
        val loaded = CountDownLatch(1)
        var list: List<FontEntity>? = null
        ConfigLoader.get().load(ConfigRequest.Builder<List<FontEntity>>().name("font").dataConfig(FontConfig)
            .onResult { list = it.data; loaded.countDown() }.build())
        // A null data result leaves list null, so only the NORMAL entry is saved, and only if it
        // was asked for.
        loaded.await()
        list?.forEach { font ->
            val download = font.downloadPath ?: return@forEach
            if (font.savePath == null) font.savePath = DownloadManager.getDownloadPath(download)
            // removeSuffix leaves a path without .zip unchanged; for example, a savePath ending in
            // fonts/a.zip gives the unzipPath fonts/a.
            if (font.unzipPath == null) font.unzipPath = font.savePath.removeSuffix(".zip")
            fonts.add(font)
        }
        FontRepository.getInstance().saveFonts(fonts)
        callback?.run()
    }

    /** The font list font_data.json: local copy in the config folder, remote beside the other configs. */
    private object FontConfig : JsonConfig<List<FontEntity>>() {
        override fun getFileName() = FILE_NAME

        /**
         * A null stream gives null, and use closes the reader after Gson reads it. The anonymous
         * TypeToken keeps the element type, so Gson builds FontEntity objects rather than maps.
         */
        override fun parse(inputStream: InputStream?): List<FontEntity>? = inputStream?.reader()?.use {
            Gson().fromJson(it, object : TypeToken<List<FontEntity>>() {}.type)
        }
    }

    /** Fonts already downloaded are the local ones; nothing else is kept. */
    @JvmStatic
    fun loadFontCache() {
        FontRepository.getInstance().getLocalFonts()
    }
}
