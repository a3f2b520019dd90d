/*
 * Runs the app under Robolectric from its launch intent and provides the helpers the other tests
 * use to drive it. open builds and resumes a screen, onMain runs code on the main looper's thread,
 * and passTime and waitForNextActivity move looper time forward. In INSTRUMENTATION_TEST mode the
 * main looper runs on its own thread, so work for it is posted from the test thread and waited on.
 * The controller of the last opened screen is kept in controller, and statics that outlive a test
 * are reset before every start.
 */
package com.prisario.videoeditor

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import com.prisario.videoeditor.Event.AppBus
import androidx.core.content.FileProvider
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.base.DaoSessionHolder
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.utils.AndroidUtil2
import mediastore.MediaStoreStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPausedLooper
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (`mvn -q test -Dtest=AppStart`): runs the app in Robolectric as Android starts it. The application
 * comes from the manifest (MyApplication); the activity that answers the MAIN/LAUNCHER intent (the splash) starts, its
 * time passes until it opens the next screen, and each screen reached is printed with its view tree and drawn to
 * target/screens/<Activity>.png. The media permissions are granted as a user who allows them would; the device's
 * media are the folder that -Dmedia.dir names (the MediaStore stand-in). The main looper runs on its own thread, as on a
 * device, because the app's crash handler keeps it in a nested Looper.loop().
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AppStart {
    @Test
    fun start() {
        val home = startApp()
        println("showing: " + home.javaClass.name)
    }

    companion object {
        val app: Application get() = RuntimeEnvironment.getApplication()

        /** The controller of the activity opened last. */
        lateinit var controller: ActivityController<out Activity>

        /** Starts the launcher activity and follows the screens it opens, up to [maxScreens]; returns the last one. */
        fun startApp(maxScreens: Int = 3): Activity {
            // Leftovers from an earlier test are cleared before the app creates anything.
            resetStatics()
            // Registers the media provider under the "media" authority, so the app's media queries
            // reach it.
            Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
            // Grants every permission the package requests, as a user who allows them all would.
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions!!)
            var activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            // After the launcher screen, up to maxScreens - 1 further screens are followed; the
            // default of 3 allows two. If no screen starts within the wait, the current one is
            // returned.
            repeat(maxScreens - 1) {
                val next = waitForNextActivity() ?: return activity
                activity = open(next)
            }
            return activity
        }

        /** A new process's state: the app's statics (the event bus with earlier tests' screens subscribed, the project, the media lists, the database session) outlive a test. */
        fun freshProcess() {
            // Clears the media lists, the repository and both project tables, then the statics, so
            // the app starts as if in a new process.
            MediaListModel.reset()
            MediaDataRepository.clearData()
            DaoSessionHolder.INSTANCE.daoSession.apply { projectDao.deleteAll(); projectVideoDao.deleteAll() }
            resetStatics()
        }

        /** The statics a started app must not find from an earlier test: the bus's subscribers, the picker, the click guard. */
        fun resetStatics() {
            // Drops the bus's stored instance, so the screens from earlier tests that subscribed
            // to it are no longer reached through it.
            AppBus::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            SelectClipActivity.activityRef = null
            SelectClipActivity.ownerRef = null
            SelectClipActivity.viewModelOwnerRef = null
            // Sets the last click far in the past, so a first click in a new test is not taken for
            // a repeated click.
            AndroidUtil2::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, -1_000_000L)
            // FileProvider's roots, taken from an earlier test's storage folders
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        }

        /** Creates, starts and resumes the activity that [intent] names, lets its first second pass and shows it. */
        fun open(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            // setup runs creation, start and resume on the main looper's thread, where the
            // activity lifecycle runs.
            controller = onMain { Robolectric.buildActivity(cls, intent).setup() }
            val activity = controller.get()
            // One second passes, so the screen's delayed start-up work runs before it is shown.
            passTime(1000)
            onMain { show(activity) }
            return activity
        }

        /** The device reports a network connection (the download screens check it). */
        fun online() {
            val cm = app.getSystemService(ConnectivityManager::class.java)
            // Gives the active network a capability set that includes INTERNET.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
        }

        /** Taps the title bar's menu item [id] as a user does: the item's view must be on screen. */
        fun tapMenuItem(toolbar: Toolbar, id: Int) = onMain {
            // Looks at the toolbar's ActionMenuView children and their item views, and takes the
            // first one with the given id. If there is none, first throws.
            val item = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ActionMenuView>()
                .flatMap { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }
                .first { it is ActionMenuItemView && it.itemData.itemId == id }
            // An item that is hidden in the overflow or not yet laid out fails here, instead of
            // being clicked where a user could not click it.
            check(item.isShown && item.width > 0) { "menu item not shown" }
            item.performClick()
        }

        /** Runs [block] on the main looper's thread and returns its result. */
        fun <T> onMain(block: () -> T): T {
            // A Result carries either the value or the exception from the main thread back to the
            // caller; getOrThrow rethrows the exception here.
            var result: Result<T>? = null
            val looper = shadowOf(Looper.getMainLooper()) as ShadowPausedLooper
            try {
                // postSync blocks until the block has run on the main looper.
                looper.postSync { result = runCatching(block) }
            } catch (e: IllegalStateException) {
                // "Runnable is not in the queue": a layout's sync barrier holds the block back until its frame
                repeat(100) { if (result == null) looper.idleFor(Duration.ofMillis(10)) }
            }
            return result!!.getOrThrow()
        }

        /** Lets [millis] of the main looper's time pass in steps, giving background threads real time to post. */
        fun passTime(millis: Long) {
            // Time passes in whole 100 ms steps, and any remainder is dropped. For example, 250
            // gives two steps, or 200 ms.
            repeat((millis / 100).toInt()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // A short real sleep lets background threads post their results between steps.
                Thread.sleep(10)
            }
            // Runs any tasks that are now due without advancing the clock.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** The next activity the app starts within ten seconds of its time, or null. */
        fun waitForNextActivity(): Intent? {
            // 100 checks, each followed by 100 ms, gives up to ten seconds of looper time.
            repeat(100) {
                shadowOf(app).nextStartedActivity?.let { return it }
                passTime(100)
            }
            return null
        }

        /** Prints the activity's name and view tree and writes its picture to target/screens/. */
        fun show(activity: Activity) {
            val root = activity.window.decorView
            println("== " + activity.javaClass.name)
            printTree(root, "")
            // A view that has not been laid out has no size to draw, so only its tree is printed.
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val dir = File("target/screens").apply { mkdirs() }
                FileOutputStream(File(dir, activity.javaClass.simpleName + ".png")).use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }
        }

        private fun printTree(view: View, indent: String) {
            if (view.visibility != View.VISIBLE) return
            // An id not backed by a resource name makes the lookup throw; runCatching then prints
            // no name.
            val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
            val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            println(indent + view.javaClass.simpleName + id + text)
            // Each level is indented by two more spaces; views that are not visible are skipped
            // along with all their children.
            if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
        }
    }
}
