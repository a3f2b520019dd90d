/*
 * Drives the permission gate through a real ComponentActivity under Robolectric. The shadow
 * application holds which permissions are granted, and the shadow activity records the system
 * request the gate makes. answer() plays back the user's reply through onRequestPermissionsResult.
 * Coroutines run on Dispatchers.Main, which here is the main looper, so each step ends with idle()
 * before anything is asserted.
 */
package app.permission

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The permission gate (PermissionBase.launchChecked, which the screens reach as ConfigModel,
 * TaskRunner, ActionHelper ...) runs the action only once the media permission is granted.
 * AllMediaPermission needs resources and the logger that are not in the build yet, so the gate
 * is driven here by a permission of the same shape: the media permissions of SDK 34+.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // MyApplication is not in the build yet
class PermissionGateTest {
    class HostActivity : ComponentActivity() {
        /**
         * Built as a field, the gate exists from the activity's construction, before setup()
         * drives the activity through creation.
         */
        val gate = MediaGate(this)
    }

    /**
     * Only the user-selected permission is required, yet all three are requested, as the grant
     * test checks against media. onPermissionDeny counts its calls and answers false.
     */
    class MediaGate(host: Any) : PermissionBase(host) {
        var denyCalls = 0
        override fun getRequiredPermissions() = arrayOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        override fun getAllPermissions() = arrayOf(
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
        )

        override suspend fun onPermissionDeny(): Boolean {
            denyCalls++
            return false
        }
    }

    private val media = arrayOf(
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO
    )

    private fun start(): ActivityController<HostActivity> =
        Robolectric.buildActivity(HostActivity::class.java).setup()

    private fun idle() = ShadowLooper.idleMainLooper()

    /** Answers the system permission request the gate made, as the user would. */
    private fun answer(activity: HostActivity, granted: Boolean) {
        // This is the request the gate just made. answer() must follow a request: without one,
        // request is null and the next line throws.
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow application before the result is delivered lets a later
        // permission check by the gate see the grant. A denial leaves the permissions as the test
        // set them.
        if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val results = IntArray(request.requestedPermissions.size) {
            if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        // Hands back the same request code and permission list the gate asked with, with one
        // result per permission, all granted or all denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        idle()
    }

    @Test
    fun runsTheActionAtOnceWhenTheMediaPermissionIsGranted() {
        val activity = start().get()
        shadowOf(activity.application).grantPermissions(*media)
        var runs = 0
        activity.gate.launchChecked(CoroutineScope(Dispatchers.Main)) { runs++ }
        idle()
        assertEquals(1, runs)
        // Null means no system request was made, since the permissions were already granted.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun asksThenRunsTheActionWhenTheUserGrants() {
        val activity = start().get()
        shadowOf(activity.application).denyPermissions(*media)
        var runs = 0
        activity.gate.launchChecked(CoroutineScope(Dispatchers.Main)) { runs++ }
        idle()
        assertEquals("waits for the answer", 0, runs)
        assertEquals(media.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answer(activity, granted = true)
        assertEquals(1, runs)
        // A grant never reaches onPermissionDeny.
        assertEquals(0, activity.gate.denyCalls)
    }

    @Test
    fun doesNotRunTheActionWhenDenied() {
        val activity = start().get()
        shadowOf(activity.application).denyPermissions(*media)
        var runs = 0
        var denied = false
        // request takes separate denied and granted callbacks, where launchChecked takes a single
        // action.
        activity.gate.request(CoroutineScope(Dispatchers.Main), onDenied = { denied = true }, onGranted = { runs++ })
        idle()
        answer(activity, granted = false)
        assertEquals(0, runs)
        assertTrue(denied)
        assertEquals(1, activity.gate.denyCalls)
        assertFalse(activity.gate.isGranted())
    }
}
