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
        DownloadDataHelper.startLoads(1)
    }

    // ==================== 获取内部数据 ====================

    lateinit var themePackage: List<String>
    override var entities: List<SlideshowEntity> = SlideshowCatalog.defaultSlideshows

    /**
     * 每个tab的起始索引
     */
    override var tabIndices: IntArray = ThemeCatalogHolder.startIndexes

    // 从 BaseActivity 获取 EditorActivity 实例
    private fun getActivityInstance(): EditorActivity {
        return (requireBaseActivity() as EditorActivity)
    }

    // ==================== 生命周期/数据加载 ====================

    override fun onBindView(rootView: View, mInflater: LayoutInflater, savedInstanceState: Bundle?) {
        super.onBindView(rootView, mInflater, savedInstanceState)
        binding.btnNone.setOnClickListener(::onSelectClick)
        binding.btnNone.isSelected = AppConfig.themeType == ThemeEnum.NONE
    }

    override suspend fun loadData(): List<String> {
        // Copied so later changes to the catalog order do not shift the tab list while it is in
        // use.
        themePackage = ArrayList(ThemeCatalogHolder.themeSort)
        val tabNames = themePackage.map {
            ThemeCatalogHolder.getThemeDisplayName(it, resources)
        }
        // Locked configs show tab names in upper case; the order and count stay the same.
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
            adapter.notifyDataSetChanged()
        }
    }

    override fun createBinding(inflater: LayoutInflater): BottomSelectTabLayoutBinding {
        return BottomSelectTabLayoutBinding.inflate(inflater)
    }

    override fun getDefaultEntity(): SlideshowEntity {
        return noneEntity
    }

    // ==================== 事件总线 ====================

    @Subscribe
    fun onThemeDataRefresh(state: LegacyEvent) {
        // Only a value of 1 triggers a reload; other events are ignored.
        if (state.value == 1) {
            reloadData()
        }
    }

    // ==================== 主题数据 ====================

    override fun scrollToEntity(entity: SlideshowEntity) {
        val index = when {
            // Non-hot entries share a themeEnum with hot copies listed earlier, so the last match
            // picks the non-hot one; hot entries are matched by equality instead.
            !entity.isHot -> entities.indexOfLast { it.themeEnum == entity.themeEnum }
            else -> entities.indexOf(entity)
        }.takeIf { it != -1 }
        // Adapter positions are shifted by one for the header item, so entity index 3 becomes
        // position 4; nothing is selected when no match is found.
        index?.let { selectPosition(it + if (hasHeaderItem()) 1 else 0) }
    }

    fun selectTheme(themeEnum: ThemeEnum) {
        val index = entities.indexOfFirst { it.themeEnum == themeEnum }
        // A missing theme gives -1, which the header shift turns into position 0, the header slot.
        selectPosition(index + if (hasHeaderItem()) 1 else 0)
    }

    fun scrollToTheme(themeEnum: ThemeEnum, isHot: Boolean) {
        val position = (if (isHot) entities.indexOfFirst { it.themeEnum == themeEnum } else entities.indexOfLast { it.themeEnum == themeEnum }).let {
            if (it == -1) 0 else it
        }
        // Adds 1 for the header item without calling hasHeaderItem(), unlike the other position
        // helpers; with the -1 mapped to 0 above, a missing theme releases position 1.
        releasePosition(position + 1)
        // Always takes the first match of themeEnum, even for a non-hot theme whose released
        // position came from indexOfLast; a missing theme gives -1 + 1 = 0, the header slot.
        setPosition(entities.map { it.themeEnum }.indexOf(themeEnum) + 1)
        adapter.notifyDataSetChanged()
        binding.btnNone.isSelected = themeEnum == ThemeEnum.NONE
    }

    override fun onEntityClick(entity: SlideshowEntity) {
        when {
            entity.isHot -> {
                val index = entities.indexOf(entity) + if (hasHeaderItem()) 1 else 0
                setPosition(index)
            }
            else -> {
                val index = entities.lastIndexOf(entity) + if (hasHeaderItem()) 1 else 0
                setPosition(index)
            }
        }
        // Any list pick clears the separate NONE button.
        binding.btnNone.isSelected = false
    }

    override fun getRawData(): Any? {
        return SlideshowCatalog.defaultSlideshows
    }

    override fun onDataLoaded(data: Any?) {
        entities = data as List<SlideshowEntity>
        tabIndices = ThemeCatalogHolder.startIndexes
        rebuildTabs()
        adapter.setData(entities)
        selectTheme(AppConfig.themeType)
        // Runs after the list has laid out the new data, then drops the selection that selectTheme
        // just made.
        binding.listContainer.post {
            if (currentPosition != -1) {
                releasePosition(currentPosition)
                selectPosition(-1)
            }
        }
    }

    override fun restoreDefaultSelection() {
        // Only restores when nothing is selected and the saved theme is a real one, so NONE never
        // moves the list.
        if (currentPosition == -1 && AppConfig.themeType != null && AppConfig.themeType != ThemeEnum.NONE) {
            selectTheme(AppConfig.themeType)
        }
    }

    override fun getEntityPosition(entity: SlideshowEntity): Int {
        return if (!entity.isHot && entity.themeEnum != ThemeEnum.NONE) {
            ThemeCatalogHolder.findThemeIndex(
                entity.themeEnum.type,
                entity.name,
                themePackage
            )
        } else {
            // Hot entries and the NONE entity both map to the "hot" tab; the result is -1 when
            // themePackage has no such tab.
            themePackage.indexOf("hot")
        }
    }

    override val tabIndicesForAdapter: IntArray
        get() = tabIndices

    override fun hasHeaderItem(): Boolean {
        return true
    }

}
