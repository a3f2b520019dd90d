/*
 * Lets the user reorder editor menu entries by dragging rows in a vertical list, then save or
 * reset the order. onBeforeInit decides whether the theme-mode menu set is used, loads that set's
 * saved order into list, and wires one ItemTouchHelper into both the adapter and the RecyclerView.
 * MenuSortAdapter shares the same list instance, so resetMenu edits it in place and saveMenu
 * persists whatever order it holds when the save action is tapped.
 */
package com.prisario.videoeditor.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig
import com.prisario.videoeditor.adapter.MenuSortAdapter
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityMenuSortBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MenuItem
import com.prisario.videoeditor.model.MenuOrderManager
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.view.recyclerview.ItemDragHelperCallback
import com.prisario.videoeditor.view.recyclerview.SpacesItemDecoration
import photo.video.maker.music.slideshow.R

class MenuSortActivity : ViewBindingActivity<ActivityMenuSortBinding>() {

    private lateinit var list: MutableList<MenuItem>
    private var isThemeMode: Boolean = false
    private lateinit var mItemTouchHelper: ItemTouchHelper

    override fun onBeforeInit(savedInstanceState: Bundle?) {
        binding.customToolbarLayout.setupToolbar(
            this,
            getString(R.string.sort_by),
            ResourcesCompat.getDrawable(resources, R.drawable.vector_close, null)?.apply {
                setTint(ResourcesCompat.getColor(resources, R.color.vm_image_color, null))
            },

        )
        binding.rvMenuSort.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val space = DensityUtil.dp2px(this, 4f)
        binding.rvMenuSort.addItemDecoration(SpacesItemDecoration(space))
        // Theme mode is forced when the app is theme-only; otherwise it is on only when a current
        // project exists and its themeTab is 1.
        isThemeMode = if (AppConfig.isThemeOnly()) {
            true
        } else {
            MediaDataRepository.getInstance().currentProject?.let { it.themeTab == 1 } ?: false
        }
        // A flag saved before recreation wins over the freshly computed one, so the same menu set
        // is shown after a rotation.
        savedInstanceState?.let {
            isThemeMode = it.getBoolean("isTheme", isThemeMode)
        }
        list = MenuOrderManager.loadSortedMenus(this, isThemeMode)
        // Any non-negative position counts as draggable, so every row can be moved.
        val callback = ItemDragHelperCallback { position -> position >= 0 }
        callback.setDragEnabled(true)
        mItemTouchHelper = ItemTouchHelper(callback)
        binding.rvMenuSort.adapter =
            MenuSortAdapter(this, list, mItemTouchHelper, binding.rvMenuSort)
        mItemTouchHelper.attachToRecyclerView(binding.rvMenuSort)
    }


    override fun createBinding(): ActivityMenuSortBinding {
        return ActivityMenuSortBinding.inflate(layoutInflater)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_sort_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            R.id.agree_save -> {
                saveMenu()
            }

            R.id.reset_menu -> {
                resetMenu()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isTheme", isThemeMode)
    }


    /**
     * Clearing and refilling the same list keeps the adapter's reference valid; assigning a new
     * list here would leave the adapter showing the old entries.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetMenu() {
        list.clear()
        list.addAll(MenuOrderManager.getMenus(isThemeMode))
        binding.rvMenuSort.adapter?.notifyDataSetChanged()
    }

    fun saveMenu() {
        // Writes the order for the current mode, returns RESULT_OK to the caller, then closes the
        // screen.
        MenuOrderManager.saveSortedMenus(list, isThemeMode)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        /** Every tab can be dragged (MenuDragCallback asks). */
        @JvmStatic
        fun isValidPosition(position: Int): Boolean = position >= 0
    }
}
