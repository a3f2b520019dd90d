/*
 * Shows the project's clips from MediaDataRepository in a horizontal list at the bottom of the
 * editor and turns clicks on the edit tabs into clip edits: text, sticker, filter, adjust,
 * replace, trim, crop, copy, reorder, duration and add. The adapter's selected position is the
 * shared cursor. Most actions read or write the clip at getAdapter().getSelectedPosition(), and
 * the preview's position callback moves that cursor through positionLiveData. Edits happen in
 * other activities, started either through ActivityResultLaunchers registered in onBindView or
 * through request codes handled in onActivityResult. Each result writes to the repository list and
 * then refreshes the adapter and the EditorActivity preview and time. Nested dialogs post
 * DialogEvent objects on AppBus for onDialogEvent to handle, and the duration dialogs edit the
 * duration field before it is applied on OK.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaCodecManager
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.activity.CropPhotoActivity
import com.prisario.videoeditor.activity.CropVideoActivity
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.ReorderActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.activity.SelectPhotoActivity
import com.prisario.videoeditor.activity.edit.AddBlankActivity
import com.prisario.videoeditor.activity.edit.EditFilterActivity
import com.prisario.videoeditor.adapter.bottomselect.MediaItemSelectAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.databinding.BottomEditPhotoLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.DecimalRangeFilter
import com.prisario.videoeditor.utils.disableView
import com.prisario.videoeditor.utils.enableView
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.view.CatchLayoutErrorLinearLayoutManager
import com.prisario.videoeditor.view.dialog.LibraryBottomSheetDialogFragment
import com.prisario.videoeditor.view.guide.model.HighLight
import com.prisario.videoeditor.view.guide.model.HighLightHelper
import com.prisario.videoeditor.view.guide.model.HighLightOptions
import com.prisario.videoeditor.view.seekbar.DurationSeekBar
import util.WindowUtils
import toast.ToastUtils
import common.GuideQueue
import media.view.CollectionUtils
import media.view.BitmapLoader
import com.prisario.videoeditor.utils.TimeUtils
import config.AppConfig
import app.global.ThemeManager
import guidecore.GuideController
import guideentry.GuideFactory
import guidecore.GuideBuilder
import guidelayout.GuideViewConfig
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaConstants
import photo.video.maker.music.slideshow.R

/**
 * The type arguments bind BottomSelectFragment to this binding, MediaItem rows and
 * MediaItemSelectAdapter. The createBinding, createAdapter and getItems overrides below fill in
 * what the base class asks for.
 */
class EditPhotoFragment :
    BottomSelectFragment<BottomEditPhotoLayoutBinding, MediaItem, MediaItemSelectAdapter.MediaItemHolder, MediaItemSelectAdapter>() {

    /**
     * Assigned in onBindView by casting the root view, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootLayout: ConstraintLayout
    /**
     * The input is the image path, the existing crop rectangle or null, and the rotation, matching
     * what EditCropContract.createIntent writes into the intent.
     */
    lateinit var cropPhotoLauncher: ActivityResultLauncher<Triple<String, Rect?, Int>>
    /**
     * The input is the preview's MediaConfig, a tab index (0 from the filter tab, 1 from the
     * adjust tab) and an int that openEditFilter always passes as 0.
     */
    lateinit var filterLauncher: ActivityResultLauncher<Triple<MediaConfig, Int, Int>?>
    /**
     * Launched with Unit. The picked MediaEntity comes back to onPickPhotoResult and replaces the
     * selected clip.
     */
    lateinit var pickPhotoLauncher: ActivityResultLauncher<Unit>
    /**
     * Set while a picked replacement is being applied and cleared in onPause. While it is true,
     * onResume skips its full-range "check" rebind.
     */
    private var pendingRefresh = false

    /**
     * These tab references are captured in onBindView by tab id so that onItemSelected can enable
     * or disable them for the clip type. Each stays null if setupTabs produced no tab with that
     * id.
     */
    private var durationTab: TabLayout.Tab? = null
    private var replaceTab: TabLayout.Tab? = null
    private var trimTab: TabLayout.Tab? = null
    private var cropTab: TabLayout.Tab? = null
    /**
     * Nullable and registered in onBindView, so cropCurrentMedia launches it with a safe call.
     */
    private var cropVideoLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Built on first access with the "clip_edit" label. showReorderGuide asks it whether the
     * reorder guide should appear at all.
     */
    private val guideHelper: GuideController by lazy {
        GuideFactory.from(this).setLabel("clip_edit").build()
    }

    /**
     * Scoped to the host activity, so every fragment of that activity shares one instance. The JVM
     * getter is renamed to editorViewModel so it does not clash with the explicit
     * getEditorViewModel() method below.
     */
    @get:JvmName("editorViewModel")
    val editorViewModel: EditorViewModel by activityViewModels()
    /**
     * Receives the preview's current clip index through postValue. Because it is observed with
     * viewLifecycleOwner, onPositionChanged runs on the main thread and only while the view is at
     * least started.
     */
    private val positionLiveData = MutableLiveData<Int>()
    private val positionObserver = Observer<Int> {
        onPositionChanged(it)
    }

    /**
     * Moves the selection highlight to the clip the preview reached. For example, with clip 2
     * selected and the preview reporting 5, the selection becomes 5, rows 2 and 5 are rebound with
     * the "check" payload, and the list scrolls to 5. An index equal to the current selection
     * returns early with no rebind.
     */
    private fun onPositionChanged(it: Int) {
        if (it == getAdapter().getSelectedPosition()) return
        // The old index is read before setSelectedPosition overwrites it, so the previously
        // highlighted row can still be rebound.
        val oldIndex = getAdapter().getSelectedPosition()
        getAdapter().setSelectedPosition(it)
        getAdapter().notifyItemChanged(oldIndex, "check")
        getAdapter().notifyItemChanged(it,"check")
        getBinding().recyclerView.scrollToPosition(it)
    }

    private fun onTextTabClick(view: View?) {
        // Delegates to EditorActivity, which opens its subtitle editor under the key from
        // getSubtitleTypeKey().
        getEditorActivity().openEditorFragment(EditorActivity.getSubtitleTypeKey())
    }

    private fun onStickerTabClick(view: View?) {
        getEditorActivity().launchSelectSticker()
    }

    private fun onFilterTabClick(view: View?) {
        // Index 0 opens the filter screen on its first tab. onAdjustTabClick passes 1 to the same
        // launcher.
        openEditFilter(0)
    }

    private fun onAdjustTabClick(view: View?) {
        openEditFilter(1)
    }

    private fun onReplaceTabClick(view: View?) {
        // prepareReplace runs on the activity before the picker starts. The picked entity is
        // applied later in onPickPhotoResult.
        getEditorActivity().prepareReplace()
        pickPhotoLauncher.launch(Unit)
    }

    private fun onTrimTabClick(view: View?) {
        trimClip()
    }

    private fun onCropTabClick(view: View?) {
        cropCurrentMedia()
    }

    private fun onCopyTabClick(view: View?) {
        copyClip()
    }

    private fun onReorderTabClick(view: View?) {
        // Request code 0 is handled in onActivityResult, which reloads the list after RESULT_OK
        // and selects the first clip.
        startActivityForResult(Intent(requireContext(), ReorderActivity::class.java), 0)
    }

    /**
     * Receives null whenever the crop screen did not finish with RESULT_OK (see
     * EditCropContract.parseResult), and nothing changes then. Otherwise the new path and
     * rectangle are written to the selected clip. The PhotoMediaItem cast relies on
     * cropCurrentMedia launching this contract only for images.
     */
    private fun onCropResult(pair: Pair<String, Rect?>?) {
        pair ?: return
        getDataList()[getAdapter().getSelectedPosition()].cropPath = pair.first
        (getDataList()[getAdapter().getSelectedPosition()] as PhotoMediaItem).cropRect = pair.second
        // Called with the same selected index whose cropPath was just written.
        MediaDataRepository.cropPreTreament(getAdapter().getSelectedPosition())
    }

    private fun onFilterResult(result: Boolean?) {
        // Only an explicit true refreshes the preview. false and null leave it as it was.
        if (result == true) {
            lifecycleScope.launch {
                onFilterApplied()
            }
        }
    }

    // Refreshes the preview after the filter screen applied a change
    private fun onFilterApplied() {
        // The repository list is pushed first so that syncTimeFromPreview reads times from the
        // updated preview.
        getEditorActivity().mediaPreview.updateMediaList(MediaDataRepository.getDataOperate())
        getEditorActivity().syncTimeFromPreview()
    }

    private fun onPickPhotoResult(input: MediaEntity?) {
        // The index is captured before the null check and the post, so the replacement targets the
        // clip that was selected when the result arrived, even if the selection moves before the
        // posted runnable runs.
        val insertIndex = getAdapter().getSelectedPosition()
        input ?: return
        // Activity Result API callbacks are delivered once the fragment is started, which is
        // before onResume. Setting the flag here therefore stops onResume from rebinding every row
        // while the replacement is still pending.
        pendingRefresh = true
        // Posting defers the replacement to the view's message queue, after the current pass of
        // result and lifecycle callbacks.
        recyclerView.post {
            handlePickedEntity(insertIndex, input)
        }
    }

    private fun handlePickedEntity(insertIndex: Int, input: MediaEntity) {
        // lifecycleScope cancels the load if the fragment is destroyed before it finishes.
        lifecycleScope.launch {
            loadEntity(insertIndex, input)
        }
    }

    // Replaces the clip at the given position with the picked media
    private suspend fun loadEntity(index: Int, entity: MediaEntity) {
        // The repository replacement runs on the IO dispatcher. The lines after it resume on
        // lifecycleScope's main dispatcher, where touching the adapter and the activity is
        // allowed.
        withContext(Dispatchers.IO) {
            MediaDataRepository.replaceMediaItem(index, entity)
        }
        getAdapter().setItems(MediaDataRepository.getDataOperate())
        getEditorActivity().syncTimeFromPreview()
    }

    private fun onAddClipClick(view: View?) {
        showAddClipDialog()
    }

    private fun onDurationTabClick(view: View?) {
        showImageDurationDialog()
    }

    private fun showImageDurationDialog() {
        // When the repository reports a theme of this kind, the duration dialog is not shown and a
        // toast explains why.
        if (MediaDataRepository.checkIsThemeOfTime()) {
            ToastUtils.show(requireContext(), getString(R.string.theme_not_support_duration))
            return
        }
        // The fragment is passed in so the dialog can build its content with createGuideView.
        val imageDurationPop = ImageDurationPop(this)
        imageDurationPop.show(getBaseActivity().supportFragmentManager, null)
    }

    private fun showAddClipDialog() {
        val st =
            ThemeManager.getInstance(MyApplication.instance)
        // The add dialog is blocked only when both the photo limit and the video limit are
        // exceeded. For example, with photos at their limit and videos below theirs, the dialog
        // still opens.
        if (st.isOverLimit(
                true,
                MediaDataRepository.getPhotoCount(),
                MediaDataRepository.getVideoCount()
            ) && ThemeManager.getInstance(MyApplication.instance).isOverLimit(
                false,
                MediaDataRepository.getPhotoCount(),
                MediaDataRepository.getVideoCount()
            )
        ) {
            ToastUtils.showRes(requireContext(), R.string.not_add_more_photo)
        } else {
            val addClipDialog = PopAddClipDialog()
            addClipDialog.show(getBaseActivity().supportFragmentManager, null)
        }
    }

    /**
     * The clip duration in seconds that the duration dialog, its seek bar and the text-entry
     * window all read and write. onImageDurationOk converts it to milliseconds when applying it.
     */
    private var duration: Float = 0f

    /**
     * durationSeekBar and durationText are assigned in createGuideView. confirmDuration
     * dereferences them with !!, so the text-entry window must be opened from within the duration
     * dialog.
     */
    private var durationSeekBar: DurationSeekBar? = null

    /**
     * Reassigned each time popMoreDurationWindow builds a new text-entry window.
     */
    var durationEdit: EditText? = null
    private var durationText: TextView? = null
    /**
     * Opens a text-entry dialog for durations. It is reached from the edit label or when the
     * duration seek bar is released at 100. The input is restricted by DecimalRangeFilter(0f,
     * 10000f).
     */
    private fun popMoreDurationWindow() {
        val customView = layoutInflater.inflate(R.layout.pop_main_more_duration_layout, null)
        val alertDialog = DialogUtils.createViewDialog(getBaseActivity(), customView)
        durationEdit = customView.findViewById(R.id.more_duration_txt)
        val ok = customView.findViewById<TextView>(R.id.ok)
        val cancel = customView.findViewById<TextView>(R.id.cancel)
        durationEdit?.filters = arrayOf<InputFilter>(DecimalRangeFilter(0f, 10000f))
        durationEdit?.isFocusableInTouchMode = true
        durationEdit?.requestFocus()
        // The delayed coroutine resumes on Main only after this function has returned, which is
        // after alertDialog.show(), so the keyboard is requested for a field whose dialog is
        // already on screen.
        lifecycleScope.launch(Dispatchers.Default) {
            delay(150L)
            withContext(Dispatchers.Main){
                showSoftInput()
            }
        }
        // The OK button and the keyboard's Done action share confirmDuration. The dismiss lambda
        // is only invoked once the input passes validation.
        ok.setOnClickListener {
            confirmDuration { alertDialog.dismiss() }
        }
        // The field is prefilled with the current duration and the cursor is placed at its end.
        durationEdit?.setText(duration.toString())
        durationEdit?.setSelection(durationEdit?.text?.length!!)
        durationEdit?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                confirmDuration { alertDialog.dismiss() }
            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs after the Done check.
            return@setOnEditorActionListener false
        }
        durationEdit?.addTextChangedListener (object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            // Keeps duration in step with every parsable edit. Empty text and a lone "." are
            // skipped. A parse failure is caught and printed, so the last good value stays. For
            // example, typing "2.5" sets duration to 2.5.
            override fun afterTextChanged(edit: Editable) {
                try {
                    if (!CollectionUtils.isEmpty(edit.toString()) && edit.toString() != ".") {
                        // String.format is given no arguments, so the text comes back unchanged
                        // unless it contains a format specifier, in which case the exception is
                        // caught below.
                        val text = String.format(
                            Locale.ENGLISH, edit.toString()
                        )
                        setDuration(text.toFloat())
                        durationEdit?.setSelection(edit.length)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        cancel.setOnClickListener {
            alertDialog.dismiss()
        }
        // The dialog is shown before applyDialogSize sizes it.
        alertDialog.show()
        DialogUtils.applyDialogSize(getBaseActivity(), alertDialog)
    }

    private fun showSoftInput() {
        val inputMethodManager = getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Works together with the requestFocus call in popMoreDurationWindow, because the input
        // method attaches to the focused durationEdit.
        inputMethodManager.showSoftInput(durationEdit, 0)
    }

    fun setDuration(float: Float) {
        duration = float
    }

    /**
     * Validates the typed duration, mirrors it onto the seek bar and label, and restarts the
     * preview with the current list. Empty text, ".", values above 3600 and values below 0.2 show
     * a toast and return false with the dialog still open. Clip durations themselves are written
     * only later, in onImageDurationOk.
     */
    private fun confirmDuration(dissMissAlertDialog: () -> Unit): Boolean {
        if (CollectionUtils.isEmpty(durationEdit!!.text.toString())
            || durationEdit!!.text.toString() == "."
        ) {
            ToastUtils.show(requireContext(), resources.getString(R.string.duration_tip, MediaConstants.minTransitionDuration))
            return false
        }
        val inputMethodManager = getEditorActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(durationEdit!!.getWindowToken(), 0)
        var flag = 1f
        if (TextUtils.isEmpty(durationEdit!!.text.toString())) {
            flag = 0f
        } else {
            val text = String.format(Locale.ENGLISH, durationEdit!!.text.toString())
            flag = text.toFloat()
        }
        duration = flag
        if (duration > 3600f) {
            ToastUtils.show(requireContext(), resources.getString(R.string.duration_tip, MediaConstants.minTransitionDuration))
            return false
        }
        if (duration < 0.2) {
            ToastUtils.show(requireContext(), resources.getString(R.string.duration_tip, MediaConstants.minTransitionDuration))
            return false
        }
        // Values above 10 seconds lie past the bar's range, so the bar is pinned at 100 while the
        // label shows the exact value. For example, 12 shows "12.0s" with the bar at 100, and 3.5
        // puts the bar at 35.
        if (duration > 10) {
            durationText!!.text = duration.toString() + "s"
            durationSeekBar!!.setCurrentTime(100)
        } else if (duration >= 0.2 && duration <= 10) {
            durationText!!.text = duration.toString() + "s"
            durationSeekBar!!.setProgress((duration * 10).toInt())
            durationSeekBar!!.setCurrentTime((duration * 10).toInt())
        } else {
            ToastUtils.show(requireContext(), resources.getString(R.string.duration_tip, MediaConstants.minTransitionDuration))
            return false
        }
        dissMissAlertDialog()

        // The play state is remembered so playback resumes only if it was running before the list
        // was replaced.
        var isplay = false
        if (getEditorActivity().mediaPreview.isPlaying()) {
            isplay = true
            getEditorActivity().mediaPreview.pause()
        }

        getEditorActivity().setTotalTimeFromPreview()
        getEditorActivity().mediaPreview.updateMediaList(MediaDataRepository.getDataOperate())

        getEditorActivity().updateMusicWithTime()
        if (isplay) {
            getEditorActivity().mediaPreview.play()
        }
        return true
    }

    /**
     * Deletes the audio file at trimEditPath unless some video clip in the list still uses it as
     * its videoTrimAudioPath. A null or empty path returns at once. Every entry that is not an
     * image is cast to VideoMediaItem.
     */
    private fun removeUnusedTrimAudio(mediaDataOperate: List<MediaItem>, trimEditPath: String?) {
        if (CollectionUtils.isEmpty(trimEditPath)) {
            return
        }
        var canRemove = true
        for (item in mediaDataOperate) {
            if (item.isImage) {
                continue
            }
            val videoItem = item as VideoMediaItem
            if (trimEditPath == videoItem.videoTrimAudioPath) {
                canRemove = false
            }
        }
        if (canRemove) {
            FileUtils.delete(trimEditPath)
        }
    }

    /**
     * Sets up the list, launchers, tab handlers, header sizing and observers.
     * registerForActivityResult must be called before the fragment reaches STARTED, so the
     * registrations belong in this setup step and cannot move into click handlers.
     */
    override fun onBindView(view: View, inflater: LayoutInflater, savedInstanceState: Bundle?) {
        super.onBindView(view, inflater, savedInstanceState)
        getBinding().recyclerView.setLayoutManager(
            CatchLayoutErrorLinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        cropPhotoLauncher = registerForActivityResult(EditCropContract()) { onCropResult(it) }
        filterLauncher =
            registerForActivityResult(EditFilterActivity.EditFilterActivityContract()) { onFilterResult(it) }
        cropVideoLauncher = registerCropVideoLauncher()

        pickPhotoLauncher = registerForActivityResult(SelectPhotoActivity.PickSingleMediaEntityContact()) {
            onPickPhotoResult(it)
        }
        // The binding's root must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        rootLayout = view as ConstraintLayout
        // setupTabs fills editTabs first. The loop then maps each tab id to a handler and keeps
        // references to the tabs whose state depends on the selected clip.
        EditorConfigProvider.setupTabs(getBinding().editTabs)
        for (index in 0 until getBinding().editTabs.tabCount) {
            val targetTab = getBinding().editTabs.getTabAt(index)
            targetTab ?: continue
            // Tabs whose id is not listed get no click listener.
            val clickListener = when (targetTab.id) {
                R.id.sticker -> {
                    View.OnClickListener(::onStickerTabClick)
                }

                R.id.text -> {
                    View.OnClickListener(::onTextTabClick)
                }

                R.id.replace -> {
                    replaceTab = targetTab
                    View.OnClickListener(::onReplaceTabClick)
                }

                R.id.adjust -> {
                    View.OnClickListener(::onAdjustTabClick)
                }

                R.id.copy -> {
                    View.OnClickListener(::onCopyTabClick)
                }

                R.id.trim -> {
                    trimTab = targetTab
                    View.OnClickListener(::onTrimTabClick)
                }

                R.id.filter -> {
                    View.OnClickListener(::onFilterTabClick)
                }

                R.id.crop -> {
                    cropTab = targetTab
                    View.OnClickListener(::onCropTabClick)
                }

                R.id.reorder -> {
                    View.OnClickListener(::onReorderTabClick)
                }

                R.id.duration -> {
                    durationTab = targetTab
                    View.OnClickListener(::onDurationTabClick)
                }

                R.id.add -> {
                    View.OnClickListener(::onAddClipClick)
                }

                else -> {
                    null
                }
            }
            clickListener?.let { clickListenerNonNull ->
                targetTab.view.setOnClickListener(clickListenerNonNull)
            }
            // With the header visible, the label child (index 0) loses its bottom margin. The cast
            // requires that child to use LinearLayout.LayoutParams.
            if (EditorConfigProvider.isHeaderVisible()) {
                val tabContentView = targetTab.view
                val tabLabelView = tabContentView.getChildAt(0)
                val layoutParams = tabLabelView.layoutParams as LinearLayout.LayoutParams
                layoutParams.bottomMargin = 0
                tabLabelView.layoutParams = layoutParams
            }
        }
        // Sizes the whole TabLayout to the height of the first tab's label plus its content child.
        // For example, a 40 px label and a 24 px content view give a 64 px tab bar. The first tab
        // must exist and have two children.
        if (EditorConfigProvider.isHeaderVisible()) {
            val tabLayoutView = getBinding().editTabs
            val layoutParams = tabLayoutView.layoutParams
            val tabL= getBinding().editTabs.getTabAt(0)!!.view
            // Uses the laid-out height when there is one, otherwise the measured height. If
            // neither is set yet, the view is measured unconstrained first.
            fun View.originHeight(): Int{
                return if (height == 0) {
                    if (measuredHeight == 0) {
                        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    }
                    measuredHeight
                } else height
            }
            val labelView = tabL.getChildAt(0)
            val labelViewHeight = labelView.originHeight()
            val contentView = tabL.getChildAt(1)
            val contentViewHeight = contentView.originHeight()
            layoutParams.height = labelViewHeight + contentViewHeight
            tabLayoutView.layoutParams = layoutParams
        }

        ViewUtils.disableTabLongClick(getBinding().editTabs)
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        positionLiveData.observe(viewLifecycleOwner, positionObserver)
        val activity = activity as EditorActivity
        // postValue hands the index to the main thread, so the preview may call onChange from any
        // thread.
        activity.mediaPreview.setMediaPreviewChangeCallback(object: MediaPreviewView.MediaPreviewChangeCallback{
            override fun onChange(position: Int) {
                getPositionLiveData().postValue(position)
            }
        })
        // On every resume of the view lifecycle, the list is reloaded from the repository and the
        // next queued guide gets its turn.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                getAdapter().setItems(MediaDataRepository.getDataOperate())
                GuideQueue.showNext()
            }
        })
        // A long press opens the reorder screen under request code 0. A selection toggles the
        // tabs: a video enables trim and disables duration and replace, and a photo does the
        // reverse.
        getAdapter().setItemListener(object : MediaItemSelectAdapter.ItemListener {
            override fun onItemLongClick(pic: MediaItem) {
                startActivityForResult(
                    Intent(
                        requireContext(),
                        ReorderActivity::class.java
                    ), 0
                )
            }

            override fun onItemSelected(pic: MediaItem) {
                val tab: TabLayout.Tab? = durationTab
                if (pic.isVideo) {
                    tab?.view?.let { it.disableView() }
                    trimTab?.view?.let { it.enableView() }
                    replaceTab?.view?.let { it.disableView() }
                } else {
                    tab?.view?.let { it.enableView() }
                    trimTab?.view?.let { it.disableView() }
                    replaceTab?.view?.let { it.enableView() }
                }
            }
        })
        // Whenever adapter data changes over a range that contains the selected row,
        // onItemSelected runs again, so the tab states follow whichever clip now sits at the
        // selection. For example, with row 3 selected, removing two rows from 2 covers positions 2
        // to 3, and the tabs are updated for the clip now at 3. The selected position must index
        // the repository list.
        getAdapter().registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
               getAdapter().getItemListener()?.onItemSelected(getDataList()[getAdapter().getSelectedPosition()])
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                if (getAdapter().getSelectedPosition() >= positionStart && getAdapter().getSelectedPosition() < positionStart + itemCount) {
                    getAdapter().getItemListener()?.onItemSelected(getDataList()[getAdapter().getSelectedPosition()])
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (getAdapter().getSelectedPosition() >= positionStart && getAdapter().getSelectedPosition() < positionStart + itemCount) {
                    getAdapter().getItemListener()?.onItemSelected(getDataList()[getAdapter().getSelectedPosition()])
                }
            }

            // For moves, the check is fromPosition inclusive to toPosition exclusive, read as a
            // range of positions.
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                if (getAdapter().getSelectedPosition() >= fromPosition && getAdapter().getSelectedPosition() < toPosition) {
                    getAdapter().getItemListener()?.onItemSelected(getDataList()[getAdapter().getSelectedPosition()])
                }
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                if (getAdapter().getSelectedPosition() >= positionStart && getAdapter().getSelectedPosition() < positionStart + itemCount) {
                    getAdapter().getItemListener()?.onItemSelected(getDataList()[getAdapter().getSelectedPosition()])
                }
            }
        })
    }

    override fun createAdapter(): MediaItemSelectAdapter {
        // The adapter is built with the host activity, which must be a BaseActivity.
        return MediaItemSelectAdapter(activity as BaseActivity)
    }

    override fun createBinding(inflater: LayoutInflater): BottomEditPhotoLayoutBinding {
        // With the header visible, the list wraps its content and its vertical weight is set to
        // -1f. The header sizing in onBindView relies on this.
        return BottomEditPhotoLayoutBinding.inflate(inflater).apply {
            if (EditorConfigProvider.isHeaderVisible()) {
                val layoutParams = recyclerView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.verticalWeight = -1f
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                recyclerView.layoutParams = layoutParams
            }
        }
    }

    override fun getItems(): MutableList<MediaItem> {
        // The !! throws NullPointerException if the repository returns no list. getDataList is the
        // public alias used throughout the fragment.
        return MediaDataRepository.getDataOperate()!!
    }

    fun getDataList(): MutableList<MediaItem> = getItems()

    fun getGuideController(): GuideController {
        return guideHelper
    }

    fun getEditorViewModel(): EditorViewModel {
        return editorViewModel
    }

    fun getDuration(): Float {
        return duration
    }

    fun getDurationTab(): TabLayout.Tab? {
        return durationTab
    }

    fun getPositionLiveData(): MutableLiveData<Int> {
        return positionLiveData
    }

    fun getReplaceTab(): TabLayout.Tab? = replaceTab

    fun getTrimTab(): TabLayout.Tab? = trimTab
    /**
     * Holds the reorder guide most recently shown, so onGuideClick can dismiss it.
     */
    @JvmField var guideController: GuideController? = null
    /**
     * Returns true only when the guide is actually shown. When the controller says it should not
     * show, the next queued guide is started instead. When the host is finishing or the list has
     * no first child, it returns false without advancing the queue.
     */
    fun showReorderGuide(): Boolean {
        if (isHostFinishing()) {
            return false
        }
        if (!getGuideController().shouldShow()) {
            GuideQueue.showNext()
            return false
        }
        val guideBuilder: GuideBuilder = GuideFactory.from(this)
        val highLighter = HighLightOptions.HighLightOptionsBuilder()
        highLighter.setOnClickListener { this.onGuideClick(it) }
        // The long-press reorder hint is placed below the highlighted first clip, with an offset
        // of -50.
        highLighter.setRelativeGuide(GuideViewConfig(R.layout.guide_view_long_press_reorder_layout, Gravity.BOTTOM, -50))
        if (recyclerView.getChildAt(0) == null) {
            return false
        }
        guideBuilder.setLabel("clip_edit").addPage(
            HighLightHelper.newInstance().addHighLight(
                recyclerView.getChildAt(0), HighLight.Shape.RECTANGLE, highLighter.build()
            ).setBackgroundColor(resources.getColor(R.color.bg_black_80)).setEverywhereCancelable(true)
        )
        if (!isHostFinishing()) {
            guideController = guideBuilder.show()
            return true
        }
        return false
    }

    private fun onGuideClick(view: View?) {
        DebugLog.debug("highltBuilder", "onClick")
        guideController?.dismiss()
    }

    /**
     * Carries the path, rotation and optional crop rectangle to CropPhotoActivity under the same
     * extra names it reads back. parseResult returns null unless the result is RESULT_OK. With
     * RESULT_OK, the intent and CROP_PATH must both be present, or the !! throws.
     */
    class EditCropContract : ActivityResultContract<Triple<String, Rect?, Int>, Pair<String, Rect?>?>() {
        override fun createIntent(context: Context, input: Triple<String, Rect?, Int>): Intent {
            val out = Intent(context, CropPhotoActivity::class.java)
            out.putExtra("CROP_PATH", input.first)
            out.putExtra("rotation", input.third)
            if (input.second != null) {
                out.putExtra("CROP_BITMAP_SIZE", input.second)
            }
            return out
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Pair<String, Rect?>? {
            if (resultCode == Activity.RESULT_OK) {
                val path = intent!!.getStringExtra("CROP_PATH")
                val cropBitmapSize = intent.getParcelableExtra<Rect>("CROP_BITMAP_SIZE")
                return Pair(path!!, cropBitmapSize)
            }
            return null
        }
    }

    /**
     * Base for the full-screen bottom sheets in this file, painted with the viewpager_color
     * background. When the config hides the navigation bar, dismiss calls setNavigationBar(window,
     * true) before super.dismiss, while the dialog still exists. getDialog()!! throws if no dialog
     * is attached.
     */
    abstract class HideNavigationDialog : LibraryBottomSheetDialogFragment() {
        override fun getBackgroundDrawable(): ColorDrawable? {
            return ColorDrawable(getBackgroundColor())
        }

        override fun dismiss() {
            if (EditorConfigProvider.isNavigationHidden()) {
                WindowUtils.setNavigationBar(getDialog()!!.window, true)
            }
            super.dismiss()
        }

        override fun isFullScreen(): Boolean {
            return true
        }

        override fun getBackgroundColor(): Int {
            return ResourcesCompat.getColor(activityContext.resources, R.color.viewpager_color, null)
        }
    }

    class PopAddClipDialog : HideNavigationDialog() {

        /**
         * Each option dismisses the sheet first and then posts a DialogEvent. The host fragment's
         * onDialogEvent receives it through AppBus and starts the matching screen.
         */
        override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
            val contentView = layoutInflater.inflate(R.layout.add_clip_popwindow_layout, null)
            val llGallery = contentView.findViewById<LinearLayout>(R.id.ll_gallery)
            val llBlank = contentView.findViewById<LinearLayout>(R.id.ll_blank)
            llGallery.setOnClickListener {
                dismiss()
                AppBus.getInstance().post(DialogEvent(type = DialogEvent.TYPE_GALLERY))
            }

            llBlank.setOnClickListener { v ->
                dismiss()
                AppBus.getInstance().post(DialogEvent(type = DialogEvent.TYPE_BLANK))
            }
            return contentView
        }
    }

    private fun registerCropVideoLauncher(): ActivityResultLauncher<Intent> {
        // Uses the generic contract, so the input is a ready-built Intent. cropCurrentMedia
        // supplies the video crop intent.
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onCropVideoResult(it)
        }
    }

    /**
     * Ignores results that carry no data intent, whatever the result code. Otherwise it writes the
     * cropped file path into the selected clip's reverse path, updates its size from param1 and
     * param2 (falling back to the current size), reads the rotation from the new file, pushes a
     * list copy to the preview, resizes the preview to its own mWidth and mHeight, and stores the
     * activity's canvas ratio in AppConfig.
     */
    private fun onCropVideoResult(
        it: ActivityResult?
    ) {
        it ?: return
        val data = it.data
        data ?: return
        // The cast relies on cropCurrentMedia launching this only for clips that are not images.
        val videoItem = getDataList()[getAdapter().getSelectedPosition()] as VideoMediaItem
        videoItem.setReversePath(data.getStringExtra("edit_clip_crop"))
        videoItem.setWidth(data.getIntExtra("param1", videoItem.getWidth()))
        videoItem.setHeight(data.getIntExtra("param2", videoItem.getHeight()))
        videoItem.setRotation(BitmapLoader.getRotation(videoItem.getReversePath()))
        getEditorActivity().mediaPreview.updateMediaList(getDataList().toList())
        getEditorActivity().mediaPreview.run {
            resize(mWidth, mHeight, 0, 0)
        }
        AppConfig.canvasRatio = getEditorActivity().getCanvasRatio()
    }

    /**
     * The no-argument constructor lets the fragment framework recreate the dialog. A recreated
     * instance has no fragment, so it dismisses itself and returns an empty View.
     */
    class ImageDurationPop(private val fragment: EditPhotoFragment?) : HideNavigationDialog() {

        constructor() : this(null)

        override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
            if (fragment == null) {
                dismiss()
                return View(container.context)
            }
            return fragment.createGuideView { dismiss() }
        }
    }

    /**
     * Builds the duration dialog for the selected clip. The seek bar works in tenths of a second
     * with a range of 2 to 100, that is 0.2 s to 10 s. For example, a 3500 ms clip puts the bar at
     * 35, while a 12000 ms clip (12000 / 1000 = 12, above 10) pins the bar at 100 and shows its
     * real duration in the label.
     */
    fun createGuideView(dismiss: () -> Unit): View {
        val postion = getAdapter().getSelectedPosition()
        val data = MediaDataRepository.getDataOperate()!!
        val pic = data[postion]
        val contentView = layoutInflater.inflate(R.layout.image_duration_popwindow_layout, null)
        contentView.findViewById<View>(R.id.ll_applyall).visibility = View.VISIBLE
        durationSeekBar = contentView.findViewById(R.id.duration_seekbar)
        durationSeekBar?.setRange(2,100)
        durationText = contentView.findViewById(R.id.tv_image_duration)
        // duration starts from the clip's stored milliseconds, converted by TimeUtils.msToSeconds.
        duration = TimeUtils.msToSeconds(pic.duration)
        if (pic.duration / 1000 > 10) {
            durationSeekBar?.setCurrentTime(100)
            durationText?.text = duration.toString() + "s"
        } else {
            durationSeekBar?.setCurrentTime((pic.duration / 100).toInt())
            durationText?.let { durationText ->
                val value: Float? = durationSeekBar?.getCurTime()?.toFloat()
                durationText.text = (value?.toString() ?: "null") + "s"
            }
        }

        // The content is given a fixed height from the dp_214 dimension and centered in its
        // FrameLayout.
        val layoutParams: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.dp_214).toInt()
            )
        layoutParams.gravity = Gravity.CENTER
        contentView.layoutParams = layoutParams

        val applyall = contentView.findViewById<Switch>(R.id.switch_image_duration)

        // Bar values are tenths of a second, so progress 35 sets duration from
        // TimeUtils.divide(35, 10). When the bar is released, TimeUtils.divideRound is used
        // instead. Releasing at 100 opens the text entry for values beyond the bar.
        durationSeekBar?.setOnProgressListener(object : DurationSeekBar.OnProgressListener {
            override fun onProgress(percent: Int) {
                durationSeekBar?.setProgress(percent)
                setDuration(TimeUtils.divide(percent, 10))
                durationText?.setText(duration.toString() + "s")
            }

            override fun onStartTrack() {}
            @SuppressLint("SetTextI18n")
            override fun onStopTrack(percent: Int) {
                durationSeekBar?.setProgress(percent)
                setDuration(TimeUtils.divideRound(percent, 10))
                durationText?.setText(duration.toString() + "s")
                if (percent == 100) {
                    onSeekBarMaxReached()
                }
            }

        })
        val editLabel = contentView.findViewById<View>(R.id.iv_edit_label)
        editLabel.setOnClickListener(::onEditLabelClick)
        val ok = contentView.findViewById<View>(R.id.tv_ok)
        ok.setOnClickListener {
            // The position is captured when the dialog is built, so OK applies to that clip even
            // if the selection changes while the dialog is open.
            onImageDurationOk(postion, applyall, dismiss)
        }
        return contentView
    }

    private fun onEditLabelClick(v: View) {
        popMoreDurationWindow()
    }

    private fun onSeekBarMaxReached() {
        popMoreDurationWindow()
    }

    /**
     * Applies duration, converted to milliseconds, and clamps each changed clip's pag duration so
     * it never exceeds the clip. For example, 2.5 s becomes 2500 ms, and a pag duration of 3000 is
     * cut to 2500. If the selected clip has a transition and duration is below the minimum
     * transition duration, a toast is shown and nothing is applied.
     */
    private fun onImageDurationOk(position: Int, applyall: Switch, dissMissAlertDialog: () -> Unit) {
        val data = MediaDataRepository.getDataOperate()!!
        if (data[position].transitionFilter != null && data[position].transitionFilter.existTransition()) {
            if (duration < MediaConstants.minTransitionDuration) {
                ToastUtils.show(
                    requireContext(),
                    getString(
                        R.string.min_transition_duration,
                        MediaConstants.minTransitionDuration
                    )
                )
                return
            }
        }
        if (!applyall.isChecked) {
            val pic = data[position]
            pic.setDuration((duration * 1000L).toLong())
            if (pic.getPagDuration() > pic.duration) {
                pic.setPagDuration(pic.duration)
            }
        } else {
            // In apply-to-all mode, clips from index 1 onward are checked for transitions first,
            // so one short clip aborts the whole change before anything is written.
            for (i in 1 until data.size) {
               if (data[i].transitionFilter != null && data[i].transitionFilter.existTransition()) {
                    if (duration < MediaConstants.minTransitionDuration) {
                        ToastUtils.show(
                            requireContext(),
                            getString(
                                R.string.min_transition_duration,
                                MediaConstants.minTransitionDuration
                            )
                        )
                        return
                    }
                }
            }
            // Only clips that are not videos take the shared duration. Video lengths stay as
            // trimmed.
            for (i in 0 until data.size) {
               if (data[i].getMediaType() != MediaType.VIDEO) {
                    val mediaItem: MediaItem = data[i]
                    mediaItem.setDuration((duration * 1000L).toLong())
                    if (mediaItem.getPagDuration() > mediaItem.duration) {
                        mediaItem.setPagDuration(mediaItem.duration)
                    }
                }
            }
        }
        dissMissAlertDialog()
        getEditorActivity().syncTimeFromPreview()
    }

    /**
     * After a trim, for video clips whose source and trimmed files both exist, points
     * videoTrimAudioPath at the project's audio path and queues an EXTRACT_AUDIO task. The old
     * audio file is deleted unless a clip still references it. If the old path equals the new one,
     * this clip's reference keeps the file. The reverse path is then cleared, and its file is
     * deleted unless another video, by equal id, shares it.
     */
    private fun prepareVideoItem(item: MediaItem) {
        if (item is VideoMediaItem) {
            val projectId = item.getProjectId()
            val outputAudioPath = PathUtil.getAudioPath(projectId)
            if (FileUtils.exists(item.getPath()) && FileUtils.exists(item.trimPath)) {
                //提取视频音频
                item.apply {
                    val oldAudio = videoTrimAudioPath
                    videoTrimAudioPath = FileUtils.normalizePath(outputAudioPath)
                    //提取音频
                    val backroundTask = BackroundTask(
                        arrayOf(
                            trimPath, outputAudioPath, outputAudioPath
                        ), FfmpegTaskType.EXTRACT_AUDIO
                    )
                    // The task id is kept on the item before the task is handed to
                    // MediaCodecManager.
                    extractTaskId = backroundTask.id
                    MediaCodecManager.getInstance().addTask(backroundTask)
                    oldAudio?.let {
                        removeUnusedTrimAudio(MediaDataRepository.getDataOperate()!!, it)
                    }
                }

            }
            val videoItem = item
            if (CollectionUtils.isEmpty((item as VideoMediaItem).getReversePath())) {
                return
            }
            val mediaDataOperate: MutableList<MediaItem> = MediaDataRepository.getDataOperate()
            var canRemove = true
            for (i in mediaDataOperate.indices) {
               if (mediaDataOperate[i].getEqualId() == videoItem.getEqualId()) {
                    continue
                }
                if (mediaDataOperate[i].isVideo) {
                    if (videoItem.getReversePath() == (mediaDataOperate[i] as VideoMediaItem).getReversePath()) {
                        canRemove = false
                    }
                }
            }
            if (canRemove) {
                FileUtils.delete(videoItem.getReversePath())
            }
            videoItem.setReversePath("")
        }
    }


    /**
     * Clips shorter than 1000 ms cannot be trimmed. Otherwise the list goes to
     * editClipTrimCoroutine on the main dispatcher.
     */
    private fun trimClip() {
        val data = MediaDataRepository.getDataOperate()!!
        if (data[getAdapter().getSelectedPosition()].duration < 1000) {
            ToastUtils.show(requireContext(), resources.getString(R.string.duration_too_short))
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            editClipTrimCoroutine(data, this@EditPhotoFragment)
        }
    }

    // Opens the trim screen for the selected clip
    private fun editClipTrim(data: List<MediaItem>) {
        // The preview is paused before the trim screen starts, and the result returns under
        // request code 8.
        getEditorActivity().mediaPreview.pause()
        val intent = Intent(requireContext(), CropVideoActivity::class.java)
        intent.putExtra("path", data[getAdapter().getSelectedPosition()].path)
        intent.putExtra("edit_clip_index", getAdapter().getSelectedPosition())
        startActivityForResult(intent, 8)
    }

    /**
     * Dispatches results by request code. 21 comes from the gallery add and 22 from the blank add,
     * both started in onDialogEvent. 8 comes from the trim screen and 0 from reorder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            21 -> {
                // The selection is clamped back to 0 when it now points past the end of the list,
                // so later getDataList()[selected] lookups stay in range.
                if (getAdapter().getSelectedPosition() >= MediaDataRepository.getDataOperate()!!.size) {
                    getAdapter().setSelectedPosition(0)
                }
                getAdapter().setItems(MediaDataRepository.getDataOperate())
                getEditorActivity().mediaPreview.updateMediaList(MediaDataRepository.getDataOperate())
                MediaDataRepository.resetMusic()
                getEditorActivity().mediaPreview.setAudioList(
                    MediaDataRepository.getAudioList(), listOf()
                )
                getEditorActivity().syncTimeFromPreview()

            }

            22 -> {
                // Only a RESULT_CANCELED result that carries data adds the blank item. Music is
                // reset only when the repository reports a theme.
                if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    val addblankItem = data.getSerializableExtra("add_blank_item") as MediaEntity
                    MediaDataRepository.addMediaItemWhole(addblankItem, true, null)
                    if (MediaDataRepository.checkIsTheme()) {
                        MediaDataRepository.resetMusic()
                        getEditorActivity().mediaPreview.setAudioList(
                            MediaDataRepository.getAudioList(), listOf()
                        )
                    }
                    getEditorActivity().syncTimeFromPreview()
                    getAdapter().setItems(MediaDataRepository.getDataOperate())

                }
            }

            8 -> {
                val mediaDataOperate = MediaDataRepository.getDataOperate()
                if (CollectionUtils.isEmptyList(mediaDataOperate)) {
                    return
                }
                // RESULT_OK only refreshes the preview. A RESULT_CANCELED result with data carries
                // the new trim range, trimmed path and duration for the selected clip. The
                // duration falls back to the current value when the extra is missing.
                if (resultCode == Activity.RESULT_OK) {
                    getEditorActivity().mediaPreview.updateMediaList(mediaDataOperate)
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        val start = data.getIntExtra("edit_clip_video_trim_start", 0)
                        val end = data.getIntExtra("edit_clip_video_trim_end", 0)
                        val videoCutInterval = DurationInterval()
                        videoCutInterval.startDuration = start
                        videoCutInterval.setEndDuration(end)
                        val item = mediaDataOperate!![getAdapter().getSelectedPosition()]
                        item.trimPath = data.getStringExtra("path")
                        item.videoCutInterval = videoCutInterval
                        item.duration = data.getLongExtra("edit_clip_video_trim_duration", item.duration)
                        // prepareVideoItem runs after trimPath is updated, because the audio
                        // extraction reads the new trimmed file.
                        prepareVideoItem(item)
                        lifecycleScope.launch {
                            updateOriginTrim(mediaDataOperate)
                        }
                    }
                }
            }

            // Reloads the list and rebuilds the music from the repository without touching the
            // selection.
            2 -> {
                getAdapter().setItems(MediaDataRepository.getDataOperate())
                MediaDataRepository.resetMusic()
                getEditorActivity().mediaPreview.setAudioList(
                    MediaDataRepository.getAudioList(), listOf()
                )
            }
            0 ->{
                if (resultCode == Activity.RESULT_OK) {
                    // The clamp is followed by an unconditional reset to the first clip once the
                    // reordered list is loaded.
                    if (getAdapter().getSelectedPosition() >= MediaDataRepository.getDataOperate()!!.size) {
                        getAdapter().setSelectedPosition(0)
                    }
                    getAdapter().setItems(MediaDataRepository.getDataOperate())
                    getAdapter().setSelectedPosition(0)
                    getEditorActivity().syncTimeFromPreview()
                }
            }
            17 ->{
                if (resultCode == Activity.RESULT_OK) {
                    // The coroutine starts on IO, but handleActivityResultCoroutine switches to
                    // Main before it touches views.
                    lifecycleScope.launch(Dispatchers.IO) {
                        handleActivityResultCoroutine(data)
                    }
                }
            }
        }
    }

    /**
     * Runs cropPreTreament for the selected clip on IO, then on main refreshes the preview, seeks
     * it to that clip, syncs the time and rebinds only that row.
     */
    private suspend fun updateOriginTrim(mediaDataOperate: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            MediaDataRepository.cropPreTreament(getAdapter().getSelectedPosition())
        }
        getEditorActivity().mediaPreview.updateMediaList(mediaDataOperate)
        getEditorActivity().mediaPreview.seekToIndex(getAdapter().getSelectedPosition())
        getEditorActivity().syncTimeFromPreview()
        getAdapter().notifyItemChanged(getAdapter().getSelectedPosition())
    }

    private suspend fun handleActivityResultCoroutine(data: Intent?) {
        // A null intent ends the refresh before any view is touched.
        data ?: return
        withContext(Dispatchers.Main) {
            getAdapter().setItems(MediaDataRepository.getDataOperate())
            getEditorActivity().mediaPreview.updateMediaList(MediaDataRepository.getDataOperate())
            getEditorActivity().syncTimeFromPreview()
        }
    }

    /**
     * Turns the add-clip dialog's choices into activity launches. For the gallery, the insert
     * index is the selected position plus one, so with clip 2 selected new clips go in at 3.
     * Results come back under request codes 21 and 22.
     */
    @Subscribe
    fun onDialogEvent(event: DialogEvent) {
        when (event.type) {
            DialogEvent.TYPE_GALLERY -> {
                val intent = Intent(requireContext(), SelectClipActivity::class.java)
                intent.putExtra("add_clip", true)
                intent.putExtra("show_origin_item", false)
                intent.putExtra("insert", getAdapter().getSelectedPosition() + 1)
                startActivityForResult(intent, 21)
            }

            DialogEvent.TYPE_BLANK -> {
                startActivityForResult(Intent(requireContext(), AddBlankActivity::class.java), 22)
            }
        }
    }

    /**
     * Duplicates the selected clip after checking the theme's limit for that clip's type. Exactly
     * 60 images with an image selected only shows a warning toast, and the copy still goes ahead.
     * A null result from copyMediaItem stops before the adapter is touched.
     */
    private fun copyClip() {
        val data = MediaDataRepository.getDataOperate()!!
        if (ThemeManager.getInstance(getBaseActivity().application).isOverLimit(
                data[getAdapter().getSelectedPosition()].isImage,
                MediaDataRepository.getPhotoCount(),
                MediaDataRepository.getVideoCount()
            )
        ) {
            ToastUtils.show(requireContext(), getString(R.string.select_over_photo))
            return
        }
        var imageMediaCount = 0
        for (item in data) {
            if (item.isImage) {
                imageMediaCount++
            }
        }
        if (data[getAdapter().getSelectedPosition()].isImage && imageMediaCount == 60) {
            ToastUtils.show(requireContext(), resources.getString(R.string.out_of_memory))
        }
        DebugLog.debug("iaPosition", "positon===" + getAdapter().getSelectedPosition())
        if (CollectionUtils.isNull(MediaDataRepository.copyMediaItem(getAdapter().getSelectedPosition()))) return
        getAdapter().updateItems(data)
        // With clip 2 selected, the adapter is told that a row was inserted at 2 and that row 3
        // changed, and the list scrolls back to 2.
        getAdapter().notifyItemInserted(getAdapter().getSelectedPosition())
        getAdapter().notifyItemChanged(getAdapter().getSelectedPosition() + 1)
        getEditorActivity().syncTimeFromPreview()
        recyclerView.scrollToPosition(getAdapter().getSelectedPosition())
    }

    /**
     * Images go to the photo crop contract with their current crop rectangle and rotation. Every
     * other clip goes to CropVideoActivity in crop mode with its index, and its result is handled
     * in onCropVideoResult.
     */
    private fun cropCurrentMedia() {
        val pic: MediaItem = getDataList()[getAdapter().getSelectedPosition()]
        if (pic.isImage) {
            cropPhotoLauncher.launch(
                Triple<String, Rect?, Int>(
                    pic.path,
                    (pic as PhotoMediaItem).cropRect,
                    pic.rotation
                )
            )
        } else {
            val cropIntent = Intent(getBaseActivity(), CropVideoActivity::class.java)
            cropIntent.putExtra("edit_clip_crop", true)
            cropIntent.putExtra("edit_clip_index", getAdapter().getSelectedPosition())
            cropVideoLauncher?.launch(cropIntent)
        }
    }

    private fun openEditFilter(position: Int) {
        // The preview's current MediaConfig is passed so the filter screen starts from the
        // settings now on screen.
        filterLauncher.launch(Triple(getEditorActivity().mediaPreview.getMediaConfig(), position, 0))
    }

    fun refreshIfVisible() {
        // The pager (ViewPager2) never sets userVisibleHint: a page is visible once its view is shown.
        if (isVisible) {
            getAdapter().refresh()
        }
    }

    override fun onPause() {
        // The flag covers one resume only. Clearing it here means later resumes rebind all rows
        // again.
        super.onPause()
        pendingRefresh = false
    }

    override fun onResume() {
        super.onResume()
        // The selection first follows the preview's current clip. Every row is then rebound with
        // the "check" payload unless a picked replacement is still pending.
        getAdapter().setSelectedPosition(getEditorActivity().mediaPreview.getCurIndex())
        if (!pendingRefresh) getAdapter().notifyItemRangeChanged(0, getAdapter().items.size,"check")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // showNext is called once on every restore. When saved state exists, it is called twice
        // more, with the list reloaded from the repository in between.
        val guideQueue = GuideQueue
        guideQueue.showNext()
        savedInstanceState?.let {
            guideQueue.showNext()
            getAdapter().setItems(getDataList())
            guideQueue.showNext()
        }
    }
    /**
     * type takes TYPE_GALLERY or TYPE_BLANK, the two values that onDialogEvent matches.
     */
    data class DialogEvent(val type: Int, var curTime: Float = 0f) {
        companion object{
            const val TYPE_GALLERY = 0
            const val TYPE_BLANK = 1
        }
    }
}
