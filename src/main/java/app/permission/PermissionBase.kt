/*
 * Wraps the permission request in a coroutine. check suspends on a continuation stored in
 * requestContinuation, and the launcher's result callback resumes it. The outcome is then read
 * from the current granted state, not from the result map. Subclasses supply the permission lists,
 * the pre-request prompt and the denial handling, and every launch variant goes through request.
 */
package app.permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A permission gate for an activity or fragment host: [check] asks for the permissions when they
 * are missing (explanation first, then the system request, then the settings path on denial) and
 * the launch functions run an action only once the required permissions are granted.
 * Create it while the host is being created: the system request is registered here.
 */
abstract class PermissionBase(private val host: Any) {

    @Volatile
    private var requestContinuation: Continuation<Unit>? = null
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = if (host is ComponentActivity) {
        // The result map is ignored: the callback only resumes a waiting check, and it does
        // nothing when no check is waiting.
        host.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { requestContinuation?.resume(Unit) }
    } else {
        (host as Fragment).registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { requestContinuation?.resume(Unit) }
    }

    protected val activity: ComponentActivity
        get() = if (host is ComponentActivity) host else (host as Fragment).requireActivity()

    abstract fun getRequiredPermissions(): Array<String>

    abstract fun getAllPermissions(): Array<String>

    open fun onPermissionGranted() {
    }

    /**
     * Called when the system request left a required permission denied; returns whether it is
     * granted in the end.
     */
    abstract suspend fun onPermissionDeny(): Boolean

    /**
     * Called before the system request; false stops the request.
     */
    open suspend fun requestPermission(): Boolean = true

    /**
     * Only the required permissions decide the outcome; the extra permissions requested through
     * getAllPermissions do not count.
     */
    fun isGranted(): Boolean = getRequiredPermissions().all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True once the required permissions are granted, asking for them if needed.
     */
    suspend fun check(): Boolean {
        if (isGranted()) {
            onPermissionGranted()
            return true
        }
        if (!requestPermission()) return false
        // The continuation is stored before the launch, so the result callback finds it when it
        // fires.
        suspendCoroutine { cont ->
            requestContinuation = cont
            permissionLauncher.launch(getAllPermissions())
        }
        // Cleared after resuming, so a later result callback cannot resume this finished coroutine
        // a second time.
        requestContinuation = null
        if (isGranted()) {
            onPermissionGranted()
            return true
        }
        // The subclass's answer becomes the result, and onPermissionGranted is not called on this
        // path.
        return onPermissionDeny()
    }

    /**
     * Runs [onGranted] in [scope] once the permissions are granted, [onDenied] otherwise.
     */
    fun request(scope: CoroutineScope, onDenied: () -> Unit = {}, onGranted: () -> Unit = {}) {
        scope.launch {
            // onGranted or onDenied runs in the scope after check finishes, so one of them runs
            // per call unless the scope is cancelled first.
            if (check()) onGranted() else onDenied()
        }
    }

    /**
     * This and the single-action variants below differ only in name: each runs the action on grant
     * and does nothing on denial.
     */
    fun launchChecked(scope: CoroutineScope, action: () -> Unit) = request(scope, onGranted = action)

    fun launch(scope: CoroutineScope, onDenied: (() -> Unit)? = null, action: () -> Unit) =
        request(scope, onDenied ?: {}, action)

    fun execute(scope: CoroutineScope, action: () -> Unit) = request(scope, onGranted = action)

    fun runAction(scope: CoroutineScope, action: () -> Unit) = request(scope, onGranted = action)

    fun launchTask(scope: CoroutineScope, action: () -> Unit) = request(scope, onGranted = action)

    fun launchAction(scope: CoroutineScope, action: () -> Unit) = request(scope, onGranted = action)
}
