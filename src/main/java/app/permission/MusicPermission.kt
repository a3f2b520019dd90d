/*
 * Handles audio-read permission for a fragment host, where the full and required sets are the same
 * SDK-dependent array. On a denial, onPermissionDeny stores its continuation and shows an
 * explanatory dialog. One dialog callback resumes the continuation at once; the other opens the
 * app's system details screen through the activity-result launcher, whose callback resumes it on
 * return. Either way the method then re-checks every audio permission and reports whether all are
 * granted.
 */
package app.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import photo.video.maker.music.slideshow.R

/**
 * 权限请求
 */
class MusicPermission private constructor(host: Any) : PermissionBase(host) {
    private val allPermissions: Array<String>
    private val requiredPermissions: Array<String>


    /**
     * Non-null only while onPermissionDeny is suspended; both the direct dialog path and the
     * settings result resume it through a safe call.
     */
    @Volatile
    private var continuation: Continuation<Unit>? = null
    private val activityResultCallback: ActivityResultCallback<ActivityResult>
    private val launcher: ActivityResultLauncher<Intent>
    init {
        allPermissions = AUDIO_PERMISSIONS
        requiredPermissions = allPermissions
        activityResultCallback = ActivityResultCallback { continuation?.resume(Unit) }
        // Registering in init means the instance must be built early in the host's lifecycle; a
        // late registration throws IllegalStateException.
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

    override suspend fun onPermissionDeny(): Boolean {
        suspendCoroutine { cont ->
            continuation = cont
            showSettingsDialog()
        }
        continuation = null
        var isAllPermissionGranted = true
        // Every entry must be granted; below SDK 33 that means both read and write external
        // storage, so one missing permission returns false.
        for (per in AUDIO_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, per) != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionGranted = false
                break
            }
        }
        return isAllPermissionGranted
    }
    /**
     * Public, but it has effect only inside onPermissionDeny: called anywhere else, continuation
     * is null, so neither dialog path resumes anything.
     */
    fun showSettingsDialog() {
        MusicPermissionDialog(activity).show({ continuation?.resume(Unit) }
        ) {
            // The "package" URI points at this app's own details page in system settings;
            // returning from it fires the result callback.
            launcher.launch(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.packageName, null))
            )
        }
    }

    companion object {
        /**
         * From SDK 33 the single READ_MEDIA_AUDIO entry replaces the read/write storage pair.
         */
        private val AUDIO_PERMISSIONS =
            if (Build.VERSION.SDK_INT >= 33) {
                arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
            } else {
                arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }

        fun forFragment(fragment: Fragment): MusicPermission {
            return MusicPermission(fragment)
        }

        fun from(fragment: Fragment): MusicPermission {
            return MusicPermission(fragment)
        }
    }

    class MusicPermissionDialog(activity: ComponentActivity) :
        PermissionDialog(activity) {
        override fun setTitle(tvTitle: TextView) {
            tvTitle.setText(R.string.permission_title)
        }

        override fun setMessage(tvTitle: TextView, tvMessage: TextView) {
            // Three alert lines are joined by newlines, the last of them audio-specific, and the
            // title view gets the audio title in place of the generic one.
            val message = StringBuffer().append(activity.getString(R.string.permission_alert_1))
                .append("\n")
                .append(activity.getString(R.string.permission_alert_2)).append("\n")
                .append(activity.getString(R.string.permission_alert_audio_3))
            tvTitle.setText(R.string.permission_audio_title)
            tvMessage.setText(message.toString())
        }

        override fun setButtonLabels(negativeButton: TextView, positiveButton: TextView) {
            positiveButton.setText(R.string.permission_open)
            negativeButton.setText(R.string.p_cancel)
        }
    }
}
