/*
 * Queues guide actions and runs them in turn until one reports that it showed.
 */
package common

/**
 * Guides waiting to be shown one after another: [showNext] runs the queued guides in order until
 * one is shown (returns true).
 */
object GuideQueue {
    private val queue = ArrayDeque<() -> Boolean>()

    fun add(guide: () -> Boolean) {
        queue.addLast(guide)
    }

    fun showNext() {
        while (queue.isNotEmpty()) {
            // Each guide is removed before its result is checked. A false result moves on to the
            // next guide; a true result stops the loop, and the next showNext starts after that
            // guide.
            if (queue.removeFirst()()) return
        }
    }
}
