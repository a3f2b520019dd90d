package com.prisario.videoeditor.fragment.editorviewpager

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import config.AppConfig
import media.view.Analytics
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.videoeditor.Event.LegacyEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.InnerBorderSelectContract
import com.prisario.videoeditor.adapter.bottomselect.InnerBorderAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.BottomSelectLayoutBinding
import com.prisario.videoeditor.databinding.VtActivityEditorLayoutBinding
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.utils.hideView
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.material.BorderCatalog
import app.material.DownloadDataHelper

@SuppressLint("NotifyDataSetChanged")
class InnerBorderFragment :
    BottomSelectFragment<BottomSelectLayoutBinding, InnerBorder, InnerBorderAdapter.InnerBorderHolder, InnerBorderAdapter>() {
    private var selectedBorder: InnerBorder? = null

    private val autoSelect = true

    lateinit var selectMoreInnerBorderLauncher: ActivityResultLauncher<Unit>

    override fun getItems(): ArrayList<InnerBorder> {
        return borderList
    }

    // Được gọi khi nhận sự kiện để cập nhật danh sách viền
    @Subscribe
    fun onInnerBorderUpdate(event: LegacyEvent) {
        // Only events whose value has bit 4 set rebuild the list; for example, a value of 6
        // qualifies and a value of 3 does not.
        if ((event.value and 4) == 4) { // Kiểm tra flag sự kiện viền cập nhật
            borderList.clear() // Xóa danh sách cũ
            borderList.addAll(BorderCatalog.getAllBorders()) // Thêm viền mới từ catalog
            // The default border is inserted after the catalog items, so it stays at index 0,
            // matching the initial order of borderList.
            borderList.add(0, InnerBorder.createDefault()) // Thêm viền mặc định đầu danh sách
            adapter.notifyDataSetChanged() // Cập nhật RecyclerView
            Analytics.report()
        }
    }

    // Cuộn RecyclerView đến viền được chọn
    private fun scrollToSelectedBorder(fragment: InnerBorderFragment) {
        selectedBorder?.let { selected ->
            val index = fragment.getItems().indexOf(selected)
            ViewUtils.scrollToPositionSafely(
                binding.bottomRecyclerview,
                binding.bottomRecyclerview.layoutManager as LinearLayoutManager,
                index
            )
            // Clearing the selection makes a second run a no-op until updateSelectedBorder is
            // called again.
            selectedBorder = null // Xóa trạng thái được chọn sau khi cuộn
        }
    }

    // Tạo adapter cho RecyclerView
    override fun createAdapter(): InnerBorderAdapter {
        return InnerBorderAdapter(requireActivity() as BaseActivity).apply {
            // The launcher must already be registered, so this adapter can only be created after
            // the launcher assignment in onViewCreated.
            onBorderSelected(selectMoreInnerBorderLauncher)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): BottomSelectLayoutBinding {
        return BottomSelectLayoutBinding.inflate(inflater)
    }

    // Cuộn đến viền đang chọn
    private val scrollRunnable = Runnable { scrollToSelectedBorder(this) }
    private fun handleBorderResult(fragment: InnerBorderFragment, border: InnerBorder?) {
        if (border != null) {
            // A null result means nothing was picked, so only the item states are refreshed.
            fragment.selectBorder(
                border,
                (fragment.editorActivity.binding as VtActivityEditorLayoutBinding).mediaPreview.isPreviewShowing()
            )
        } else {
            fragment.refreshItemStates()
        }
    }

    // Chọn viền và áp dụng vào media
    fun selectBorder(innerBorder: InnerBorder, hidePreview: Boolean) {
        lifecycleScope.launch {
            editorActivity.showLoading("")
            withContext(Dispatchers.Default) {
                // Shows the loading indicator for a fixed one second before the selection is
                // applied.
                delay(1000L)
            }
            adapter.select(innerBorder)
            // Scrolls to one position past the selected border.
            recyclerView.scrollToPosition(adapter.items.indexOf(innerBorder) + 1)
            if (hidePreview) { // Ẩn preview nếu cần
                Analytics.report()
                (activity as EditorActivity).hidePreviewControls()
            }
            editorActivity.dismissLoading()
            refreshItemStates()
        }
    }

    // Ghi nhớ viền cần cuộn tới
    fun updateSelectedBorder(innerBorder: InnerBorder) {
        selectedBorder = innerBorder
    }

    override fun onViewCreated(view: View, inflater: LayoutInflater, savedInstanceState: Bundle?) {
        // Registered before super.onViewCreated, which creates the adapter that reads this
        // launcher.
        selectMoreInnerBorderLauncher = this.registerForActivityResult(InnerBorderSelectContract()) {
            handleBorderResult(this, it)
        }
        super.onViewCreated(view, inflater, savedInstanceState)
        binding.groupTab.hideView()// Ẩn tab
        // A size of 1 means only the default entry is present, so the catalog had no borders yet.
        if (borderList.size == 1) // Chỉ có viền mặc định, nạp dữ liệu
            DownloadDataHelper.startLoads(4)
        updateSelectedBorder(AppConfig.innerBorder)
        // With 4 or fewer borders no scroll happens and a download check runs instead.
        if (borderList.size > 4) // Nếu có hơn 4 viền
            scrollRunnable.run() // Cuộn đến viền hiện tại
        else
            DownloadDataHelper.startInnerBorderCheck() // Kiểm tra tải viền
    }

    /**
     * Declared after scrollRunnable but initialized at construction time, so the list is already
     * filled before any lifecycle callback runs.
     */
    private val borderList = arrayListOf<InnerBorder>().apply {
        add(InnerBorder.createDefault()) // Thêm viền mặc định
        addAll(BorderCatalog.getAllBorders()) // Thêm viền từ catalog
    }
}
