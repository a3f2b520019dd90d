/*
 * Shows slideshow themes from a catalog, grouped into named tabs, plus a separate none button that
 * clears the theme. onDataLoaded fills the list, passes it to the adapter and reselects
 * AppConfig.themeType, then scrolls to it once layout has run. Item taps go through
 * onItemSelected, which records pendingIndex, deselects the none button and has EditorActivity
 * apply the theme. hasHeader is true, so list indexes map to adapter positions plus one.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.videoeditor.Event.LegacyEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.BottomSelectTabLayoutBinding
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.adapter.ThemeAdapter
import config.AppConfig
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.launch
import app.material.DownloadDataHelper
import resource.SlideshowCatalog
import app.material.ThemeCatalogHolder

class ThemeTabFragment : BottomTabSelectFragment<BottomSelectTabLayoutBinding, SlideshowEntity, ThemeAdapter.ThemeHolder, ThemeAdapter>() {

    private val noneEntity = SlideshowEntity().apply {
        this.themeEnum = ThemeEnum.NONE
    }

    init {
        // Runs at construction, so loading starts before any view is bound.
        DownloadDataHelper.startLoads(1)
    }

    // ==================== 获取内部数据 ====================

    lateinit var themePackage: List<String>
    /**
     * Starts from the catalog defaults; onDataLoaded replaces it with the loaded list.
     */
    override var itemList: List<SlideshowEntity> = SlideshowCatalog.defaultSlideshows

    /**
     * 每个tab的起始索引
     */
    override var selectedIds: IntArray = ThemeCatalogHolder.startIndexes

    // 从 BaseActivity 获取 EditorActivity 实例
    private fun getActivityInstance(): EditorActivity {
        return (requireBaseActivity() as EditorActivity)
    }

    // ==================== 生命周期/数据加载 ====================

    override fun onBindView(rootView: View, mInflater: LayoutInflater, savedInstanceState: Bundle?) {
        super.onBindView(rootView, mInflater, savedInstanceState)
        binding.btnNone.setOnClickListener(::onSelectClick)
        // Shows the none button as selected when the saved theme is NONE.
        binding.btnNone.isSelected = AppConfig.themeType == ThemeEnum.NONE
    }

    override suspend fun getTabNames(): List<String> {
        // themePackage is only assigned here, so getPositionOf throws
        // UninitializedPropertyAccessException if it runs before this method.
        themePackage = ArrayList(ThemeCatalogHolder.themeSort)
        val tabNames = themePackage.map {
            ThemeCatalogHolder.getThemeDisplayName(it, resources)
        }
        return if (EditorConfigProvider.isLocked()) {
            tabNames.map { it.uppercase() }
        } else {
            tabNames
        }
    }

    override fun createAdapter(): ThemeAdapter {
        return ThemeAdapter(activity as BaseActivity)
    }

    private fun onSelectClick(v: View) {
        lifecycleScope.launch {
            binding.btnNone.isSelected = true
            getActivityInstance().clearTheme()
            // Redraws every item so the list no longer shows the cleared theme as selected.
            adapter.notifyDataSetChanged()
        }
    }

    override fun createBinding(inflater: LayoutInflater): BottomSelectTabLayoutBinding {
        return BottomSelectTabLayoutBinding.inflate(inflater)
    }

    override val defaultItem: SlideshowEntity get() {
        return noneEntity
    }

    override val isSelectable: Boolean = true

    // ==================== 事件总线 ====================

    @Subscribe
    fun onThemeDataRefresh(state: LegacyEvent) {
        // Only events whose value is 1 reload the list; any other value is ignored.
        if (state.value == 1) {
            refreshData()
        }
    }

    // ==================== 主题数据 ====================

    override fun setSelectedItem(entity: SlideshowEntity?) {
        val index = when {
            // entity must not be null. A non-hot theme matches on themeEnum at its last
            // occurrence: if it sits at indexes 2 and 7, index 7 is chosen and selectedPosition
            // becomes 8. A hot entry matches by equality.
            !entity!!.isHot -> itemList.indexOfLast { it.themeEnum == entity.themeEnum }
            else -> itemList.indexOf(entity)
        }.takeIf { it != -1 }
        index?.let { selectedPosition = it + if (hasHeader) 1 else 0 }
    }

    fun selectTheme(themeEnum: ThemeEnum) {
        val index = itemList.indexOfFirst { it.themeEnum == themeEnum }
        // No match gives -1, so selectedPosition becomes 0.
        selectedPosition = index + if (hasHeader) 1 else 0
    }

    fun selectTheme(themeEnum: ThemeEnum, isHot: Boolean) {
        val position = (if (isHot) itemList.indexOfFirst { it.themeEnum == themeEnum } else itemList.indexOfLast { it.themeEnum == themeEnum }).let {
            // A missing theme falls back to index 0, so the scroll goes to position 1.
            if (it == -1) 0 else it
        }
        scrollToPosition(position + 1)
        // This always uses the first matching themeEnum, whatever isHot is, plus one for the
        // header.
        pendingIndex = itemList.map { it.themeEnum }.indexOf(themeEnum) + 1
        adapter.notifyDataSetChanged()
        binding.btnNone.isSelected = themeEnum == ThemeEnum.NONE
    }

    override fun onItemSelected(entity: SlideshowEntity) {
        when {
            entity.isHot -> {
                val index = itemList.indexOf(entity) + if (hasHeader) 1 else 0
                pendingIndex = index
            }
            else -> {
                val index = itemList.lastIndexOf(entity) + if (hasHeader) 1 else 0
                pendingIndex = index
            }
        }
        binding.btnNone.isSelected = false
        getActivityInstance().changeTheme(entity)
    }

    override fun loadData(): Any? {
        return SlideshowCatalog.defaultSlideshows
    }

    override fun onDataLoaded(data: Any?) {
        itemList = data as List<SlideshowEntity>
        selectedIds = ThemeCatalogHolder.startIndexes
        refreshData()
        adapter.updateItems(itemList)
        selectTheme(AppConfig.themeType)
        // Posting waits until listContainer has laid out before scrolling. Resetting to -1
        // afterwards lets a later ensureDefaultSelected select again.
        binding.listContainer.post {
            if (selectedPosition != -1) {
                scrollToPosition(selectedPosition)
                selectedPosition = -1
            }
        }
    }

    override fun ensureDefaultSelected() {
        // Does nothing while a selection is pending, or when no theme or NONE is saved.
        if (selectedPosition == -1 && AppConfig.themeType != null && AppConfig.themeType != ThemeEnum.NONE) {
            selectTheme(AppConfig.themeType)
        }
    }

    override fun getPositionOf(entity: SlideshowEntity): Int {
        // A normal theme is looked up by type and name across the tab keys. Hot entries and NONE
        // map to the "hot" tab, or to -1 if there is no such tab.
        return if (!entity.isHot && entity.themeEnum != ThemeEnum.NONE) {
            ThemeCatalogHolder.findThemeIndex(
                entity.themeEnum.type,
                entity.name,
                themePackage
            )
        } else {
            themePackage.indexOf("hot")
        }
    }

    override val initialIds: IntArray
        get() = selectedIds

    override val hasHeader: Boolean get() {
        return true
    }

}
