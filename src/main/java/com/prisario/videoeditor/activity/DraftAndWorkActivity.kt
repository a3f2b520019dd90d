/*
 * Hosts a two-tab studio screen, works first and drafts second, in a view pager, and runs
 * multi-select deletion, playback and export of the current project. Input arrives through AppBus
 * subscribers. String events enter a select mode, SelectionChangedEvent syncs the toolbar,
 * ProjectVideoEvent plays a video, and LongValueEvent starts an export. A non-empty toolbar menu
 * marks select mode, while draftSelectMode and allSelected record which tab owns it and how its
 * first item is titled. Export reads the project from MediaDataRepository and per-project
 * preferences, feeds a MediaClipper, shows progress in exportPop, and on finish stores a
 * ProjectVideo and opens the success screen.
 */
package com.prisario.videoeditor.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.FrameType
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RateQualityType
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.ResolutionType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.mediacodec.MediaClipper
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.LongValueEvent
import com.prisario.videoeditor.Event.ProjectVideoEvent
import com.prisario.videoeditor.Event.SelectionChangedEvent
import com.prisario.videoeditor.adapter.TitlePagerViewAdapter
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityDraftAndWorkLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.Project
import com.prisario.videoeditor.entity.ProjectVideo
import com.prisario.videoeditor.entity.SpBgInfo
import com.prisario.videoeditor.fragment.DraftFragment
import com.prisario.videoeditor.fragment.WorkFragment
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.popupwindow.BaseExportPop
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.IndicatorLineUtil
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.ViewUtils
import org.greenrobot.eventbus.Subscribe
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.DebugLog
import photo.video.maker.music.slideshow.R
import toast.ToastUtils
import java.io.File
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.launch
import config.AppConfig

class DraftAndWorkActivity : ViewBindingActivity<ActivityDraftAndWorkLayoutBinding>() {
    private var workFragment: WorkFragment? = null
    private var draftFragment: DraftFragment? = null
    /**
     * Comes from the intent extra, where -1 means no extra was given, 10 preselects the drafts tab
     * and 9 the works tab; it also decides how back navigation ends.
     */
    private var targetTab: Int = 0
    /**
     * Created anew by each export in exportMerge; the export popup's cancel callback and the
     * listener callbacks dereference it.
     */
    private var clipper: MediaClipper? = null
    /**
     * True when the toolbar's select menu belongs to the drafts tab, false when it belongs to the
     * works tab; every menu action branches on it.
     */
    private var draftSelectMode = false
    /**
     * Mirrors whether menu item 0 currently reads "clear all" (true) or "select all" (false), so a
     * tap on it toggles the right way.
     */
    private var allSelected: Boolean = false
    /**
     * Built lazily once by showExportPop and reused for later exports.
     */
    private var exportPop: BaseExportPop? = null
    /**
     * Kept so onResume can close a delete dialog left open.
     */
    private var deleteDialog: AlertDialog? = null


    override fun createBinding(): ActivityDraftAndWorkLayoutBinding {
        return ActivityDraftAndWorkLayoutBinding.inflate(layoutInflater)

    }

    override fun restoreProject(savedInstanceState: Bundle?) {

    }

    /**
     * Click handler for the low-memory dialog's OK button.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Stores the requested tab for initTabLayout, which needs targetTab set before it runs for the
     * preselection to take effect.
     */
    override fun handleIntent(intent: Intent?) {
        if (intent != null) {
            this.targetTab = intent.getIntExtra("to_draft_and_work", -1)
        }
    }

    /**
     * Registers for bus events before building the tabs; a failed registration is swallowed, so
     * the screen still opens without event handling.
     */
    override fun onBeforeInit(savedInstanceState: Bundle?) {
        try {
            AppBus.getInstance().register(this)
        } catch (e: Exception) {

        }
        binding.customToolbarLayout.setupToolbar(this, resources.getString(R.string.my_sudio))
        initTabLayout()
    }

    @Subscribe
    fun longClickSelect(str: String) {
        if ("work_select_mode" == str) {
            binding.customToolbarLayout.toolbar.menu.clear()
            binding.customToolbarLayout.toolbar.inflateMenu(R.menu.menu_work_select)
            if (workFragment!!.getVideoCount() == 1) {
                allSelected = true
                binding.customToolbarLayout.toolbar.menu.getItem(0).setTitle(R.string.clear_all)
            }
            draftSelectMode = false
            draftFragment!!.setSelectMode(true)
        } else if ("draft_select_mode" == str) {
            binding.customToolbarLayout.toolbar.menu.clear()
            binding.customToolbarLayout.toolbar.inflateMenu(R.menu.menu_draft_select)
            if (draftFragment!!.getDraftCount() == 1) {
                allSelected = true
                binding.customToolbarLayout.toolbar.menu.getItem(0).setTitle(R.string.clear_all)
            }
            draftSelectMode = true
            workFragment!!.clearSelection(true)
        }
    }

    /**
     * Order matters here: a visible export popup takes the press first, then an open select menu
     * is closed and its tab's selection reset, and only then does the screen leave. When the
     * screen leaves, repository state is cleared. If targetTab is -1, MainActivity is started with
     * clear-top and single-top instead of finish being called.
     */
    override fun onBackPressed() {
        if (exportPop != null && exportPop!!.isShowing()) {
            exportPop!!.startExport()
            return
        }
        if (!CollectionUtils.isMenuEmpty(binding.customToolbarLayout.toolbar.menu)) {
            if (binding.customToolbarLayout.toolbar.menu.size() != 0) {
                binding.customToolbarLayout.toolbar.menu.clear()
                if (draftSelectMode) {
                    draftFragment!!.setSelectMode(true)
                } else {
                    workFragment!!.clearSelection(true)
                }
                return
            }
        }
        MediaDataRepository.onDestory(null)
        if (targetTab != -1) {
            finish()
        } else {
            if (targetTab == -1) {
                val intent = Intent(this, MainActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * Unregisters from the bus, matching the registration in onBeforeInit.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppBus.getInstance().unregister(this)
    }

    /**
     * Item 0 toggles between select-all and clear-all. Clearing disables item 1, the entry that
     * needs a selection, and selecting all enables it. Always returns true, so no menu event is
     * passed on.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.menu_delete) {
            showDeleteDialog()
        } else if (itemId == R.id.menu_select) {
            if (allSelected) {
                item.setTitle(R.string.select_all)
                if (draftSelectMode) {
                    draftFragment!!.setSelectMode(false)
                } else {
                    workFragment!!.clearSelection(false)
                }
                allSelected = false
                binding.customToolbarLayout.toolbar.menu.getItem(1).isEnabled = false
            } else {
                item.setTitle(R.string.clear_all)
                if (draftSelectMode) {
                    draftFragment!!.refreshDrafts()
                } else {
                    workFragment!!.selectAll()
                }
                allSelected = true
                binding.customToolbarLayout.toolbar.menu.getItem(1).isEnabled = true
            }
        }
        return true
    }

    /**
     * Closes a delete dialog still showing when the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (deleteDialog != null) {
            if (deleteDialog!!.isShowing()) {
                deleteDialog!!.dismiss()
            }
        }
    }

    /**
     * Leaves select mode whenever the screen becomes visible again, using the same reset as
     * onBackPressed.
     */
    override fun onStart() {
        super.onStart()
        if (!CollectionUtils.isMenuEmpty(binding.customToolbarLayout.toolbar.menu)) {
            if (binding.customToolbarLayout.toolbar.menu.size() != 0) {
                binding.customToolbarLayout.toolbar.menu.clear()
                if (draftSelectMode) {
                    draftFragment!!.setSelectMode(true)
                } else {
                    workFragment!!.clearSelection(true)
                }
            }
        }
    }


    @Subscribe
    fun sendPlayEvent(selectAll: SelectionChangedEvent) {
        if (binding.customToolbarLayout.toolbar.menu.size() == 0) {
            return
        }
        if (selectAll.isAllSelected) {
            allSelected = true
            binding.customToolbarLayout.toolbar.menu.getItem(0).setTitle(R.string.clear_all)
        } else {
            allSelected = false
            binding.customToolbarLayout.toolbar.menu.getItem(0).setTitle(R.string.select_all)
        }
        if (selectAll.selectedCount > 0) {
            binding.customToolbarLayout.toolbar.menu.getItem(1).isEnabled =
                true

        } else {
            binding.customToolbarLayout.toolbar.menu.getItem(1).isEnabled =
                false

        }
    }

    @Subscribe
    fun sendPlayEvent(sendPlayEvent: ProjectVideoEvent) {
        val video: ProjectVideo? = sendPlayEvent.project
        playVideo(video!!)
    }

    @Subscribe
    fun shareEvent(shareEvent: LongValueEvent) {
        lifecycleScope.launch {
            exportMerge(shareEvent.timestamp)
        }
    }

    /**
     * Deletes the selected items of whichever tab owns select mode, working directly on the list
     * the fragment exposes so its view sees the removals. An empty list closes the dialog handler
     * without dismissing the dialog.
     */
    private fun showDeleteDialog() {
        val view: View =
            getLayoutInflater().inflate(R.layout.dialog_work_delete_layout, null)
        deleteDialog = DialogUtils.showViewDialog(this, view)
        val yes: TextView = view.findViewById<TextView>(R.id.yes)
        val no: TextView = view.findViewById<TextView>(R.id.no)
        yes.setOnClickListener(View.OnClickListener { v: View? ->
            if (draftSelectMode) {
                val list: MutableList<Project> = draftFragment!!.projectList
                if (CollectionUtils.isEmpty(list)) {
                    return@OnClickListener
                }
                // Removal goes through the iterator so entries can be dropped while walking the
                // list without a concurrent-modification error.
                val i: MutableIterator<Project> = list.iterator()
                while (i.hasNext()) {
                    val project: Project = i.next()
                    if (project.isSelect) {
                        MediaDataRepository.launchDeleteProject(project)
                        i.remove()
                    }
                }
                // If nothing is left, the select menu is cleared. Otherwise item 1 is disabled
                // because no remaining item is selected.
                draftFragment!!.updateEmptyView()
                if (CollectionUtils.isEmpty(list)) {
                    binding.customToolbarLayout.toolbar.menu.clear()
                } else {
                    binding.customToolbarLayout.toolbar.menu.getItem(1).isEnabled =
                        false

                }
            } else {
                val list: MutableList<ProjectVideo> =
                    workFragment!!.videos
                if (CollectionUtils.isEmpty(list)) {
                    return@OnClickListener
                }
                val i: MutableIterator<ProjectVideo> = list.iterator()
                while (i.hasNext()) {
                    val video: ProjectVideo = i.next()
                    if (video.isSelect()) {
                        // A finished video is removed from both the database record, keyed by id,
                        // and its file on disk.
                        ProjectDataHelper.deleteProjectVideoByKey(video.id)
                        FileUtils.deleteFile(
                            File(
                                video.path
                            )
                        )
                        i.remove()
                    }
                }
                workFragment!!.updateEmptyState()
                if (CollectionUtils.isEmpty(list)) {
                    binding.customToolbarLayout.toolbar.menu.clear()
                } else {
                    binding.customToolbarLayout.toolbar.menu.getItem(1).isEnabled =
                        false

                }
            }
            deleteDialog!!.dismiss()
        })
        no.setOnClickListener(View.OnClickListener { deleteDialog!!.dismiss() })
    }


    /**
     * The cancel callback stops the current clipper and detaches its listener, so no further
     * progress or finish callbacks reach the popup. exportMerge assigns clipper before calling
     * this, so the callback has one to act on.
     */
    private fun showExportPop() {
        if (exportPop == null) {
            this.exportPop = EditorConfigProvider.createExportPopup(this, null) {
                this.clipper!!.cancel()
                this.clipper!!.setListener(null as MediaClipper.ExportListener?)
            }
        }
        this.exportPop!!.show(this.binding.customViewPager, null)
    }

    /**
     * Builds the pager with works at index 0 and drafts at index 1; the 10 and 9 checks in
     * targetTab map onto these indexes.
     */
    private fun initTabLayout() {
        workFragment = WorkFragment()
        draftFragment = DraftFragment()

        val fragments: MutableList<Fragment?> =
            ArrayList<Fragment?>()
        fragments.add(workFragment)
        fragments.add(draftFragment)

        val titlePagerViewAdapter = TitlePagerViewAdapter(
            getSupportFragmentManager(), fragments, arrayOf<String>(
                resources.getString(R.string.my_work), resources.getString(
                    R.string.my_drafts
                )
            )
        )
        binding.customViewPager.setEnableScroll(true)
        binding.customViewPager.adapter = titlePagerViewAdapter
        binding.workDraftTab.setupWithViewPager(binding.customViewPager)
        IndicatorLineUtil.setIndicator(binding.workDraftTab, 26, 26, 0)
        if (targetTab == 10) {
            val tabAt = binding.workDraftTab.getTabAt(1)
            tabAt!!.select()
        } else if (targetTab == 9) {
            val tabAt = binding.workDraftTab.getTabAt(0)
            tabAt!!.select()
        }
        // The menu reset is deferred until the pager settles rather than done on selection, so a
        // swipe that ends back on the same page does nothing.
        binding.customViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var shouldClearMenu: Boolean = false
            // Starts on the page that was preselected, so the first idle state after opening on
            // drafts is not taken as a page change.
            private var currentItem: Int = if (targetTab == 10) 1 else 0

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                DebugLog.debug(javaClass.simpleName + "#onPageSelected", "position:" + position)
                if (position != this.currentItem) {
                    this.shouldClearMenu = true
                    this.currentItem = position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                DebugLog.debug(javaClass.simpleName + "#onPageScrollStateChanged", "")
                // A state of 0 is the idle scroll state; the menu is only cleared when a real page
                // change preceded it, and both tabs are reset because either may have owned select
                // mode.
                if (state == 0 && shouldClearMenu) {
                    DebugLog.debug(
                        javaClass.simpleName + "#onPageScrollStateChanged",
                        "shouldClearMenu: " + true
                    )
                    if (binding.customToolbarLayout.toolbar.menu.size() > 0) {
                        binding.customToolbarLayout.toolbar.menu.clear()
                        draftFragment!!.setSelectMode(true)
                        workFragment!!.clearSelection(true)
                    }
                    shouldClearMenu = false
                }
            }
        })
        ViewUtils.disableTabLongClick(binding.workDraftTab)
    }

    private fun playVideo(project: ProjectVideo) {
        ExoPlayerActivity.launch(this, project.path)
    }


    /**
     * Runs a full export of the current project in a fixed order: duration and memory checks, a
     * source file check, config assembly, then clipper start, popup progress and result handling.
     * Any failed check returns before the clipper or popup is touched.
     */
    private fun exportMerge(totalDuration: Long) {
        val murgeTime = totalDuration
        // Anything under one second is rejected, so durations from 0 to 999 ms never reach the
        // clipper.
        if (murgeTime < 1000) {
            ToastUtils.showToast(this, R.string.duration_too_short)
            return
        }
        val currentMemory: Long = AndroidUtil2.getAvailableMemory()
        val mediumRate: Int = RateQualityType._720p_.mediumRate

        // estimated output size in bytes: bit rate * duration in ms / 8000
        val needMermory: Long =
            (BigDecimal(mediumRate).multiply(
                BigDecimal(murgeTime)
            ).divide(BigDecimal(8000))).toLong()
        if (needMermory > currentMemory) {
            val dialog = DialogUtils.createCommonDialog(this)
            dialog.setMessage(getString(R.string.memory_no_enough))
            dialog.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog: DialogInterface?, i: Int -> this.dismissDialog(dialog!!, i) })
            dialog.show()
            return
        }
        MediaDataRepository.setDefaultMusic()
        val dataList: MutableList<MediaItem> = MediaDataRepository.dataOperate
        val allDoodles: MutableList<DoodleItem> = MediaDataRepository.allDoodle
        val audioList: MutableList<AudioMediaItem>? = MediaDataRepository.audioList
        val widgetMimaps: ArrayList<Bitmap> = MediaDataRepository.getWidgetMimaps()
        val recordList: MutableList<AudioMediaItem?>? = MediaDataRepository.recordList
        // Every video clip's source file must still exist; one missing file aborts the whole
        // export with a message.
        for (data in dataList) {
            if (data is VideoMediaItem) {
                if (!FileUtils.exists(data.path)) {
                    ToastUtils.showMessage(
                        this,
                        getString(R.string.draft_murge_faile)
                    )
                    return
                }
            }
        }

        val p = PathUtil.exportDir
        FileUtils.mkdirs(p)


        val mediaConfig = MediaConfig.Builder()
        val hasTheme: Boolean = MediaDataRepository.checkIsTheme()
        // The ratio starts from the theme's ratio key only when the project uses a theme, falling
        // back to NONE otherwise. A per-project saved ratio then overrides both.
        var ratio: Int = AppConfig.themeType?.ratioType?.key ?: RatioType.NONE.key
        if (!hasTheme) {
            ratio = RatioType.NONE.key
        }

        ratio = SharedPreferencesUtil.getInt("edit_ratio_select" + MediaDataRepository.projectID, ratio)
        val keyRatio = RatioType.getRatioType(ratio)
        mediaConfig.setSize(MediaDataRepository.currentProject!!.adapterW, MediaDataRepository.currentProject!!.adapterH)
        mediaConfig.setRatio(keyRatio)
        // The per-project share counter is raised on every export attempt that passes the checks
        // above, before the clipper runs or succeeds.
        val shareTimes = (SharedPreferencesUtil.getInt(
            "share_times" + MediaDataRepository.projectID,
            0
        ) + 1)
        SharedPreferencesUtil.putInt("share_times" + MediaDataRepository.projectID, shareTimes)

        val bgInfo = SharedPreferencesUtil.getObject("edit_background" + MediaDataRepository.projectID, SpBgInfo::class.java)
        if (bgInfo != null) {
            mediaConfig.setBackground(SpBgInfo.getBGInfo(bgInfo as SpBgInfo))
        }
        mediaConfig.setMusicFade(SharedPreferencesUtil.getBoolean("tag_music_fade", false))
        mediaConfig.setProjectId(MediaDataRepository.projectID)
        mediaConfig.setDuration(murgeTime.toInt())
        // The resolution is looked up by name from per-project preferences, defaulting to the name
        // "_720p_".
        val resolutionType = ResolutionType.getResolutionByName(SharedPreferencesUtil.getString("sp_resolution" + MediaDataRepository.projectID, "_720p_"))
        mediaConfig.setResolution(resolutionType)
        mediaConfig.setFrameType(FrameType._25F)
        val configMedia = mediaConfig.build()
        // Output option and extra are applied to the built config, not the builder.
        configMedia.setOutputOption(AppConfig.outputOption);
        configMedia.setOutputExtra(AppConfig.outputExtra);
        clipper = MediaClipper(configMedia)
        // Null audio or record lists are passed through as null; only non-null lists go through
        // toList.
        clipper!!.setMediaData(dataList, allDoodles, if ((audioList == null)) null else audioList.toList(), if ((recordList == null)) null else recordList.toList()
            , widgetMimaps)


        // The popup is shown before start so progress callbacks have a visible target.
        showExportPop()
        var outputPath = PathUtil.getExportPath()
        val subIndex = p.length
        // The file name is the text after the export directory prefix up to the first dot in the
        // path, so "abc.mp4" under that directory yields "abc". It is taken from the first
        // candidate path, even when a unique path replaces it below.
        val exortFileName =
            outputPath.substring(subIndex, outputPath.indexOf("."))
        // An existing file at the candidate path is never overwritten; a unique path is requested
        // instead.
        if (FileUtils.isFileExists(outputPath)) {
            outputPath = PathUtil.getUniqueExportPath()

        }
        // Captured as a val so the listener callbacks see the path that was actually passed to
        // start.
        val lastPath = outputPath
        this.clipper!!.start(this, outputPath);
        this.clipper!!.setListener(object : MediaClipper.ExportListener {
            // The popup is dismissed on failure, and no ProjectVideo is stored.
            override fun onError() {
                runOnUiThread {
                    val pop = exportPop!!

                    pop.dismiss()

                    ToastUtils.showMessage(
                        this@DraftAndWorkActivity,
                        getString(R.string.murge_fail)
                    )
                }
            }


            // Only a message is shown; the popup stays up and the export is not stopped here.
            override fun onAudioError() {
                runOnUiThread  {
                    ToastUtils.showMessage(this@DraftAndWorkActivity,getString(R.string.audio_murge_fail) )
                }


            }

            // Releases the clipper, registers the file with the media scanner and MediaStore, and
            // records a ProjectVideo using the current project's duration. UI work then moves to
            // the main thread: the success screen gets the path, this screen finishes, repository
            // state is cleared and the popup closes.
            override fun onFinish() {
                clipper!!.release()
                FileUtils.scanFile(applicationContext, lastPath)
                FileUtils.insertMediaStore(applicationContext, lastPath)
                val p: Project? = MediaDataRepository.currentProject
                val finalPoject = ProjectVideo()
                finalPoject.duration = (p!!.duration)
                finalPoject.createTime = (Date())
                finalPoject.updateTime = (Date())
                finalPoject.path = (lastPath)
                finalPoject.name = (exortFileName)
                ProjectDataHelper.insertProjectVideo(finalPoject)
                runOnUiThread {
                    val successIntent = Intent(
                        this@DraftAndWorkActivity,
                        ExportSuccessActivity::class.java
                    )
                    successIntent.putExtra("murge_path", lastPath)
                    startActivity(successIntent)
                    finish()

                    MediaDataRepository.onDestory(null)
                    exportPop!!.dismiss()
                }
            }

            // Forwards each percent value to the popup on the main thread.
            override fun progress(percent: Int) {
                runOnUiThread {
                    exportPop!!.onChanged(percent)
                }
            }
        })



    }




}
