/*
 * Pulls through the XML stream once, opening a new track list at each type tag and appending item
 * tags to the list opened last. The returned LinkedHashMap keeps the groups in first-seen order.
 */
package com.prisario.videoeditor.utils

import android.util.Xml
import com.prisario.videoeditor.entity.MusicEntity
import download.DownloadManager
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * Reads the online music list (music_common3.xml): `<type name="...">` groups, in order, each
 * holding `<item id name path duration size copyright/>` tracks; the path is relative to the
 * material server, the local path its download's place. The result maps each type name to its tracks, in the file's order.
 */
object MusicParser {

    fun parse(input: InputStream): LinkedHashMap<String, List<MusicEntity>> {
        val result = LinkedHashMap<String, List<MusicEntity>>()
        val parser = Xml.newPullParser()
        parser.setInput(input, null)
        var tracks: MutableList<MusicEntity>? = null
        var typeName: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            fun attr(name: String): String? = parser.getAttributeValue(null, name)
            when (parser.name) {
                "type" -> {
                    // A type without a name is skipped by continue, which leaves tracks on the
                    // previous list, so its items join that group. Items before any type are
                    // dropped because tracks is still null.
                    typeName = attr("name") ?: continue
                    // A repeated type name replaces the earlier list but keeps that list's
                    // original position in the map.
                    tracks = ArrayList<MusicEntity>().also { result[typeName!!] = it }
                }
                "item" -> tracks?.add(MusicEntity().apply {
                    id = attr("id")?.toLongOrNull() ?: 0L
                    name = attr("name")
                    path = attr("path")
                    localPath = DownloadManager.getDownloadPath(path)
                    // Missing or non-numeric numbers become 0; for example, duration="abc" gives
                    // 0.
                    duration = attr("duration")?.toIntOrNull() ?: 0
                    size = attr("size")?.toLongOrNull() ?: 0L
                    copyRight = attr("copyright")
                    this.typeName = typeName
                })
            }
        }
        return result
    }
}
