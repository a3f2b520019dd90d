/*
 * Decides whether the partial-media-access banner should show and asks for media permissions again
 * on click. The result callback ignores the returned map and reads the grants afresh, then passes
 * the same visibility to both listeners.
 */
package app.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The "allow access to all photos" banner of the media pickers: visible while only selected photos
 * are shared (API 34+ partial access). A click asks again for the media permissions; afterwards the
 * listeners get whether the banner is still wanted. Create it while the host is being created.
 */
class DataModel(private val host: Any) {
    private var onVisibleChanged: ((Boolean) -> Unit)? = null
    private var onResult: ((Boolean) -> Unit)? = null

    /**
     * Registration happens in the constructor because activity-result launchers must be registered
     * before the host is started. A host that is neither a ComponentActivity nor a Fragment fails
     * here with a ClassCastException.
     */
    private val launcher = if (host is ComponentActivity) {
        host.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionResult() }
    } else {
        (host as Fragment).registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionResult() }
    }

    val clickListener = View.OnClickListener {
        launcher.launch(
            arrayOf(
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        )
    }

    private fun granted(permission: String): Boolean {
        val context = if (host is ComponentActivity) host else (host as Fragment).requireContext()
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The banner shows only on API 34 and up, while user-selected access is granted but full image
     * access is not.
     */
    fun isVisible(): Boolean = Build.VERSION.SDK_INT >= 34 &&
        granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) &&
        !granted(Manifest.permission.READ_MEDIA_IMAGES)

    fun shouldShowCard(): Boolean = isVisible()

    fun getOnClickListener(): View.OnClickListener = clickListener

    /**
     * Runs the click listener directly, without a view.
     */
    fun requestPermissions() = clickListener.onClick(null)

    fun setOnVisibleChangedListener(listener: (Boolean) -> Unit) {
        onVisibleChanged = listener
    }

    fun setOnResultListener(listener: (Boolean) -> Unit) {
        onResult = listener
    }

    private fun onPermissionResult() {
        val visible = isVisible()
        // Both listeners are called after every result, even when the visibility did not change.
        onVisibleChanged?.invoke(visible)
        onResult?.invoke(visible)
    }
}
