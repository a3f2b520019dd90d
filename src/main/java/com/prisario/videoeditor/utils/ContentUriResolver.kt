/*
 * Maps media into MediaEntity objects by three routes. MediaStore rows are read column by column
 * from a cursor. Other apps' documents are copied into the cache and then described as files.
 * Plain files are looked up in the MediaStore by path before their own facts are read.
 * queryMediaEntity is the main entry, and several alias methods call it, getVideoDuration or
 * getUri under other names. Duration lookups use the MediaStore only when the Downloader holds a
 * context, and otherwise read the file.
 */
package com.prisario.videoeditor.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.entity.MediaEntity
import java.io.File

/**
 * Turns the uris the pickers get (MediaStore rows, other apps' documents, files) into MediaEntity rows and answers
 * media facts (durations, uris) of a path through the MediaStore.
 */
object ContentUriResolver {

    /**
     * One fixed projection for every query. fromCursor still checks each column's index, so a
     * cursor lacking a column gives null or 0 for it.
     */
    private val COLUMNS = arrayOf(
        MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION,
        MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_TAKEN,
        MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.ORIENTATION
    )

    /** One MediaStore row at the cursor as a MediaEntity (dates in ms). */
    @JvmStatic
    fun fromCursor(c: Cursor): MediaEntity {
        // str gives null for a missing column. num gives 0 for a missing column or an SQL NULL, so
        // absent dates, sizes and durations read as 0.
        fun str(col: String) = c.getColumnIndex(col).let { if (it < 0) null else c.getString(it) }
        fun num(col: String) = c.getColumnIndex(col).let { if (it < 0 || c.isNull(it)) 0L else c.getLong(it) }
        val entity = MediaEntity()
        entity.id = num(MediaStore.MediaColumns._ID).toInt()
        entity.path = str(MediaStore.MediaColumns.DATA)
        entity.originPath = entity.path
        entity.title = str(MediaStore.MediaColumns.DISPLAY_NAME)
        entity.mimeType = str(MediaStore.MediaColumns.MIME_TYPE)
        // Size is kept as the decimal text of the byte count: 2048 becomes "2048".
        entity.size = num(MediaStore.MediaColumns.SIZE).toString()
        entity.duration = num(MediaStore.MediaColumns.DURATION)
        entity.originDuration = entity.duration
        // MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds, so they are scaled to ms (1000
        // s becomes 1,000,000 ms). DATE_TAKEN is already in ms and is copied as is.
        entity.dateAdd = num(MediaStore.MediaColumns.DATE_ADDED) * 1000
        entity.lastModify = num(MediaStore.MediaColumns.DATE_MODIFIED) * 1000
        entity.dateTaken = num(MediaStore.MediaColumns.DATE_TAKEN)
        entity.bucketId = num(MediaStore.MediaColumns.BUCKET_ID).toInt()
        entity.bucketName = str(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
        entity.width = num(MediaStore.MediaColumns.WIDTH).toInt()
        entity.height = num(MediaStore.MediaColumns.HEIGHT).toInt()
        entity.rotation = num(MediaStore.MediaColumns.ORIENTATION).toInt()
        // The type comes from the mime prefix. video/mp4 is VIDEO and audio/mpeg is AUDIO; an
        // image type, any other type or a null mime falls to PHOTO.
        entity.type = when {
            entity.mimeType?.startsWith("video") == true -> MediaType.VIDEO.id
            entity.mimeType?.startsWith("audio") == true -> MediaType.AUDIO.id
            else -> MediaType.PHOTO.id
        }
        return entity
    }

    /** The MediaStore rows of a collection (newest first), with an optional "column=?" selection. */
    @JvmStatic
    fun query(context: Context, collection: Uri, selection: String? = null, args: Array<String>? = null): List<MediaEntity> {
        val list = ArrayList<MediaEntity>()
        // The cursor is closed by use; a null cursor gives an empty list.
        context.contentResolver.query(
            collection, COLUMNS, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )?.use { c ->
            while (c.moveToNext()) list.add(fromCursor(c))
        }
        return list
    }

    /**
     * The entity of a picked uri: a MediaStore row, a file, or another app's document (copied to the cache, as the
     * editor works on paths). Null when the uri can't be read.
     */
    @JvmStatic
    fun queryMediaEntity(context: Context, uri: Uri): MediaEntity? {
        try {
            // A file uri's path goes straight to getMediaEntityByPath. A null path throws here,
            // and the catch turns that into null.
            if ("file" == uri.scheme) return getMediaEntityByPath(context, uri.path!!)
            if (MediaStore.AUTHORITY == uri.authority) {
                // A MediaStore uri is queried as its own collection, so an item uri yields its
                // single row; no row gives null.
                return query(context, uri).firstOrNull()
            }
            // Another app's document: its name and size, and a copy of its bytes.
            var name = uri.lastPathSegment ?: "media"
            // The null projection asks for every column the provider offers. DISPLAY_NAME, when
            // present, replaces the last path segment as the name.
            context.contentResolver.query(uri, null, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    val at = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (at >= 0) name = c.getString(at) ?: name
                    val data = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                    // If the provider exposes a DATA path that exists on disk, that file is used
                    // directly and nothing is copied.
                    if (data >= 0 && c.getString(data) != null && File(c.getString(data)).exists()) {
                        return getMediaEntityByPath(context, c.getString(data))
                    }
                }
            }
            // The folder is the hex of the uri string's hashCode, so picking the same uri again
            // rewrites the same copy. File(name).name keeps only the last path segment of the
            // display name, so slashes in it don't create extra folders.
            val copy = File(context.cacheDir, "picked/" + Integer.toHexString(uri.toString().hashCode()) + "/" + File(name).name)
            copy.parentFile?.mkdirs()
            // A null input stream ends the call with null; use closes both streams. The whole
            // document is copied on the calling thread.
            context.contentResolver.openInputStream(uri)?.use { input ->
                copy.outputStream().use { input.copyTo(it) }
            } ?: return null
            val entity = getMediaEntityByPath(context, copy.path)
            // The provider's mime type replaces the one guessed from the extension. Only a video
            // mime resets the type; other mimes keep the type guessed from the file.
            entity.mimeType = context.contentResolver.getType(uri) ?: entity.mimeType
            entity.type = if (entity.mimeType?.startsWith("video") == true) MediaType.VIDEO.id else entity.type
            return entity
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /** The MediaStore row of a path, else an entity of the file's own facts. */
    @JvmStatic
    fun getMediaEntityByPath(context: Context, path: String): MediaEntity {
        // An exact match on the DATA column, so the path must be spelled as the MediaStore stores
        // it.
        query(context, MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
            .firstOrNull()?.let { return it }
        val file = File(path)
        val mime = android.webkit.MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(file.extension.lowercase())
        // For a file the MediaStore doesn't know, the type comes from the extension's mime,
        // lowercased first: clip.MP4 gives video/mp4 and so VIDEO. No extension or an unknown one
        // gives PHOTO.
        val entity = MediaEntity(path, when {
            mime?.startsWith("video") == true -> MediaType.VIDEO.id
            mime?.startsWith("audio") == true -> MediaType.AUDIO.id
            else -> MediaType.PHOTO.id
        })
        entity.originPath = path
        entity.title = file.name
        entity.mimeType = mime
        entity.size = file.length().toString()
        // Both dates take the file's modification time. A missing file gives 0 for these and for
        // its length.
        entity.dateAdd = file.lastModified()
        entity.lastModify = file.lastModified()
        // bucketId is the hash of the lowercased parent path, so files in one folder share it.
        entity.bucketId = file.parentFile?.path?.lowercase()?.hashCode() ?: 0
        entity.bucketName = file.parentFile?.name
        // Only videos and audio get a duration; photos keep the entity's default.
        if (entity.isVideo || entity.type == MediaType.AUDIO.id) {
            entity.duration = getVideoDuration(path)
            entity.originDuration = entity.duration
        }
        return entity
    }

    @JvmStatic
    fun resolve(context: Context, uri: Uri): MediaEntity? = queryMediaEntity(context, uri)

    @JvmStatic
    fun getMediaEntity(context: Context, uri: Uri): MediaEntity? = queryMediaEntity(context, uri)

    /**
     * A null context gives null without calling queryMediaEntity.
     */
    @JvmStatic
    fun resolveContentUri(context: Context?, uri: Uri): MediaEntity? = context?.let { queryMediaEntity(it, uri) }

    /** As queryMediaEntity; an unreadable uri gives an entity of size "0" (a missing file). */
    @JvmStatic
    fun resolveMediaEntity(context: Context, uri: Uri): MediaEntity =
        queryMediaEntity(context, uri) ?: MediaEntity(uri.toString(), MediaType.PHOTO.id).apply { size = "0" }

    /**
     * Resolves at once on the calling thread, running the provider queries and any copy there.
     */
    @JvmStatic
    fun resolveMediaEntityDeferred(context: Context, uri: Uri): MediaEntity = resolveMediaEntity(context, uri)

    /** The duration in ms of a video or audio file: the MediaStore's, else read from the file. */
    @JvmStatic
    fun getVideoDuration(path: String?): Long {
        if (path == null) return 0
        // The splash sets up the Downloader with the application context.
        download.Downloader.getInstance().context?.let { context ->
            val row = query(context, MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
            // A MediaStore duration of 0, or no row at all, falls through to FileUtils. Its text
            // is parsed, and text that isn't a whole number gives 0.
            row.firstOrNull()?.duration?.takeIf { it > 0 }?.let { return it }
        }
        return FileUtils.getVideoDuration(path).toLongOrNull() ?: 0
    }

    @JvmStatic
    fun getDuration(path: String?): Long = getVideoDuration(path)

    /** The MediaStore uri of a path (for sharing), else the app's FileProvider uri of the file. */
    @JvmStatic
    fun getUri(context: Context, path: String): Uri {
        val row = query(context, MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
            .firstOrNull()
        if (row != null) {
            // The row's type picks the typed collection, and its _ID is appended: a video row with
            // id 42 gives the video collection uri ending in /42.
            val collection = when {
                row.isVideo -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                row.type == MediaType.AUDIO.id -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            return android.content.ContentUris.withAppendedId(collection, row.id.toLong())
        }
        // Files the MediaStore doesn't know get a FileProvider uri from FileUtils.
        return FileUtils.getUriForFile(context, null, File(path))
    }

    @JvmStatic
    fun toUri(context: Context, path: String): Uri = getUri(context, path)
}
