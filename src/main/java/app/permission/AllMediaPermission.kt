/*
 * Handles media-read permissions for an activity or fragment host, with the permission sets picked
 * by SDK level once in the companion object. The overrides give PermissionBase the full and
 * required arrays, a dialog for the first request and a settings path for a denial. The
 * activity-result launcher and the shared continuation link that settings path: onPermissionDeny
 * stores its continuation and launches an activity, and the launcher's callback resumes it.
 * Registration happens in the constructor, so an instance has to be built while the host may still
 * register for activity results.
 */
package app.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.hideView
import com.lb.library.permission.AppSettingsDialog
import com.lb.library.permission.AppSettingsDialogHolderActivity
import photo.video.maker.music.slideshow.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AllMediaPermission private constructor(host: Any) :
    PermissionBase(host) {

    private val allPermissions: Array<String>
    private val requiredPermissions: Array<String>

    /**
     * Non-null only while onPermissionDeny is suspended and cleared right after it resumes; a
     * result that arrives while it is null is dropped by the safe call in the callback.
     */
    @Volatile
    private var continuation: Continuation<Unit>? = null
    private val activityResultCallback: ActivityResultCallback<ActivityResult>
    private val launcher: ActivityResultLauncher<Intent>

    init {

        allPermissions = ALL_PERMISSIONS
        requiredPermissions = REQUIRED_PERMISSIONS
        activityResultCallback = ActivityResultCallback { continuation?.resume(Unit) }
        // A host that is neither a ComponentActivity nor a Fragment fails the cast with
        // ClassCastException, and registering too late in the host's lifecycle makes AndroidX
        // throw IllegalStateException.
        launcher = if (host is ComponentActivity) {
            host.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), activityResultCallback)
        } else {
            (host as Fragment).registerForActivityResult(ActivityResultContracts.StartActivityForResult(), activityResultCallback)
        }
    }
    override fun getRequiredPermissions(): Array<String> {
        return requiredPermissions
    }

    override fun getAllPermissions(): Array<String> {
        return allPermissions
    }

    override fun onPermissionGranted() {

    }

    override suspend fun onPermissionDeny(): Boolean {
        // The coroutine stays suspended until the launched activity returns, whatever its result
        // code, because the callback ignores the ActivityResult.
        suspendCoroutine { cont ->
            continuation = cont
            val intent = Intent(activity, AppSettingsDialogHolderActivity::class.java)
            val builder = AppSettingsDialog.Builder(activity)
            val dialogBuilder = PermissionSettingsDialog.Builder()
            if (Build.VERSION.SDK_INT >= 33) {
                dialogBuilder.setTitle(activity.getString(R.string.permission_media_title_old_dialog))
                // Three alert lines are joined by newlines; in the third, ASCII and full-width
                // semicolons become ASCII and full-width full stops.
                val message =
                    StringBuffer().append(activity.getString(R.string.permission_alert_1))
                        .append("\n").append(activity.getString(R.string.permission_alert_2))
                        .append("\n")
                        .append(activity.getString(R.string.permission_alert_3).replace(";", ".")
                            .replace("；", "。"))
                dialogBuilder.setMessage(message.toString())
            } else {
                dialogBuilder.setTitle(activity.getString(R.string.permission_storage_ask_again))
            }
            // The built settings dialog goes to DebugLog, and the launch below starts the holder
            // activity whose result resumes this suspended call.
            val settingsDialog =
                builder.setDialog(PermissionSettingsDialog(activity, dialogBuilder))
                    .setRequestCode(2000).build()

            DebugLog.log("AppSettingsDialogHolderActivity", settingsDialog)
            launcher.launch(intent)

        }
        // Cleared so that a later result cannot resume a continuation that has already finished,
        // which would throw.
        continuation = null
        var isAllPermissionGranted = true
        // Only the required set is checked: on SDK 34+ that is READ_MEDIA_VISUAL_USER_SELECTED
        // alone, so a partial photo or video selection counts as granted without full image and
        // video access.
        for (per in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, per) != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionGranted = false
                break
            }
        }
        if(isAllPermissionGranted){
            onPermissionGranted()
        }
        return isAllPermissionGranted
    }

    /**
     * Returns what the dialog reports, false from the first callback and true from the second,
     * without checking any permission; suspendCoroutine takes one resume, so the dialog must fire
     * only one of them, once.
     */
    override suspend fun requestPermission(): Boolean {
        return suspendCoroutine { cont ->
            AllMediaPermissionDialog(activity).show({ cont.resume(false)}) {
                cont.resume(true)
            }
        }
    }

    companion object {
        private val ALL_PERMISSIONS = if (Build.VERSION.SDK_INT >= 34) {
            arrayOf(
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        /**
         * On SDK 34+ this is a subset of ALL_PERMISSIONS; below that both arrays hold the same
         * entries.
         */
        private val REQUIRED_PERMISSIONS = if (Build.VERSION.SDK_INT >= 34) {
            arrayOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        } else if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        /**
         * Every factory below builds a new instance and so registers a new launcher on the host;
         * forActivity and forFragment only narrow the parameter type.
         */
        fun forActivity(activity: ComponentActivity): AllMediaPermission {
            return AllMediaPermission(activity)
        }

        fun forFragment(fragment: Fragment): AllMediaPermission {
            return AllMediaPermission(fragment)
        }

        /**
         * For an activity or a fragment host, as forActivity/forFragment.
         */
        fun create(host: Any): AllMediaPermission {
            return AllMediaPermission(host)
        }

        fun of(host: Any): AllMediaPermission {
            return AllMediaPermission(host)
        }

        fun getInstance(host: Any): AllMediaPermission {
            return AllMediaPermission(host)
        }

        fun bind(host: Any): AllMediaPermission {
            return AllMediaPermission(host)
        }

        /**
         * Gives the full SDK-dependent array without building an instance or registering a
         * launcher.
         */
        fun getPermissions(): Array<String> {
            return ALL_PERMISSIONS
        }
    }

    class AllMediaPermissionDialog(activity: ComponentActivity) :
        PermissionDialog(activity) {


        override fun setTitle(titleView: TextView) {
            titleView.setText(R.string.permission_title)
        }

        /**
         * The dialog shows one line: the title view gets the version-dependent prompt and the
         * message view is hidden.
         */
        override fun setMessage(tvTitle: TextView, tvMessage: TextView) {
            tvTitle.setText(
                if (Build.VERSION.SDK_INT >= 33) activity.getString(R.string.permission_media_title_old_dialog)
                else activity.getString(R.string.permission_storage_ask)
            )
            tvMessage.hideView()
        }

        override fun setButtonLabels(negativeButton: TextView, positiveButton: TextView) {
            negativeButton.setText(R.string.p_cancel)
            positiveButton.setText(R.string.permission_open)
        }
    }
}
