/*
 * A LeakHandler that ignores every reported leak and reports that it is not tracking.
 */
package app.obrenix

import com.facebook.common.references.SharedReference

class NoOpLeakHandler : LeakHandler {
    override fun onLeakDetected(reference: SharedReference<Any>, creationStackTrace: Throwable?) {}
    override fun isTracking(): Boolean = false
}
