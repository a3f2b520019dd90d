package com.prisario.videoeditor.model

import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import download.Downloader
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Loads the device's music list (MediaStore audio: path, title, duration, date added) off the main thread and
 * reports the end on the main thread: onLoadFinished and onComplete of the listener, then the
 * finished action. [autoMatch] is what the music library passes when it starts the match itself.
 */
class MatchMusicTask @JvmOverloads constructor(private val autoMatch: Boolean = false) {

    interface MediaTaskListener {
        fun onLoadFinished() {}
        fun onComplete() {}
    }

    class Music(val path: String, val title: String?, val duration: Long, val dateAdded: Long)

    @Volatile
    private var listener: MediaTaskListener? = null
    @Volatile
    private var onFinished: (() -> Unit)? = null
    @Volatile
    private var cancelled = false
    private var future: Future<*>? = null
    private val handler = Handler(Looper.getMainLooper())

    fun setListener(listener: MediaTaskListener?) {
        this.listener = listener
    }

    fun setOnFinishedListener(action: () -> Unit) {
        onFinished = action
    }

    fun execute() {
        cancelled = false
        future = executor.submit {
            val list = try {
                queryMusic()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            if (!cancelled) {
                music = list
                handler.post { finish() }
            }
        }
    }

    private fun finish() {
        if (cancelled) return
        // The library screen lists the loaded music from the media list model.
        MediaListModel.getMusicList().apply {
            clear()
            music.forEach { m ->
                add(com.prisario.videoeditor.entity.MediaEntity(m.path, -1).also {
                    it.title = m.title; it.duration = m.duration; it.originPath = m.path; it.dateAdd = m.dateAdded
                    it.size = java.io.File(m.path).length().toString()
                })
            }
        }
        listener?.onLoadFinished()
        listener?.onComplete()
        onFinished?.invoke()
    }

    private fun queryMusic(): List<Music> {
        // The splash sets up the Downloader with the application context before any load starts.
        val app = Downloader.getInstance().context ?: return emptyList()
        val result = ArrayList<Music>()
        val projection = arrayOf(
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_ADDED
        )
        app.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Audio.Media.DATE_ADDED + " DESC"
        )?.use { c ->
            while (c.moveToNext() && !cancelled) {
                val path = c.getString(0) ?: continue
                result.add(Music(path, c.getString(1), c.getLong(2), c.getLong(3) * 1000)) // date in ms, as ContentUriResolver keeps it
            }
        }
        return result
    }

    fun cancel() {
        cancelled = true
        future?.cancel(true)
        handler.removeCallbacksAndMessages(null)
    }

    fun release() {
        cancel()
        listener = null
        onFinished = null
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()

        /**
         * The music list of the last finished load.
         */
        @JvmStatic
        @Volatile
        var music: List<Music> = emptyList()
            private set
    }
}
