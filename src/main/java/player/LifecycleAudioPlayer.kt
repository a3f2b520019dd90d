/*
 * Joins an AudioPlayer to a lifecycle: the constructor subscribes it, and the lifecycle's
 * callbacks then call pause() and release().
 */
package player

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * An [AudioPlayer] tied to a lifecycle: it pauses when the owner pauses and is released when the
 * owner is destroyed.
 */
class LifecycleAudioPlayer(private val lifecycle: Lifecycle, path: String, autoPlay: Boolean) :
    AudioPlayer(path, autoPlay), DefaultLifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) = pause()

    override fun onDestroy(owner: LifecycleOwner) = release()

    override fun release() {
        // Unsubscribing here too means a release called early, before destroy, gets no later
        // onPause or onDestroy calls.
        lifecycle.removeObserver(this)
        super.release()
    }
}
