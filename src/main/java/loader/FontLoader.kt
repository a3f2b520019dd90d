package loader

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prisario.photoeditor.entity.FontEntity
import download.DownloadManager
import download.DownloadRoot
import repository.FontRepository
import java.io.File

/**
 * Fills [FontRepository] from the font list font_data.json (a JSON array of FontEntity) in the local config folder,
 * with the system font "NORMAL" first when asked. A font's zip lands at savePath and is unpacked into unzipPath,
 * both under the local download root unless the list names them.
 */
object FontLoader {
    const val FILE_NAME = "font_data.json"

    @JvmStatic
    fun loadFonts(withNormal: Boolean, callback: Runnable?) {
        val fonts = ArrayList<FontEntity>()
        if (withNormal) fonts.add(FontEntity("NORMAL").apply { language = "Local" })
        val file = File(DownloadRoot.configDir, FILE_NAME)
        if (file.isFile) {
            val list: List<FontEntity>? = file.reader().use {
                Gson().fromJson(it, object : TypeToken<List<FontEntity>>() {}.type)
            }
            list?.forEach { font ->
                val download = font.downloadPath ?: return@forEach
                if (font.savePath == null) font.savePath = DownloadManager.getDownloadPath(download)
                if (font.unzipPath == null) font.unzipPath = font.savePath.removeSuffix(".zip")
                fonts.add(font)
            }
        }
        FontRepository.getInstance().saveFonts(fonts)
        callback?.run()
    }

    /** Fonts already downloaded are the local ones; nothing else is kept. */
    @JvmStatic
    fun loadFontCache() {
        FontRepository.getInstance().getLocalFonts()
    }
}
