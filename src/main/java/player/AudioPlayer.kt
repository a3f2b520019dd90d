/*
 * The constructor sets the MediaPlayer listeners and starts an asynchronous prepare. Until
 * onPrepared fires, play only records playWhenPrepared, and the getters fall back to startTime and
 * endTime. Once prepared, play starts the player and a 50 ms main-thread poll that reports the
 * position and enforces the range end. Pause, completion and release stop the poll, and after
 * release no call touches the player again.
 */
package player

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * Plays one audio file through [MediaPlayer] inside a range [getStartTime]..[getEndTime] (ms); an end
 * of 0 means the whole track. With [autoPlay] playback starts from the range start once prepared.
 * While playing, the listener gets the position every 50 ms; at the range end playback pauses and
 * goes back to the start.
 */
open class AudioPlayer(private val path: String, private val autoPlay: Boolean) {

    interface AudioPlayerListener {
        fun onProgress(position: Int)
        fun onRangeChanged(start: Int, end: Int)
        fun onPlayStateChanged(playing: Boolean)
    }

    private val mediaPlayer = MediaPlayer()
    /**
     * A main-looper handler, so progress and posted errors reach listeners on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var listener: AudioPlayerListener? = null
    private var errorListener: MediaPlayer.OnErrorListener? = null
    private var prepared = false
    private var released = false
    /**
     * Starts from autoPlay; play before preparation sets it, and pause clears it.
     */
    private var playWhenPrepared = autoPlay
    private var startTime = 0
    private var endTime = 0

    private val progressTask = object : Runnable {
        override fun run() {
            // A poll that fires after release, or before preparation, does nothing and is not
            // rescheduled.
            if (!prepared || released) return
            val position = mediaPlayer.currentPosition
            // Example: with a range of 2000..8000, a poll that finds position 8020 pauses, seeks
            // to 2000 and reports 2000. Because polls are 50 ms apart, playback can run past the
            // end by about that much.
            if (mediaPlayer.isPlaying && position >= getEndTime()) {
                mediaPlayer.pause()
                mediaPlayer.seekTo(startTime)
                listener?.onProgress(startTime)
                listener?.onPlayStateChanged(false)
                return
            }
            listener?.onProgress(position)
            // Reschedules only while playing, so a pause from elsewhere ends the loop on its next
            // run.
            if (mediaPlayer.isPlaying) handler.postDelayed(this, 50)
        }
    }

    init {
        mediaPlayer.setOnPreparedListener {
            prepared = true
            // An unset or too-long end becomes the track's duration; for example, endTime 0 on a
            // 30000 ms track gives 30000.
            if (endTime <= 0 || endTime > it.duration) endTime = it.duration
            listener?.onRangeChanged(startTime, endTime)
            if (playWhenPrepared) playFrom(startTime)
        }
        mediaPlayer.setOnErrorListener { mp, what, extra ->
            errorListener?.onError(mp, what, extra) ?: false
        }
        mediaPlayer.setOnCompletionListener {
            handler.removeCallbacks(progressTask)
            listener?.onPlayStateChanged(false)
        }
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // Posted rather than called directly, so a listener set right after construction still
            // hears the failure.
            handler.post { errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
        }
    }

    fun getPath(): String = path

    fun isPrepared(): Boolean = prepared

    fun setListener(listener: AudioPlayerListener?) {
        this.listener = listener
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener?) {
        errorListener = listener
    }

    fun getStartTime(): Int = startTime

    /** The end, or the duration while no end is set. */
    fun getEndTime(): Int = if (endTime <= 0) getDuration() else endTime

    fun setStartTime(time: Int) {
        startTime = time
        listener?.onRangeChanged(startTime, getEndTime())
    }

    fun setEndTime(time: Int) {
        endTime = time
        listener?.onRangeChanged(startTime, getEndTime())
    }

    /**
     * Before preparation, the duration is whatever end was set, so getEndTime then returns endTime
     * itself, or 0 when none is set.
     */
    fun getDuration(): Int = if (prepared) mediaPlayer.duration else endTime

    fun getCurrentPosition(): Int = if (prepared) mediaPlayer.currentPosition else startTime

    fun isPlaying(): Boolean = prepared && !released && mediaPlayer.isPlaying

    fun play() {
        // Deferred: the prepared callback plays from startTime, not from any position sought
        // earlier.
        if (!prepared) {
            playWhenPrepared = true
            return
        }
        if (released || mediaPlayer.isPlaying) return
        mediaPlayer.start()
        listener?.onPlayStateChanged(true)
        // Removed first so that a second poll chain cannot run alongside one already running.
        handler.removeCallbacks(progressTask)
        handler.post(progressTask)
    }

    fun playFrom(position: Int) {
        seekTo(position)
        play()
    }

    fun replay() = playFrom(startTime)

    fun togglePlay() {
        if (isPlaying()) pause() else play()
    }

    fun seekTo(position: Int) {
        // Before preparation, only the listener hears the position; the player does not move, and
        // playback will start at startTime.
        if (prepared && !released) mediaPlayer.seekTo(position)
        listener?.onProgress(position)
    }

    fun pause() {
        // Cleared even when not prepared, so a pause cancels a pending autoPlay or deferred play.
        playWhenPrepared = false
        handler.removeCallbacks(progressTask)
        if (isPlaying()) {
            mediaPlayer.pause()
            listener?.onPlayStateChanged(false)
        }
    }

    fun stop() {
        pause()
        // Rewinds only a prepared player; an unprepared one starts from startTime anyway.
        if (prepared && !released) mediaPlayer.seekTo(startTime)
    }

    open fun release() {
        // A second release returns early, so MediaPlayer.release is called only once.
        if (released) return
        handler.removeCallbacks(progressTask)
        // The flags are set before MediaPlayer.release so that the poll and the getters stop using
        // the player first.
        released = true
        prepared = false
        mediaPlayer.release()
    }
}
