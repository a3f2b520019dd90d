/*
 * Lets the user place text stickers over a video preview, tie each one to a time range on a
 * timeline strip, and save them as image overlays with intervals. Arguments first feed
 * loadMediaData, which hands clips, overlays, audio and a MediaConfig to the preview. The
 * preview's first layout callback sizes the sticker layer, sets up its icons, loads fonts and
 * builds the timeline, which restores stickers saved earlier. The stickers snapshot and the
 * timeline rectangles share indices, so sticker i always pairs with rectangle i for selection,
 * visibility and times. Saving renders each sticker to a file, registers it with
 * MediaDataRepository and persists an editable model per sticker. Back handling uses the modity
 * flag to decide whether to offer a save dialog.
 */
package com.prisario.videoeditor.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.mediasdk.module.playControl.FrameCallback
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.photoeditor.entity.FontEntity
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.ColorChangeEvent
import com.prisario.videoeditor.Event.FloatValueEvent
import com.prisario.videoeditor.Event.StateEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.TextFontContract
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentEditSubtitleBinding
import com.prisario.videoeditor.entity.ColorEntity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.TextConfig
import com.prisario.videoeditor.entity.TextStickerItemInfo
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.BitmapUtils
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.FontManager
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.TextConfigUtil
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.showView
import com.prisario.videoeditor.utils.toFontId
import com.prisario.videoeditor.view.recyclerview.MyPlayPreviewView
import com.prisario.videoeditor.view.sticker.ControlStickerListener
import com.prisario.videoeditor.view.sticker.DeleteStickerListener
import com.prisario.videoeditor.view.sticker.FlipStickerListener
import com.prisario.videoeditor.view.sticker.Sticker
import com.prisario.videoeditor.view.sticker.DoodleStickerUtil
import com.prisario.videoeditor.view.sticker.StickerIcon
import com.prisario.videoeditor.view.sticker.StickerView
import com.prisario.videoeditor.view.sticker.TextSticker
import com.prisario.videoeditor.view.sticker.TextStickerEditor
import config.AppConfig
import ratio.RatioOption
import repository.FontRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.Analytics
import com.prisario.videoeditor.utils.FileUtils
import media.view.MediaViewUtil
import media.view.CollectionUtils
import org.greenrobot.eventbus.Subscribe
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

/**
 * Hosts the preview, the sticker layer and the timeline, and implements the callbacks of each. It
 * also answers the time-setting bottom sheet through adjustStartTime, adjustEndTime,
 * getCurrentRange and confirmTime, and handles back presses.
 */
class EditSubTitleFragment : ViewBindingFragment<FragmentEditSubtitleBinding>(),
    MediaPreviewView.MediaPreviewCallback, View.OnClickListener, StickerView.OnSizeChangedListener,
    SetTimeBottomSheet.SetTimePopupActivity, BackPressHandler {
    /**
     * Created on the first call to showTextEditor and reused after that; each later call only
     * restarts editing and shows the panel.
     */
    private var textEditor: TextStickerEditor? = null
    private var mediaViewUtil: MediaViewUtil? = null
    /**
     * Loaded in onInitView. recordTextSticker stores a position in this list and
     * restoreTextStickers reads it back by that position, so the list order must match between a
     * save and a later restore.
     */
    private var textFonts: List<TextConfig>? = null
    /**
     * Taken back from the child fragment manager under the tag "setTime" after a state restore,
     * and otherwise created fresh.
     */
    private var setTimeBottomSheet: SetTimeBottomSheet? = null
    /**
     * Scoped to the host activity. It stays null if creating it throws, and then the font-picker
     * flow is never collected.
     */
    internal var viewModel: EditorViewModel? = null
    /**
     * Total preview length, cached in initTimeline and used as the upper limit for a typed end
     * time.
     */
    private var totalTime: Long = 0
    /**
     * Reference time that a typed start or end is compared against. It is set from the timeline
     * playhead by adjustStartTime and adjustEndTime, and from the preview position by onShow.
     */
    private var lastStartTime: Long = 0
    private var fontCallback: ActivityResultCallback<FontEntity?>? = null
    /**
     * Value of the "fontEntity" argument. When it is present, the first new sticker opens with the
     * editor and that font already applied.
     */
    private var fontEntityPath: String? = null
    /**
     * Makes the font prefill happen once, whether prepareTextPreview or the add button reaches it
     * first.
     */
    private var isFontDataUsed: Boolean = false
    /**
     * -1 means no colour has been picked yet. Otherwise it holds the last picked colour, and new
     * stickers take it in addTextSticker.
     */
    private var defaultColor: Int = -1
    /**
     * Picker x position that goes with defaultColor; each new sticker gets it through setCurX.
     */
    private var defaultEntering = 0
    /**
     * Doodle type items followed by doodle stickers from the repository, passed to the preview as
     * extra overlays.
     */
    private val drawImgList: MutableList<DoodleItem> = ArrayList()
    /**
     * Set by every edit path. While it is true, back shows the save-or-discard dialog instead of
     * leaving. Save and discard clear it before calling handleBack again.
     */
    private var modity: Boolean = false
    /**
     * Stays true only when the repository has no saved text doodles. When false, the saved models
     * are loaded and turned back into stickers as timeline frames arrive.
     */
    private var firstLoad: Boolean = true
    /**
     * Opens the font picker each time viewModel.fontLauncherFlow emits. A non-null result goes
     * first to fontCallback and then to the editor inside lifecycleScope. A null result reaches
     * the editor at once.
     */
    val launcher: ActivityResultLauncher<Unit> = registerForActivityResult(
        TextFontContract()
    ) { result ->
        if (result != null) {
            if (fontCallback != null) {
                fontCallback!!.onActivityResult(result)
            }
            lifecycleScope.launch {
                textEditor?.onFontResult(result)
            }
        } else {
            textEditor?.onFontResult(null)
        }
    }


    /**
     * Adds a first sticker with the font from fontEntityPath already applied, but only once the
     * preview can take it. If the timeline has no frames yet, the work waits for the preview's
     * layout; otherwise it runs at once.
     */
    fun prepareTextPreview() {
        // Runs only while a font path is pending and unused. It pauses playback, adds an empty
        // sticker with its timeline rectangle, opens the editor and feeds fontCallback the local
        // font whose thumb matches the path.
        val doAfterReady = Runnable {
            if (fontEntityPath != null && !isFontDataUsed) {
                binding.subtitleMediaPreview.pause()
                binding.stickerView.setDrawBorder(true)
                binding.previewPlay.visibility = View.VISIBLE
                addTextSticker("")
                var duration = 3000L
                if (!modity) {
                    duration = mediaItems!![mediaConfig!!.getCurrentIndex()].duration
                }
                binding.liveListView.addRecByDuration(duration)
                binding.stickerView.setDrawBorder(true)
                showTextEditor("")
                fontCallback!!.onActivityResult(
                    FontRepository.getInstance().queryLocalFontByThumb(fontEntityPath)
                )
                isFontDataUsed = true
            }
        }
        // Zero frames means the timeline is still empty, so the preview may not have real
        // dimensions yet.
        if (binding.liveListView.bitmapSize == 0) {
            val previewView = binding.subtitleMediaPreview
            // The preview has already been measured and no new layout is queued, so waiting for a
            // layout change could mean waiting forever.
            if (previewView.isLaidOut && !previewView.isLayoutRequested) {
                doAfterReady.run()
            } else {
                previewView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View?,
                        l: Int,
                        t: Int,
                        r: Int,
                        b: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed before running so that later layout passes do not add more
                        // stickers.
                        view?.removeOnLayoutChangeListener(this)
                        doAfterReady.run()
                    }
                })
            }
        } else {
            doAfterReady.run()
        }
    }

    /**
     * Tells whether the timeline playhead is inside a rectangle, as last reported to
     * onScrollToRec; onShow reads it.
     */
    private var inRect = false

    /**
     * Cached by the event handlers from the sticker view's current selection just before use.
     */
    private var currentTextSticker: TextSticker? = null

    /**
     * Copies clips, text doodles, overlay lists and audio out of MediaDataRepository into the
     * preview. It uses the MediaConfig from the arguments, or builds one from stored preferences.
     * It then decides whether saved text models must be restored.
     */
    private fun loadMediaData(bundle: Bundle?) {
        FontManager.init()
        mediaItems = MediaDataRepository.getInstance().dataOperateCopy
        doodleList = MediaDataRepository.getInstance().doodleCharacter.toMutableList()
        DebugLog.d("subtitle", "doodleList======$doodleList")
        // Both overlay kinds go into one list, and the preview receives it next to the clips.
        drawImgList.addAll(MediaDataRepository.getInstance().getDoodleTypeList())
        drawImgList.addAll(MediaDataRepository.getInstance().getDoodleSticker())
        audioList = MediaDataRepository.getInstance().getAudioList()
        mediaConfig = arguments?.getParcelable("mediaConfig")
        // No config came in, so music fade is read from "tag_music_fade" (default false). The
        // ratio is read from a key made of "edit_ratio_select" and the project id, defaulting to
        // RatioOption.DEFAULT.
        if (mediaConfig == null) {
            val musicFade = SharedPreferencesUtil.getBoolean("tag_music_fade", false)
            val defaultRatio = RatioOption.DEFAULT
            val ratioType = RatioType.getRatioType(
                SharedPreferencesUtil.getString(
                    "edit_ratio_select" + MediaDataRepository.getInstance().projectID,
                    defaultRatio.getKey()
                )
            )
            mediaConfig = MediaConfig.Builder()
                .setMusicFade(musicFade).setRatioType(ratioType).build()

        }
        // Background info is applied to both the passed and the built config before the preview
        // gets it.
        mediaConfig?.setBackgroundInfo(MediaDataRepository.getInstance().backroundInfoCopy)
        binding.subtitleMediaPreview.setDataSource(
            mediaItems!!, drawImgList,
            mediaConfig!!, mediaConfig!!.getStartPosition()
        )
        binding.subtitleMediaPreview.setWidgetDataSource(MediaDataRepository.getInstance().widgetMimaps)
        binding.subtitleMediaPreview.setAudioSource(
            audioList,
            MediaDataRepository.getInstance().recordList
        )
        // Text doodles already in the repository mean subtitles were saved before, so they must be
        // restored.
        if (!doodleList.isNullOrEmpty()) firstLoad = false
        if (!firstLoad) {
            // Reads the saved models for this project off the main thread, under the same key that
            // saveTextList writes.
            lifecycleScope.launch(Dispatchers.IO) {
                textStickerModels = SharedPreferencesUtil.getList(
                    "save_local_text_doodle" + MediaDataRepository.getInstance().projectID,
                    TextStickerItemInfo::class.java
                )
            }
        } else {
            textStickerModels = ArrayList()
        }
    }

    /**
     * Loads media first so the preview has a data source. When a font path is passed, the
     * repository default music is set and the audio source is replaced with an empty record list.
     */
    override fun onReadArguments(arguments: Bundle?) {
        AndroidUtil2.setup(requireContext())
        loadMediaData(arguments)
        val fontEntity1 =
            arguments?.getString("fontEntity")
        fontEntityPath = fontEntity1

        // 添加音频
        if (fontEntity1 != null) {
            MediaDataRepository.getInstance().setDefaultMusic()
            val audioList = MediaDataRepository.getInstance().getAudioList()
            binding.subtitleMediaPreview.setAudioSource(
                audioList, emptyList()
            )

        }
    }

    /**
     * Index of the timeline rectangle under the playhead, or -1 when none is. getCurrentRange and
     * confirmTime act on this index.
     */
    private var selectedPosition = -1
    /**
     * Marks the project as modified and swaps the main controls for the style panel. The editor is
     * built around str only on the first call; later calls pass str to startEditing.
     */
    private fun showTextEditor(str: String) {
        modity = true
        hideMainControls()
        if (textEditor == null) {
            textEditor = EditorConfigProvider.createStickerLayer(mActivity, binding.stickerView, binding.llSubtitleStyle, str)
        }
        textEditor?.startEditing(str)
        textEditor?.showPanel()
    }

    /**
     * Shows only the style panel, so the timeline, add button, close bar and play button are
     * hidden. The banner is hidden too when the host is EditorActivity.
     */
    private fun hideMainControls() {
        binding.liveListView.visibility = View.GONE
        binding.addBtn.visibility = View.GONE
        binding.llSubtitleStyle.visibility = View.VISIBLE
        binding.close.visibility = View.GONE

        //播放按钮
        binding.previewPlay.visibility = View.INVISIBLE
        binding.timeLineSubtitle.visibility = View.INVISIBLE

        if (mActivity is EditorActivity) {
            val editorActivity = mActivity as EditorActivity
            editorActivity.binding.mainAdvBannerLayout.hideView()
        }
    }

    /**
     * Undoes hideMainControls and shows the host banner again.
     */
    private fun showMainControls() {
        binding.liveListView.visibility = View.VISIBLE
        binding.addBtn.visibility = View.VISIBLE
        binding.llSubtitleStyle.visibility = View.GONE
        binding.close.visibility = View.VISIBLE
        binding.previewPlay.visibility = View.VISIBLE
        binding.timeLineSubtitle.visibility = View.VISIBLE
        if (mActivity is EditorActivity) {
            // 显示广告
            val editorActivity = mActivity as EditorActivity
            editorActivity.binding.mainAdvBannerLayout.showView()
        }
    }
    /**
     * Null until loadMediaData runs. exportSubtitles empties it and refills it, and
     * restoreTextStickers reads it.
     */
    private var textStickerModels: MutableList<TextStickerItemInfo>? = null
    /**
     * Turns one sticker into a TextStickerItemInfo covering start to end and appends it to
     * textStickerModels. Position is stored as offsets from the base point, divided by the preview
     * size. Example: a centre 72 px right of baseX in a 720 px wide preview gives translateXRatio
     * 0.1.
     */
    private fun recordTextSticker(sticker: TextSticker, start: Long, end: Long) {
        // store text and color
        val text = sticker.text
        val colorEntity = sticker.textColorEntity
        val mTextStickerModel = TextStickerItemInfo(
            text, -1,
            start, end
        )

        // store flip state
        mTextStickerModel.setFlipState(sticker.flipState)
        // A sticker without a colour entity keeps the model's default colour fields.
        if (colorEntity != null) {
            mTextStickerModel.setTextColor(colorEntity.getColor0())
            mTextStickerModel.setTextColor2(colorEntity.getColor1())
            mTextStickerModel.setTextType(colorEntity.getType())
            mTextStickerModel.setTextColorOrientation(colorEntity.getOrientation())
        }
        mTextStickerModel.setVersion(1)
        mTextStickerModel.setColorCurX(sticker.curX.toFloat())

        // store background
        mTextStickerModel.setDrawableId(sticker.drawableId)
        mTextStickerModel.setDegree(sticker.currentAngle)
        // Expresses the scale relative to preview width. Example: currentScale 1.5 with
        // anchorWidth 1080 and previewWidth 720 gives 2.25.
        val scale = sticker.currentScale * binding.stickerView.anchorWidth / AppConfig.previewWidth
        mTextStickerModel.setScale(scale)
        mTextStickerModel.translateXRatio = getStickerOffsetX(sticker) / AppConfig.previewWidth
        mTextStickerModel.translateYRatio = getStickerOffsetY(sticker) / AppConfig.previewHeight
        mTextStickerModel.setCenterX(binding.stickerView.getStickerCenter(sticker).x)
        mTextStickerModel.setCenterY(binding.stickerView.getStickerCenter(sticker).y)
        // A sticker with no font entity is saved with the id "NORMAL".
        val fontPath = sticker.fontEntity?.toFontId() ?: "NORMAL"
        mTextStickerModel.setFontId(fontPath)
        mTextStickerModel.setTextColorRatio(sticker.textColorRatio)
        mTextStickerModel.setBgColor(sticker.bgColorEntity.getColor0())
        mTextStickerModel.setBgColorRatio(sticker.bgColorRatio)
        mTextStickerModel.setBorderColor(sticker.borderColorEntity.getColor0())
        mTextStickerModel.setBorderColorRatio(sticker.borderColorRatio)
        mTextStickerModel.setShadowColor(sticker.shadowColorEntity.getColor0())
        mTextStickerModel.setShadowColorRatio(sticker.shadowColorRatio)
        mTextStickerModel.setShadowLayerRadius(sticker.shadowLayerRadius)
        mTextStickerModel.setShadowLayer(sticker.shadowLayer)
        mTextStickerModel.setLetterSpacing(sticker.letterSpacing)
        mTextStickerModel.setLineSpacing(sticker.lineSpacing)
        mTextStickerModel.setTextFormat(sticker.textFormat)
        // Saved as the enum ordinal; restoreTextStickers maps it back through
        // Layout.Alignment.values().
        mTextStickerModel.setAlignment(sticker.alignment.ordinal)
        mTextStickerModel.setTextConfigPath(sticker.textConfigPath)
        mTextStickerModel.setHasUnderline(sticker.underline)
        if (sticker.textConfig != null) {
            // indexOf gives -1 when the config is not in textFonts, and restoreTextStickers skips
            // the lookup for -1.
            val textConfigIndex = textFonts!!.indexOf(sticker.textConfig)
            mTextStickerModel.setTextConfigIndex(textConfigIndex)
        }
        textStickerModels!!.add(mTextStickerModel)
        DebugLog.d("textSticker??", "startTime ==$start, endTime==$end, textStickerItem==$mTextStickerModel")
    }

    /**
     * Applies a picked colour to the selected sticker and remembers it for new ones. An x of -1
     * leaves the sticker's x alone, and a colour of 0 changes nothing. A colour of -1 applies the
     * previously remembered colour, if there is one. Example: after picking a red colour, an event
     * with -1 sets the sticker back to that red.
     */
    @Subscribe
    fun pickColorEvent(event: ColorChangeEvent) {
        modity = true
        val color = event.getColor()
        DebugLog.d("pickColorEvent", "pickColorEvent==${event.getColor()}, x===${event.getX()}")
        val currenX = (event.getX()).toInt()
        currentTextSticker = binding.stickerView.currentSticker as TextSticker?
        if (currentTextSticker != null) {
            if (currenX != -1) currentTextSticker!!.setCurX(currenX)
            if (color != 0) {
                if (color != -1) {
                    defaultColor = color
                    defaultEntering = currenX
                }
                currentTextSticker?.setTextColorEntity(ColorEntity(0, color))
                if (defaultColor != -1) {
                    currentTextSticker?.setTextColorEntity(ColorEntity(0, defaultColor))
                }
                binding.stickerView.replace(currentTextSticker, true)
            }
        }
    }

    /**
     * The event carries an absolute target scale, so it is divided by the current scale to get the
     * relative factor. Example: current 2.0 and target 3.0 give a factor of 1.5 on both axes.
     */
    @Subscribe
    fun scaleTextEvent(event: FloatValueEvent) {
        modity = true
        val scale = event.getValue()
        currentTextSticker = binding.stickerView.currentSticker as TextSticker?

        if (currentTextSticker != null) {
            binding.stickerView.scaleSticker(currentTextSticker!!, scale / currentTextSticker!!.currentScale, scale / currentTextSticker!!.currentScale)
            binding.stickerView.replace(currentTextSticker, true)
        }
    }

    /**
     * When the settings panel opens with height h, the preview is shrunk to the content height
     * minus h. This happens only when the size differs, so no layout pass is forced when nothing
     * changed. Closing the panel brings the main controls back.
     */
    @Subscribe
    fun closeSubtextSetting(state: StateEvent) {
        if (state.isShow()) {
            if (binding.contentLayout.height - state.getHeight() != binding.subtitleMediaPreview.height) {
                val layoutParams = binding.subtitleMediaPreview.layoutParams
                layoutParams.height = binding.contentLayout.height - state.getHeight()
                binding.subtitleMediaPreview.layoutParams = layoutParams
            }
            hideMainControls()
        } else {
            showMainControls()
        }
    }

    private var mediaItems: List<MediaItem>? = null
    /**
     * Snapshot of the sticker view's stickers, taken again after adding and after restoring. Its
     * indices match the timeline rectangles.
     */
    private var stickers: List<Sticker>? = null
    /**
     * The text doodle items from the last save or from the repository. exportSubtitles uses them
     * to remove the earlier items from the repository before adding new ones.
     */
    private var doodleList: MutableList<DoodleItem>? = null

    private var audioList: List<AudioMediaItem>? = null

    /**
     * Writes the models under "save_local_text_doodle" plus the project id, the key that
     * loadMediaData reads.
     */
    private fun saveTextList() {
        val projectID = "save_local_text_doodle" + MediaDataRepository.getInstance().projectID
        SharedPreferencesUtil.setDataList(projectID, textStickerModels?.toList())
    }
    /**
     * Dispatches taps for the add button, the play button, the preview surface and the
     * time-setting button.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_btn -> {
                // 最后一秒不允许字幕添加
                val b = binding.subtitleMediaPreview.totalTime - 500L
                if (binding.liveListView.starTime > b) {
                    ToastUtils.warning(requireContext(), getString(R.string.preview_last_one_second_tip))
                    return
                }
                // Pauses before adding so the new sticker is placed on a still frame with its
                // border visible.
                binding.subtitleMediaPreview.pause()
                binding.stickerView.setDrawBorder(true)
                binding.previewPlay.visibility = View.VISIBLE
                addTextSticker("")
                var duration = 3000L
                if (!modity) {
                    duration = mediaItems!![mediaConfig!!.getCurrentIndex()].duration
                }
                binding.liveListView.addRecByDuration(duration) //添加字幕；默认3S
                binding.stickerView.setDrawBorder(true)
                // The first add after a font path was passed posts the editor opening to the
                // sticker view's queue, so it runs after the new sticker is laid out. It then
                // feeds the matching local font and marks the path as used.
                if (fontEntityPath != null && !isFontDataUsed) {
                    binding.stickerView.post {
                        showTextEditor("")
                        fontCallback!!.onActivityResult(
                            FontRepository.getInstance().queryLocalFontByThumb(fontEntityPath)
                        )
                        isFontDataUsed = true
                    }
                } else {
                    showTextEditor("")
                }
            }

            // Sticker borders are drawn only while paused, and the play button hides while
            // playing.
            R.id.preview_play -> {
                binding.subtitleMediaPreview.togglePlay()
                if (binding.subtitleMediaPreview.isPlaying()) {
                    binding.previewPlay.visibility = View.INVISIBLE
                    binding.stickerView.setDrawBorder(false)
                } else {
                    binding.stickerView.setDrawBorder(true)
                }
            }

            // A tap on the preview only pauses; when already paused it does nothing.
            R.id.subtitle_media_preview -> if (binding.subtitleMediaPreview.isPlaying()) {
                binding.subtitleMediaPreview.pause()

                binding.stickerView.setDrawBorder(true)
                binding.previewPlay.visibility = View.VISIBLE
            }

            R.id.time_line_subtitle -> showTimeSetter()

            else -> {}
        }
    }

    /**
     * Millisecond offsets parsed by validateTimeInput, which confirmTime then applies to the
     * selected rectangle.
     */
    private var startOffset: Long = 0
    private var endOffset: Long = 0

    /**
     * time holds six fields: indices 0 to 2 build the start and 3 to 5 build the end, both in the
     * form mm:ss.S. Subtracting the parse of "00:00.0" measures each time from zero, whatever base
     * parseTime uses. It returns true and sets modity only when the chosen check passes. Every
     * failure shows a warning toast.
     */
    fun validateTimeInput(isEndTime: Boolean, defaultClick: Boolean, time: Array<String>): Boolean {
        val temp = time[0] + ":" + time[1] + "." + time[2]
        val resultTime = time[3] + ":" + time[4] + "." + time[5]
        startOffset =
            TimeUtils.parseTime(temp, "mm:ss.S") - TimeUtils.parseTime("00:00.0", "mm:ss.S")
        endOffset =
            TimeUtils.parseTime(resultTime, "mm:ss.S") - TimeUtils.parseTime("00:00.0", "mm:ss.S")
        // Checked first, so an end past the total length is refused in every mode.
        if (endOffset > totalTime) {
            ToastUtils.warning(
                requireContext(),
                resources.getString(R.string.time_out_of_bound_end)
            )
        } else if (isEndTime) {
            // End mode refuses an end text equal to lastStartTime in the same format.
            val endTime = TimeUtils.formatTime(lastStartTime, "mm:ss.S")
            if (TextUtils.equals(resultTime, endTime)) {
                ToastUtils.warning(
                    requireContext(),
                    resources.getString(R.string.start_same_as_end)
                )
            } else {
                modity = true
                return true
            }
        } else if (defaultClick) {
            // Start mode refuses a start text equal to lastStartTime.
            val defaultTime = TimeUtils.formatTime(lastStartTime, "mm:ss.S")
            if (TextUtils.equals(temp, defaultTime)) {
                ToastUtils.warning(
                    requireContext(),
                    resources.getString(R.string.start_same_as_end)
                )
            } else {
                modity = true
                return true
            }
        } else {
            // Confirm mode needs start strictly before end. Example: a start of 5 s with an end of
            // 3 s is refused.
            if (startOffset < endOffset) {
                modity = true
                return true
            } else {
                ToastUtils.warning(
                    requireContext(),
                    resources.getString(R.string.start_more_than_end)
                )
            }
        }
        return false
    }

    override fun createBinding(inflater: LayoutInflater): FragmentEditSubtitleBinding {
        return FragmentEditSubtitleBinding.inflate(inflater)
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        try {
            viewModel = ViewModelProvider(mActivity)[EditorViewModel::class.java]
        } catch (ignored: Exception) {
        }
        setTimeBottomSheet = if (savedInstanceState != null) {
            childFragmentManager.getFragment(savedInstanceState, "setTime") as SetTimeBottomSheet?
                ?: SetTimeBottomSheet()
        } else {
            SetTimeBottomSheet()
        }
        binding.addBtn.setOnClickListener(this)
        binding.subtitleMediaPreview.setOnClickListener(this)
        binding.previewPlay.setOnClickListener(this)
        binding.timeLineSubtitle.setOnClickListener(this)
        textFonts = TextConfigUtil.loadTextConfigs(requireContext())
        mediaViewUtil = MediaViewUtil()
        // Registration failures are swallowed, and the colour, scale and panel events then do not
        // arrive.
        try {
            AppBus.getInstance().register(this)
        } catch (ignored: Exception) {
        }
        binding.previewPlay.visibility = View.VISIBLE
        binding.previewPlay.setImageResource(R.drawable.vector_preview_play)
        binding.subtitleMediaPreview.setMediaPreviewCallback(this)

        AndroidUtil2.setup(requireContext())
        binding.stickerView.setOnSizeChangedListener(this)

        // setSaving(true) makes onScrollToRec ignore timeline callbacks while the export runs.
        // exportSubtitles is an ordinary function, so it runs on the main thread inside this
        // coroutine.
        binding.saveBtn.setOnClickListener { v: View? ->
            binding.stickerView.setSaving(true)
            lifecycleScope.launch(Dispatchers.Main) {
                exportSubtitles()
                withContext(Dispatchers.Main) {
                    modity = false
                    binding.stickerView.setSaving(false)
                    handleBack()
                }
            }
        }
        binding.close.setNavigationOnClickListener { v: View? -> handleBack() }
        // Collection runs only while the fragment is resumed, and each emission opens the font
        // picker once.
        lifecycleScope.launchWhenResumed {
            viewModel?.fontLauncherFlow?.collect {
                launcher.launch(Unit)
            }
        }
    }

    private fun showTimeLineButton() {
        binding.timeLineSubtitle.visibility = View.VISIBLE
    }

    /**
     * Uses the same "setTime" tag that onInitView uses to find the sheet again after a state
     * restore.
     */
    private fun showTimeSetter() {
        if (null != setTimeBottomSheet) {
            setTimeBottomSheet!!.show(childFragmentManager, "setTime")
        }
    }

    /**
     * Set on the first layout callback so that the sticker setup, font loading and timeline build
     * happen only once.
     */
    private var layoutUpdated = false
    /**
     * Runs on every preview layout and resizes the sticker layer to AppConfig's preview size each
     * time. Only the first run sets the anchors, builds the icons, loads the local fonts on IO and
     * then builds the timeline. addTextSticker later takes the first font from that same
     * repository call.
     */
    override fun mediaPreviewLayout() {
        lifecycleScope.launch(Dispatchers.Main) {
            val layoutParams = binding.stickerView.layoutParams
            layoutParams.width = AppConfig.previewWidth
            layoutParams.height = AppConfig.previewHeight
            binding.stickerView.layoutParams = layoutParams
            if (layoutUpdated) {
                return@launch
            }
            binding.stickerView.setAnchorWidth(AppConfig.previewWidth.toFloat())
            binding.stickerView.setAnchorHeight(AppConfig.previewHeight.toFloat())
            layoutUpdated = true

            setupStickerView()
            withContext(Dispatchers.IO) {
                FontRepository.getInstance().getLocalFonts()
            }
            initTimeline()
        }
    }

    /**
     * Gives the sticker view an edit, a flip and a delete icon, each with a 15f radius and its own
     * listener. It keeps stickers unlocked and inside the view, and listens for sticker
     * operations.
     */
    private fun setupStickerView() {
        val deleteIcon = StickerIcon(
            ContextCompat.getDrawable(mActivity, R.drawable.ic_ctl_delete),
            0
        )
        deleteIcon.setIconRadius(15f)
        deleteIcon.setIconEvent(DeleteStickerListener())
        val editIcon = StickerIcon(
            ContextCompat.getDrawable(mActivity, R.drawable.vector_control),
            3
        )
        editIcon.setIconRadius(15f)
        editIcon.setIconEvent(ControlStickerListener())
        val flipIcon = StickerIcon(
            ContextCompat.getDrawable(mActivity, R.drawable.vector_vm_flip),
            2
        )
        flipIcon.setIconRadius(15f)
        flipIcon.setIconEvent(FlipStickerListener())
        binding.stickerView.setIcons(listOf(editIcon, flipIcon, deleteIcon))
        binding.stickerView.setBackgroundColor(0)
        binding.stickerView.setLocked(false)
        binding.stickerView.setConstrained(true)
        binding.stickerView.setOnStickerOperationListener(object : StickerView.StickerListener {
            // Adding, dragging and flipping mark the project as modified so that back will offer
            // to save.
            override fun onStickerAdded(sticker: Sticker) {
                modity = true
            }

            override fun onStickerDragFinished(sticker: Sticker) {
                modity = true
            }

            // Selects the rectangle at the sticker's snapshot index. A tap during playback only
            // pauses; a tap while paused opens the editor with the sticker's text. In both cases
            // the editor's style value is synced to the sticker's zoom.
            override fun onStickerClicked(sticker: Sticker) {
                val index = stickers!!.indexOf(sticker)
                binding.liveListView.selectRec(index, true)
                binding.stickerView.setDrawBorder(true)
                if (binding.subtitleMediaPreview.isPlaying()) {
                    binding.subtitleMediaPreview.pause()
                    binding.stickerView.setDrawBorder(true)
                    binding.previewPlay.visibility = View.VISIBLE
                } else {
                    showTextEditor((sticker as TextSticker).text!!)
                }
                textEditor?.setStyleValue((sticker as TextSticker).zoomValue.toInt())
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
            }

            // Deleting a sticker removes its rectangle at the same index and brings the main
            // controls back.
            override fun onStickerDeleted(sticker: Sticker) {
                DebugLog.d("onStickerDeleted", "onStickerDeleted")
                removeSticker(sticker)
                showMainControls()
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
            }

            override fun onStickerFlipped(sticker: Sticker) {
                modity = true
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                textEditor?.setStyleValue((sticker as TextSticker).zoomValue.toInt())
            }

            override fun onStickerSelected(sticker: Sticker) {
                val index = stickers!!.indexOf(sticker)
                binding.liveListView.selectRec(index, true)
            }
        })
    }

    /**
     * Fills the timeline with cover frames and then with per-second frames, and wires the seek and
     * rectangle listeners. It caches the total time and moves the playhead to the configured
     * start.
     */
    private fun initTimeline() {
        FontManager.clearCache()
        mediaViewUtil!!.loadCoverFrame(
            mediaItems,
            binding.subtitleMediaPreview.currentMediaItem,
            binding.subtitleMediaPreview.totalTime.toInt()
        ) { position, bitmap ->
            mActivity.runOnUiThread {
                binding.liveListView.setTotalTime(binding.subtitleMediaPreview.totalTime.toLong())
                binding.liveListView.addBitmap(bitmap, position)
                if (!firstLoad) {
                    restoreTextStickers(textStickerModels!!)
                }
            }
        }
        mediaViewUtil!!.loadSecondFrames(mediaItems, binding.subtitleMediaPreview.totalTime.toInt(), object : FrameCallback {
            override fun onFrame(position: Int, bitmap: Bitmap?) {
                mActivity.runOnUiThread {
                    binding.liveListView.updateBitmap(position, bitmap)
                    binding.liveListView.setTotalTime(binding.subtitleMediaPreview.totalTime.toLong())
                }
            }

            // A loading dialog that is still showing when frames finish means a new sticker is
            // wanted. The dialog is closed, add is clicked, and the editor is opened again 300 ms
            // later.
            override fun onFinish() {
                mActivity.runOnUiThread {
                    if (mActivity.isLoadingShowing()) {
                        mActivity.dismissLoading()
                        binding.addBtn.performClick()
                        binding.addBtn.postDelayed({ showTextEditor("") }, 300L)
                    }
                }
            }
        })
        binding.liveListView.setOnSeekToProgressListener(object : MyPlayPreviewView.OnSeekToProgressListener {
            // Dragging the timeline pauses playback first. While dragging, only seekPreview is
            // called; the real seekTo happens on release.
            override fun onStartSeek() {
                binding.subtitleMediaPreview.pause()
                binding.stickerView.setDrawBorder(true)
                binding.previewPlay.visibility = View.VISIBLE
            }

            override fun onSeeking(time: Long) {
                binding.subtitleMediaPreview.seekPreview(time.toInt())
            }

            override fun onSeekEnd(time: Long) {
                binding.subtitleMediaPreview.seekTo(time.toInt())
            }

            // Resizing or moving a rectangle changes a sticker's time range, so it counts as an
            // edit.
            override fun onRecTimeChanged(position: Int, start: Long, end: Long) {
                modity = true
            }

            override fun onRecMoved(position: Int, time: Long) {
                modity = true
            }
        })
        binding.liveListView.setScrollToRecListener { isInRect, position -> onScrollToRec(isInRect, position) }
        binding.liveListView.setAddRecInfoListener { _, _, _ -> }
        totalTime = binding.subtitleMediaPreview.totalTime.toLong()
        binding.liveListView.seekToTime(mediaConfig!!.getStartPosition())
    }

    /**
     * Keeps sticker visibility in step with the playhead. Indices the timeline reports as shown
     * are unhidden, and indices reported as hidden are hidden. The time button appears only when
     * the playhead is inside a rectangle and playback is paused.
     */
    private fun onScrollToRec(isInRect: Boolean, position: Int) {
        // While saving, the callbacks leave the selection and visibility as they are.
        if (binding.stickerView.isSaving()) {
            return
        }
        DebugLog.d("onAddRec", "isInRect:$isInRect,onScrollToRec----position=$position")
        inRect = isInRect
        if (isInRect) {
            selectedPosition = position
            if (binding.subtitleMediaPreview.isPlaying()) {
                binding.timeLineSubtitle.visibility = View.INVISIBLE
            } else {
                binding.timeLineSubtitle.visibility = View.VISIBLE
            }
        } else {
            selectedPosition = -1
            binding.timeLineSubtitle.visibility = View.INVISIBLE
        }
        val showInteger = binding.liveListView.showInteger
        val hideInteger = binding.liveListView.hideInteger
        val currentRectPosition = binding.liveListView.currentRectPosition
        if (showInteger.isNotEmpty()) {
            val size = stickers!!.size
            for (i in 0 until size) {
                if (showInteger.contains(i)) {
                    // When the current rectangle's index is among the shown ones, its sticker
                    // becomes the selected sticker.
                    if (showInteger.contains(currentRectPosition)) {
                        binding.stickerView.setCurrentSticker(stickers!![currentRectPosition])
                    }
                    stickers!![i].setHide(false)
                    binding.stickerView.refreshStickers()
                }
            }
        }
        if (hideInteger.isNotEmpty()) {
            val size = stickers!!.size
            for (i in 0 until size) {
                if (hideInteger.contains(i)) {
                    stickers!![i].setHide(true)
                    binding.stickerView.refreshStickers()
                }
            }
        }
    }

    /**
     * Removes the rectangle at the sticker's index in the stickers snapshot and closes the editor.
     * The time button is hidden only when doodleList is empty.
     */
    private fun removeSticker(sticker: Sticker) {
        modity = true
        val index = stickers!!.indexOf(sticker)
        binding.liveListView.removeRec(index)
        textEditor?.dismiss()

        if (doodleList.isNullOrEmpty()) {
            binding.timeLineSubtitle.visibility = View.INVISIBLE
        }
    }

    /**
     * Takes the timeline start as the reference and checks the typed fields in end mode. It
     * returns that start on success, or -1 on failure.
     */
    override fun adjustEndTime(time: Array<String>): Long {
        lastStartTime = binding.liveListView.starTime
        return if (validateTimeInput(true, false, time)) lastStartTime else -1
    }

    /**
     * Called when the time sheet is shown. It records the preview position and shows the time
     * button on the UI thread if the playhead is inside a rectangle.
     */
    fun onShow() {
        lastStartTime = binding.subtitleMediaPreview.curPosition.toLong()
        if (inRect) {
            mActivity.runOnUiThread { showTimeLineButton() }
        }
    }

    // 默认点击事件返回起始时间
    override fun adjustStartTime(time: Array<String>): Long {
        // Same as adjustEndTime, but the check compares the typed start field.
        lastStartTime = binding.liveListView.starTime
        return if (validateTimeInput(false, true, time)) lastStartTime else -1
    }

    /**
     * With selectedPosition at -1, this asks the timeline for index -1.
     */
    override fun getCurrentRange(): LongArray {
        return longArrayOf(binding.liveListView.getRecStartTime(selectedPosition), binding.liveListView.getRecEndTime(selectedPosition))
    }

    /**
     * On success, the selected rectangle takes the new range and the playhead jumps to the new
     * start.
     */
    override fun confirmTime(time: Array<String>): Boolean {
        if (validateTimeInput(false, false, time)) {
            binding.liveListView.updateRec(selectedPosition, startOffset, endOffset)
            binding.liveListView.seekToTime(startOffset.toInt())
            return true
        }
        return false
    }

    /**
     * Closing the style panel comes first, and a sticker whose text is still blank is removed
     * then. Next, a modified project shows the dialog. Returning false lets the host handle the
     * back press.
     */
    override fun onBackPressed(): Boolean {
        if (textEditor != null && binding.llSubtitleStyle.visibility == View.VISIBLE) {
            textEditor?.dismiss()
            if (binding.stickerView.currentTextSticker != null
                && CollectionUtils.isBlank(binding.stickerView.currentTextSticker!!.text)
            ) {
                binding.stickerView.remove(binding.stickerView.currentTextSticker)
            }
            showMainControls()
            return true
        }
        if (modity) {
            showSaveDraftDialog()
            return true
        }
        return false
    }

    /**
     * Uses the same order as onBackPressed but leaves the screen itself when nothing is modified.
     * A screen opened with a font path first starts EditorActivity with RESULT_OK. An
     * EditorActivity host gets onBackPressed; any other host is finished.
     */
    override fun handleBack() {
        if (textEditor != null && binding.llSubtitleStyle.visibility == View.VISIBLE) {
            textEditor?.dismiss()
            if (binding.stickerView.currentTextSticker != null
                && CollectionUtils.isBlank(binding.stickerView.currentTextSticker!!.text)
            ) {
                binding.stickerView.remove(binding.stickerView.currentTextSticker)
            }
            showMainControls()
            return
        }
        if (modity) {
            // 弹出
            showSaveDraftDialog()
        } else {
            if (fontEntityPath != null) {
                mActivity.startActivityClass(EditorActivity::class.java)
                mActivity.setResult(Activity.RESULT_OK)
            }
            if (mActivity is EditorActivity) {
                mActivity.onBackPressed()
            } else {
                mActivity.finish()
            }
        }
    }

    /**
     * Save exports and then clears modity; discard only clears modity. Either way the following
     * handleBack call takes the exit branch. The window adjustments are applied after show().
     */
    private fun showSaveDraftDialog() {
        val rootView =
            layoutInflater.inflate(R.layout.dialog_save_draft_layout, null)
        val builder: AlertDialog =
            DialogUtils.createDialog(requireContext(), rootView)
        val positive = rootView.findViewById<TextView>(R.id.ok)
        val negative = rootView.findViewById<TextView>(R.id.cancel)
        val title = rootView.findViewById<TextView>(R.id.message)
        positive.setText(R.string.save)
        negative.setText(R.string.discard)
        title.setText(R.string.subActivity_dialog_message)
        //保存草稿
        positive.setOnClickListener { v: View? ->
            builder.dismiss()
            lifecycleScope.launch(Dispatchers.Main) {
                exportSubtitles()
                withContext(Dispatchers.Main) {
                    modity = false
                    handleBack()
                }
            }
        }
        negative.setOnClickListener { v: View? ->
            builder.dismiss()
            //不保存草稿
            modity = false
            handleBack()
        }
        DialogUtils.prepareDialog(builder)
        builder.show()
        val window = builder.getWindow()
        DialogUtils.setupDecorView(window!!.decorView)
        DialogUtils.adjustDialogWindow(builder)
    }

    override fun start() {}

    /**
     * The timeline follows playback only while the preview is playing; when paused, it moves only
     * with the user's seeks.
     */
    override fun progress(curpos: Int) {
        mActivity.runOnUiThread {
            if (binding.subtitleMediaPreview.isPlaying()) {
                binding.liveListView.seekToTime(curpos)
            }
        }
    }

    /**
     * Resets the playhead to 0 and shows the play button on the UI thread. onPlayFinish is called
     * on the caller's thread.
     */
    override fun onFinish() {
        // 如果播放完成，展示控制预览栏
        mActivity.runOnUiThread {
            binding.previewPlay.visibility = View.VISIBLE
            binding.liveListView.seekToTime(0)
        }
        binding.subtitleMediaPreview.onPlayFinish()
    }

    /**
     * Leaving the screen pauses playback and shows the paused state, with borders and the play
     * button.
     */
    override fun onPause() {
        super<ViewBindingFragment>.onPause()
        if (binding.subtitleMediaPreview.isPlaying()) {
            binding.subtitleMediaPreview.pause()
            binding.stickerView.setDrawBorder(true)
            binding.previewPlay.visibility = View.VISIBLE
        }
    }

    /**
     * Listeners are cleared and the preview released only while the binding still exists. The
     * editor and the frame loader are released in every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            AppBus.getInstance().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (hasBinding()) {
            binding.stickerView.setOnSizeChangedListener(null)
            binding.liveListView.setAddRecInfoListener(null)
            binding.liveListView.setOnSeekToProgressListener(null)
            binding.liveListView.setScrollToRecListener(null)
            binding.subtitleMediaPreview.release()
        }
        textEditor?.dismiss()
        mediaViewUtil?.release()
    }

    /**
     * Builds an empty, centred sticker with the remembered colour and x and the first local font,
     * and adds it to the view. The stickers snapshot is refreshed, and the new sticker's centre
     * becomes the base point for offsets, kept both in the fields and in prefs. Example: a centre
     * of (360, 640) sets baseX 360, so a sticker later at x 432 saves an offset of 72.
     */
    private fun addTextSticker(str: String) {

        // 添加贴纸
        val textSticker = TextSticker(requireContext(), 0)
        textSticker.setText(str)
        textSticker.setTextColorEntity(ColorEntity(0, defaultColor))
        textSticker.setCurX(defaultEntering)
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        textSticker.resizeText()
        // Needs at least one local font, because index 0 of an empty list throws.
        textSticker.setFontEntity(FontRepository.getInstance().getLocalFonts()[0] as FontEntity)
        binding.stickerView.addSticker(textSticker)
        binding.stickerView.setIsAdding(true)
        stickers = binding.stickerView.getStickers()
        val center = binding.stickerView.getStickerCenter(textSticker)
        SharedPreferencesUtil.putFloat("base_x" + MediaDataRepository.getInstance().projectID, center.x)
        SharedPreferencesUtil.putFloat("base_y" + MediaDataRepository.getInstance().projectID, center.y)
        baseX = center.x
        baseY = center.y
        binding.timeLineSubtitle.visibility = View.VISIBLE
        modity = true
    }

    /**
     * Renders every sticker to its own PNG-style bitmap file and registers it as a doodle item
     * with its time range. It also rebuilds the saved text models so the subtitles can be edited
     * again later. It runs on the main thread when called from save.
     */
    private fun exportSubtitles() {
        // Borders are turned off before drawing so they do not end up in the rendered images.
        binding.stickerView.setDrawBorder(false)
        // A second tap that comes too soon returns here without exporting.
        if (AndroidUtil2.isFastClick()) return
        textEditor?.dismiss()
        // Models are cleared before the null check, so with no stickers the in-memory list ends up
        // empty and nothing is written to prefs.
        textStickerModels!!.clear()
        if (stickers == null) {
            return
        }
        // The items from the previous export are removed from the repository, so a save replaces
        // them instead of adding to them.
        val allDoodle = MediaDataRepository.getInstance().getAllDoodle()
        allDoodle?.removeAll(doodleList!!)
        doodleList!!.clear()
        FontManager.clearCache()
        val c = stickers!!.size
        for (i in 0..<c) {
            val filepath = FileUtils.createFile(
                PathUtil.getTextStickerPath(
                    MediaDataRepository.getInstance().projectID
                )
            )
            // Bitmap size is the intrinsic size times the current scale. Example: 200×80 at scale
            // 1.5 gives 300×120. A size that rounds to zero makes createBitmap throw.
            val scale = stickers!![i].currentScale
            val bitmap = Bitmap.createBitmap(
                (stickers!![i].getWidth() * scale).toInt(),
                (stickers!![i].getHeight() * scale).toInt(), Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            (stickers!![i] as TextSticker).drawSave(canvas)
            BitmapUtils.saveBitmapToFile(filepath, bitmap)
            // Freed once the file is written; the doodle item refers only to the path.
            bitmap.recycle()

            val dim = DoodleItem(WaterMarkType.CHARACTER)
            dim.setPath(filepath.getAbsolutePath())

            // Set transform parameters
            DoodleStickerUtil.fillTransform(stickers!![i], dim, binding.stickerView)
            DebugLog.d("save-test", "end===" + binding.liveListView.getRecEndTime(i))
            // Convert time
            dim.setDurationInterval(
                DurationInterval(
                    binding.liveListView.getRecStartTime(i).toInt(),
                    binding.liveListView.getRecEndTime(i).toInt()
                )
            )
            // The new item is added to the repository and to doodleList, so the next export can
            // find it and remove it.
            MediaDataRepository.getInstance().addDoodleItem(dim)
            doodleList!!.add(dim)

            // Store text sticker for display
            recordTextSticker(
                stickers!![i] as TextSticker,
                binding.liveListView.getRecStartTime(i),
                binding.liveListView.getRecEndTime(i)
            )
            dim.preTreament()
        }
        // Persists the rebuilt models once all stickers are done.
        saveTextList()
    }

    /**
     * Rebuilds stickers from saved models and adds a timeline rectangle for each in the same
     * order. Each sticker starts hidden and is shown by onScrollToRec when the playhead enters its
     * range.
     */
    private fun restoreTextStickers(list: List<TextStickerItemInfo?>) {
        for (model in list) {
            if (model == null) continue
            model.upgrade()
            val startTime = model.getStartTime()
            val endTime = model.getEndTime()
            // Example with a 10000 ms preview: a model starting at 10500 is skipped, and one
            // spanning 9000 to 12000 has its end cut to 10000.
            if (startTime >= binding.subtitleMediaPreview.totalTime) continue
            if (startTime < binding.subtitleMediaPreview.totalTime && endTime > binding.subtitleMediaPreview.totalTime) {
                model.setEndTime(binding.subtitleMediaPreview.totalTime.toLong())
            }
            val scale = model.getScale()
            val rotateAngle = model.getDegree()
            val translateX: Float
            val translateY: Float
            // Absolute translations are used when present. When both are zero, the saved ratios
            // are multiplied by the preview size; for example, 0.1 in a 720 px wide preview gives
            // 72 px.
            if (model.getTranslateX() == 0f && model.getTranslateY() == 0f) {
                translateX = model.translateXRatio * AppConfig.previewWidth
                translateY = model.translateYRatio * AppConfig.previewHeight
            } else {
                translateX = model.getTranslateX()
                translateY = model.getTranslateY()
            }

            // Create new TextSticker
            val sticker = TextSticker(requireContext(), 0)
            sticker.setCurX(model.getColorCurX().toInt())
            sticker.setText(model.getText())
            // Bit 0 of flipState is the horizontal flip and bit 1 the vertical flip, so a value of
            // 3 flips both ways.
            sticker.setFlippedHorizontally((model.getFlipState() and 0x1) == 0x1)
            sticker.setFlippedVertically((model.getFlipState() and 0x2) == 0x2)
            sticker.resizeText()
            val index = model.getTextConfigIndex()
            if (index != -1) {
                sticker.setTextConfig(textFonts!![index])
            }
            sticker.setStickerBackgroundDrawable(model.getDrawableId())
            // -1 marks a model without a colour, and such a sticker keeps its default text colour.
            if (model.getTextColor() != -1) {
                val colorEntity = ColorEntity(model.getTextType(), model.getTextColor())
                colorEntity.setColor1(model.getTextColor2())
                colorEntity.setOrientation(model.getTextColorOrientation())
                sticker.setTextColorEntity(colorEntity)
            }
            sticker.resizeText()
            val fontPair: Pair<Typeface, FontEntity>
            // A blank font id means the model picks its typeface by index; otherwise the font is
            // looked up by id.
            if (model.getFontId().isNullOrBlank()) {
                fontPair = FontManager.getTypefaceByIndex(model.getFontTypeIndex(), mActivity)
            } else {
                fontPair = FontManager.getFontPair(model.getFontId(), mActivity)
            }
            sticker.setTypeface(fontPair.first, fontPair.second)
            sticker.setTextColorRatio(model.getTextColorRatio())
            sticker.setBgColorEntity(ColorEntity(0, model.getBgColor()))
            sticker.setBackgroundColorRatio(model.getBgColorRatio())
            sticker.setBorderColorEntity(ColorEntity(0, model.getBorderColor()))
            sticker.setBorderColorRatio(model.getBorderColorRatio())
            sticker.setShadowColorEntity(ColorEntity(0, model.getShadowColor()))
            sticker.setShadowColorRatio(model.getShadowColorRatio())
            sticker.setShadowLayerRadius(model.getShadowLayerRadius())
            sticker.setShadowLayer(model.getShadowLayer())
            sticker.setLetterSpacing(model.getLetterSpacing())
            sticker.setLineSpacing(model.getLineSpacing())
            sticker.setTextFormat(model.getTextFormat())
            sticker.setTextAlign(Layout.Alignment.values()[model.getAlignment()])
            sticker.setUnderline(model.isHasUnderline())
            sticker.setTextConfigPath(model.getTextConfigPath())
            if (model.getBitmapShaderResId() != 0) {
                sticker.setBitmapShader(
                    BitmapFactory.decodeResource(
                        resources,
                        model.getBitmapShaderResId()
                    )
                )
            }
            sticker.setHide(true)
            sticker.resizeText()
            binding.stickerView.addSticker(sticker)
            binding.stickerView.translateSticker(sticker, translateX, translateY)
            // scaleSticker takes a relative factor, so the saved absolute scale is divided by the
            // sticker's current scale.
            binding.stickerView.scaleSticker(sticker, scale / sticker.currentScale, scale / sticker.currentScale)
            binding.stickerView.rotateSticker(sticker, rotateAngle)
            Analytics.record()
            // A negative start is clamped to 0, and the end already clamped to the preview length
            // is used.
            binding.liveListView.addRec(
                if (model.getStartTime() >= 0) model.getStartTime().toLong() else 0,
                model.getEndTime().toLong()
            )
        }
        stickers = binding.stickerView.getStickers()
    }

    /**
     * Reference point for the saved offsets. addTextSticker sets it to a new sticker's centre, and
     * onSizeChanged sets it to the view's centre.
     */
    private var baseX = 0f
    private var baseY = 0f

    /**
     * Horizontal distance in pixels from baseX to the sticker's centre, positive to the right.
     */
    private fun getStickerOffsetX(sticker: TextSticker): Float {
        val x = binding.stickerView.getStickerCenter(sticker).x
        return x - baseX
    }

    private fun getStickerOffsetY(sticker: TextSticker): Float {
        val y = binding.stickerView.getStickerCenter(sticker).y
        return y - baseY
    }

    /**
     * Rescales every sticker when the sticker view changes size. Before the base point moves, each
     * sticker's scale, its offset from the centre (as a fraction of the old size oldWidth x
     * oldHeight) and its angle are captured. Then the matrices are rebuilt against the new size
     * width x height.
     * Example: an offset of 100 px at width 1000 is 0.1, so at a new width of 800 it becomes 80
     * px.
     */
    override fun onSizeChanged(
        view: View,
        width: Int,
        height: Int,
        oldWidth: Int,
        oldHeight: Int
    ) {
        // Only changes to the sticker view are handled; other views are ignored.
        if (view.id == R.id.sticker_view) {
            val currentStickView = binding.stickerView.currentSticker

            // 0-scale,1-translateXRatio,2-translateYRatio,3-rotate
            val stickerInfos: List<Array<Float>> = binding.stickerView.getStickers().map { sticker ->
                val scale = sticker.currentScale * binding.stickerView.anchorWidth
                val w = oldWidth.toFloat()
                val sticker1 = sticker as TextSticker
                // Offsets are measured against the old base point, so they must be taken before
                // baseX and baseY move.
                val rx = getStickerOffsetX(sticker1) / w
                val ry = getStickerOffsetY(sticker1) / oldHeight
                val rotate = sticker1.currentAngle
                arrayOf(scale / w, rx, ry, rotate)
            }
            val x = width.toFloat()
            baseX = x / 2f
            val y = height.toFloat()
            baseY = y / 2f
            // The new base point is written to prefs off the main thread; the fields already hold
            // it for immediate use.
            GlobalScope.launch(Dispatchers.IO) {
                SharedPreferencesUtil.putFloat("base_x" + MediaDataRepository.getInstance().projectID, width / 2f)
                SharedPreferencesUtil.putFloat("base_y" + MediaDataRepository.getInstance().projectID, height / 2f)
            }
            binding.stickerView.getStickers().forEachIndexed { i, sticker ->
                sticker.getMatrix().reset()
                binding.stickerView.setDefaultStickerPosition(sticker)
                binding.stickerView.translateSticker(
                    sticker,
                    (stickerInfos[i][1] * x),
                    (stickerInfos[i][2] * y)
                )
                val scale = stickerInfos[i][0] * x / binding.stickerView.anchorWidth
                binding.stickerView.scaleSticker(
                    sticker,
                    scale / sticker.currentScale,
                    scale / sticker.currentScale
                )
                binding.stickerView.rotateSticker(sticker, stickerInfos[i][3])
            }
            // Rebuilding can change the selection, so the sticker selected before is made current
            // again.
            binding.stickerView.setCurrentSticker(currentStickView)
            binding.stickerView.invalidate()
        }
    }

    /**
     * Callers that pass a font path must set this first, because the prefill paths dereference it
     * with !!.
     */
    fun setFontCallback(fontDataCallback: ActivityResultCallback<FontEntity?>?) {
        fontCallback = fontDataCallback
    }

    /**
     * Comes from the arguments or is built in loadMediaData. Its start position seeds the preview
     * and the timeline, and its current index chooses which clip's duration may size a new
     * rectangle.
     */
    private var mediaConfig: MediaConfig? = null
}
