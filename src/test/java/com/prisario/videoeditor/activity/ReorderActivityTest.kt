/*
 * Walks from the home edit tile through the clip picker into the editor with three photos, then
 * opens the reorder screen from the clip panel. A row is moved by calling its onItemMove directly,
 * not by dragging. The screen's result is handed back to the editor by hand. Both the repository's
 * media list and the clip panel's adapter must then show the new order.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.SelectMediaFragment
import com.prisario.videoeditor.fragment.editorviewpager.EditPhotoFragment
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.view.recyclerview.ItemMoveListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R

/** Clips picked from a folder open the editor; its clip panel's "reorder" moves a clip, and the editor shows the new order. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ReorderActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        AppStart.freshProcess()
    }

    @After
    fun tearDown() = System.clearProperty("media.dir").let { }

    @Test
    fun reorder_movesTheFirstClipLast() {
        val dir = tmp.newFolder("Camera")
        // Times 100 s apart make p2 the newest, so the grid lists p2, p1, p0 after its header.
        val photos = (0..2).map { i -> MediaFolder.photo(dir, "p$i.png", 1_700_000_000_000 + i * 100_000L) }
        System.setProperty("media.dir", dir.path)
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.llEdit.performClick() }
        val picker = AppStart.open(AppStart.waitForNextActivity()!!) as SelectClipActivity
        val grid = (picker.mediaFragment as SelectMediaFragment).dirFragment!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Newest first under a day header: picking positions 3, 2, 1 gives p0, p1, p2.
        for (position in listOf(3, 2, 1)) {
            AppStart.onMain { grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
            AppStart.passTime(500)
        }
        assertEquals(photos.map { it.path }, MediaDataRepository.getDataOperate().map { it.path })
        AppStart.onMain { picker.binding.nextButton.performClick() }
        val editor = AppStart.open(AppStart.waitForNextActivity()!!) as EditorActivity

        val tabs = editor.binding.functionTabs
        val title = editor.getString(R.string.clip_edit)
        // Selects the function tab whose custom view text equals the clip_edit string, so the
        // tab's position is not assumed.
        AppStart.onMain { tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.customView?.findViewById<TextView>(R.id.tab_text)?.text == title })!!.select() }
        AppStart.passTime(500)
        val clips = editor.pagerAdapter!!.fragmentMap["clip_edit"] as EditPhotoFragment
        val editTabs = clips.getBinding().editTabs
        // The reorder entry is found by tab id, and clicking its view starts the reorder screen.
        AppStart.onMain { (0 until editTabs.tabCount).map { editTabs.getTabAt(it)!! }.first { it.id == R.id.reorder }.view.performClick() }
        // The request is kept so that the result can be delivered back against it.
        val request = AppStart.waitForNextActivity()!!
        val reorder = AppStart.open(request) as ReorderActivity
        assertEquals(3, reorder.recyclerView.adapter!!.itemCount)
        // What a drag of the first clip onto the last place does to its row.
        AppStart.onMain { (reorder.recyclerView.findViewHolderForAdapterPosition(0) as ItemMoveListener).onItemMove(0, 2) }
        // Clicking the first child of the list's parent must finish the screen with RESULT_OK.
        AppStart.onMain { (reorder.recyclerView.parent as android.view.ViewGroup).getChildAt(0).performClick() }
        assertEquals(Activity.RESULT_OK, shadowOf(reorder).resultCode)
        // The result is passed to the editor by hand with no data, so the new order must reach the
        // editor through shared state.
        AppStart.onMain { shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null) }
        AppStart.passTime(500)
        // Moving index 0 to 2 shifts p1 and p2 up, giving p1, p2, p0.
        val order = listOf(photos[1].path, photos[2].path, photos[0].path)
        assertEquals(order, MediaDataRepository.getDataOperate().map { it.path })
        assertEquals(order, clips.getAdapter().items.map { it.path })
    }
}
