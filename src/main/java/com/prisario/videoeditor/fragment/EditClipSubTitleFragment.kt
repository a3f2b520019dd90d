/*
 * Lets the user place text stickers over a preview of one clip. Each sticker is then turned into
 * its own image doodle for that clip's time window, and its style is saved to shared preferences
 * under the project ID. Setup runs in a fixed order: initData computes the clip window and decides
 * whether saved items exist, onInitView wires listeners and loads those items, and
 * mediaPreviewLayout waits for that load before rebuilding the stickers. Event-bus handlers and
 * sticker callbacks change the selected sticker and set the shared modified flag. The confirm
 * button or the save dialog ends editing by calling saveStickersToMedia, emitting on seekingFlow
 * and navigating back.
 */
package com.prisario.videoeditor.fragment

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.FileUtils
import media.view.MediaViewUtil
import config.AppConfig
import repository.FontRepository
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.photoeditor.entity.FontEntity
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.ColorChangeEvent
import com.prisario.videoeditor.Event.FloatValueEvent
import com.prisario.videoeditor.Event.StateEvent
import com.prisario.videoeditor.activity.TextFontContract
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentEditClipSubtitleBinding
import com.prisario.videoeditor.entity.ColorEntity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.TextConfig
import com.prisario.videoeditor.entity.TextStickerItemInfo
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.AppInitHelper
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.DoodleResources
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.StringUtils
import com.prisario.videoeditor.utils.TextConfigUtils
import com.prisario.videoeditor.view.sticker.ControlStickerListener
import com.prisario.videoeditor.view.sticker.DeleteStickerListener
import com.prisario.videoeditor.view.sticker.FlipStickerListener
import com.prisario.videoeditor.view.sticker.Sticker
import com.prisario.videoeditor.view.sticker.StickerIcon
import com.prisario.videoeditor.view.sticker.StickerView
import com.prisario.videoeditor.view.sticker.TextSticker
import com.prisario.videoeditor.view.sticker.TextStickerEditor
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

/**
 * The preview callback supplies mediaPreviewLayout, savePosition, start and onFinish. The sticker
 * view's size callback keeps the translation origin current, and the click listener handles the
 * toolbar and preview buttons.
 */
class EditClipSubTitleFragment : ViewBindingFragment<FragmentEditClipSubtitleBinding>(),
    MediaPreviewView.PreviewCallback, View.OnClickListener, StickerView.OnSizeChangedListener {

    /**
     * Set by any edit, color or scale event. handleBack shows the save dialog only while this is
     * true, and the discard button clears it.
     */
    private var modified = false
    private var subtitleEditor: TextStickerEditor? = null
    private var subtitleSession: MediaViewUtil? = null
    private var textConfigs: List<TextConfig>? = null
    private var setTimeSheet: SetTimeBottomSheet? = null
    private var editorViewModel: EditorViewModel? = null
    /**
     * Written only by savePosition in the code shown here.
     */
    private var currentPosition: Long = 0
    private var fontCallback: ActivityResultCallback<FontEntity>? = null
    /**
     * Makes mediaPreviewLayout run sticker setup and restore only once, even if the preview
     * reports its layout again.
     */
    private var previewReady = false
    private var mediaItems: List<MediaItem>? = null
    private var fontList: List<FontEntity>? = null
    private var currentTextSticker: TextSticker? = null
    private var stickers: List<Sticker>? = null
    private var doodleCharacters: MutableList<DoodleItem>? = null
    private var textStickerItems: MutableList<TextStickerItemInfo>? = null
    /**
     * Origin for the stored translateX and translateY. onSizeChanged sets it to the sticker view's
     * center, and addTextSticker replaces it with the new sticker's center.
     */
    private var baseX = 0f
    private var baseY = 0f
    private var mediaConfig: MediaConfig? = null
    private var audioList: List<AudioMediaItem>? = null
    /**
     * Start and end of the edited clip on the combined timeline, with endTime exclusive of later
     * clips. loadMediaData sums the durations into these fields. Saved items and doodles are
     * matched to the clip against this window.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * The last color picked through pickColorEvent, and its slider position, used as defaults for
     * stickers added later.
     */
    private var textColor = Color.WHITE
    private var textCurX = 0
    /**
     * Cleared when the repository already holds character doodles. In that case onInitView loads
     * saved sticker items instead of starting with an empty list.
     */
    private var useDefaultTexts = true
    /**
     * Doodle types followed by doodle stickers, given to the preview as its overlay data.
     */
    private val doodleList = mutableListOf<DoodleItem>()
    private var selectedIndex = -1
    /**
     * Set only when saved items are read on the IO dispatcher. mediaPreviewLayout joins it before
     * reading textStickerItems.
     */
    private var loadJob: Job? = null

    /**
     * Registered in a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. A non-null font is passed to fontCallback and emitted on
     * fontFlow. A null result instead calls postFontTask(null) on the editor.
     */
    private val fontLauncher = registerForActivityResult(TextFontContract()) { result ->
        if (result != null) {
            fontCallback?.onActivityResult(result)
            lifecycleScope.launch { editorViewModel?.fontFlow?.emit(result) }
        } else {
            subtitleEditor?.postFontTask(null)
        }
    }
    /**
     * Builds a sticker with the remembered color and slider position, centered text and the first
     * repository font, then adds it to the view. Its center is written to preferences and to
     * baseX/baseY, so later translations are measured from where this sticker first appeared.
     */
    private fun addTextSticker(text: String?) {
        val textSticker = TextSticker(this.requireContext(), 0)
        textSticker.text = text
        textSticker.textColorEntity = ColorEntity(0, textColor)
        textSticker.curX = textCurX
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        textSticker.resizeText()
        textSticker.setFontEntity(FontRepository.getInstance().getFontList()[0])
        binding.stickerView.addSticker(textSticker)
        // stickers is refreshed so that hideOtherStickers and saveStickersToMedia see the new
        // sticker.
        binding.stickerView.setIsAdding(true)
        stickers = binding.stickerView.getStickers()
        val stickerCenter = binding.stickerView.getStickerCenter(textSticker)
        SharedPreferencesUtil.putFloat("base_x" + MediaDataRepository.getInstance().getProjectID(), stickerCenter.x)
        SharedPreferencesUtil.putFloat("base_y" + MediaDataRepository.getInstance().getProjectID(), stickerCenter.y)
        baseX = stickerCenter.x
        baseY = stickerCenter.y
        modified = true
    }

    /**
     * Records one sticker's complete state as a TextStickerItemInfo for the window j to j2, then
     * appends it to textStickerItems. textStickerItems must already be assigned by onInitView, or
     * the !! at the end fails.
     */
    private fun saveTextStickerInfo(textSticker: TextSticker, j: Long, j2: Long) {
        val text: String? = textSticker.getText()
        val colorEntity: ColorEntity? = textSticker.getTextColorEntity()
        val textStickerItemInfo = TextStickerItemInfo(text, -1, j, j2)
        textStickerItemInfo.flipState = textSticker.getFlipState()
        // Gradient color fields are copied only when the sticker has a color entity. Otherwise the
        // defaults of TextStickerItemInfo remain.
        if (colorEntity != null) {
            textStickerItemInfo.textColor = colorEntity.getColor0()
            textStickerItemInfo.textColor2 = colorEntity.getColor1()
            textStickerItemInfo.textType = colorEntity.getType()
            textStickerItemInfo.textColorOrientation = colorEntity.getOrientation()
        }
        textStickerItemInfo.version = 1
        textStickerItemInfo.colorCurX = textSticker.getCurX().toFloat()
        textStickerItemInfo.drawableId = textSticker.getDrawableId()
        textStickerItemInfo.degree = textSticker.getCurrentAngle()
        textStickerItemInfo.scale = textSticker.getCurrentScale()
        // Position is stored as an offset from baseX/baseY, and the absolute center is stored as
        // well.
        textStickerItemInfo.translateX = computeTranslateX(textSticker)
        textStickerItemInfo.translateY = computeTranslateY(textSticker)
        textStickerItemInfo.centerX = binding.stickerView.getStickerCenter(textSticker).x
        textStickerItemInfo.centerY = binding.stickerView.getStickerCenter(textSticker).y
        // The stored font index counts from the end of the font list
        var i = 0
        // Example with 20 fonts and a match at index 17: the walk visits 19 and 18 without a
        // match, leaving i at 2, which is 20 - 1 - 17. With no match, i ends equal to the list
        // size.
        for (i2 in fontList!!.indices.reversed()) {
            if (StringUtils.stringEquals(
                    fontList!![i2].thumbPath,
                    textSticker.getFontEntity().thumbPath
                )
            ) {
                break
            }
            i++
        }
        textStickerItemInfo.fontTypeIndex = i
        textStickerItemInfo.textColorRatio = textSticker.getTextColorRatio()
        textStickerItemInfo.bgColor = textSticker.getBgColorEntity().getColor0()
        textStickerItemInfo.bgColorRatio = textSticker.getBgColorRatio()
        textStickerItemInfo.borderColor = textSticker.getBorderColorEntity().getColor0()
        textStickerItemInfo.borderColorRatio = textSticker.getBorderColorRatio()
        textStickerItemInfo.shadowColor = textSticker.getShadowColorEntity().getColor0()
        textStickerItemInfo.shadowColorRatio = textSticker.getShadowColorRatio()
        textStickerItemInfo.shadowLayerRadius = textSticker.getShadowLayerRadius()
        textStickerItemInfo.shadowLayer = textSticker.getShadowLayer()
        textStickerItemInfo.letterSpacing = textSticker.getLetterSpacing()
        textStickerItemInfo.lineSpacing = textSticker.getLineSpacing()
        textStickerItemInfo.textFormat = textSticker.getTextFormat()
        // The enum ordinal is stored, and restoreStickers maps it back through
        // Layout.Alignment.values().
        textStickerItemInfo.alignment = textSticker.getAlignment().ordinal
        textStickerItemInfo.textConfigPath = textSticker.getTextConfigPath()
        textStickerItemInfo.isHasUnderline = textSticker.getUnderline()
        // indexOf returns -1 when the config is not in textConfigs, which is the same value
        // restoreStickers treats as having no config.
        if (textSticker.getTextConfig() != null) {
            textStickerItemInfo.textConfigIndex = textConfigs!!.indexOf(textSticker.getTextConfig())
        }
        textStickerItems!!.add(textStickerItemInfo)
        DebugLog.debug(
            "textSticker??",
            "startTime ==" + j + ", endTime==" + j2 + ", textStickerItem==" + textStickerItemInfo
        )
    }

    /**
     * Current center minus the origin. For example, a center x of 300 with baseX 270 gives 30.
     */
    private fun computeTranslateX(textSticker: TextSticker): Float {
        return (binding.stickerView.getStickerCenter(textSticker)
            .x - baseX)
    }

    private fun computeTranslateY(textSticker: TextSticker): Float {
        return (binding.stickerView.getStickerCenter(textSticker)
            .y - baseY)
    }

    /**
     * The style panel and the toolbar are shown one at a time, and showStyleLayout reverses this.
     */
    private fun hideStyleLayout() {
        binding.llSubtitleStyle.visibility = View.GONE
        binding.toolbar.visibility = View.VISIBLE
    }

    /**
     * Installs the control, flip and delete icons in that list order, with a transparent
     * background and auto-select turned on. Its callbacks set modified and keep the editor's size
     * control in line with the selected sticker's zoom.
     */
    private fun initStickerView() {
        val stickerIcon = StickerIcon(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_ctl_delete
            ), 0
        )
        stickerIcon.setIconSize(15.0f)
        stickerIcon.setIconListener(DeleteStickerListener())
        val stickerIcon2 = StickerIcon(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.vector_control
            ), 3
        )
        stickerIcon2.setIconSize(15.0f)
        stickerIcon2.setIconListener(ControlStickerListener())
        val stickerIcon3 = StickerIcon(
            ContextCompat.getDrawable(requireContext(), R.drawable.vector_vm_flip),
            2
        )
        stickerIcon3.setIconSize(15.0f)
        stickerIcon3.setIconListener(FlipStickerListener())
        binding.stickerView.setIcons(listOf(stickerIcon2, stickerIcon3, stickerIcon))
        binding.stickerView.setBackgroundColor(0)
        binding.stickerView.setAllowOutside(false)
        binding.stickerView.setAutoSelect(true)
        binding.stickerView.setStickerListener(object : StickerView.StickerListener {
            override fun onStickerDragStart(sticker: Sticker) {
                modified = true
            }

            override fun onStickerDragEnd(sticker: Sticker) {
                modified = true
            }

            // While playing, a tap only pauses the preview. Otherwise it opens the text editor
            // with the sticker's text. Both adding paths in this class add TextSticker instances,
            // which the casts rely on.
            override fun onStickerClick(sticker: Sticker) {
                stickers!!.indexOf(sticker)
                if (binding.mediaPreview.isPlaying()) {
                    binding.mediaPreview.pause()
                } else {
                    showSubtitleInput((sticker as TextSticker).getText()!!)
                }
                subtitleEditor?.setStyleValue((sticker as TextSticker).getZoomValue().toInt())
            }

            override fun onStickerLongPress(sticker: Sticker) {}

            override fun onStickerEdited(sticker: Sticker) {
                onStickerChanged(sticker)
                hideStyleLayout()
            }

            override fun onStickerDeleted(sticker: Sticker) {
            }

            override fun onStickerMoveEnd(sticker: Sticker) {
                modified = true
            }

            override fun onStickerScaled(sticker: Sticker) {
                subtitleEditor?.setStyleValue((sticker as TextSticker).getZoomValue().toInt())
            }
        })
    }

    /**
     * Reads copies of the clips, doodles and audio from the repository into the preview. It takes
     * the MediaConfig from the arguments or builds one from saved music-fade and ratio settings.
     * Finally it derives the clip window.
     */
    private fun loadMediaData(savedInstanceState: Bundle?) {
        mediaItems = MediaDataRepository.getInstance().dataOperateCopy
        doodleCharacters = MediaDataRepository.getInstance().getDoodleCharacter()
        DebugLog.debug("subtitle", "doodleList======$doodleCharacters")
        doodleList.addAll(MediaDataRepository.getInstance().getDoodleTypeList())
        doodleList.addAll(MediaDataRepository.getInstance().getDoodleSticker())
        audioList = MediaDataRepository.getInstance().audioList
        val arguments = this.arguments
        if (arguments != null) {
            mediaConfig = arguments.getParcelable("mediaConfig")
        }
        // The default ratio key is 9:16 in portrait and 16:9 otherwise. The preference key
        // includes the project ID.
        if (mediaConfig == null) {
            val z = SharedPreferencesUtil.getBoolean("tag_music_fade", false)
            val ratioType = RatioType.getRatioType(
                SharedPreferencesUtil.getString(
                    "edit_ratio_select" + MediaDataRepository.getInstance()
                        .getProjectID(), (if (AppConfig.isPortrait()) RatioType._9_16 else RatioType._16_9).key
                )
            )
            mediaConfig = MediaConfig.Builder().setMusicFade(z).setRatioType(ratioType).build()
        }
        mediaConfig?.setBackgroundInfo(MediaDataRepository.getInstance().getBackroundInfoCopy())
        binding.mediaPreview.setMediaData(
            mediaItems!!, doodleList, mediaConfig!!
        )
        binding.mediaPreview.setWidgetDataSource(MediaDataRepository.getInstance().getWidgetMimaps())
        binding.mediaPreview.setAudioData(
            audioList,
            MediaDataRepository.getInstance().getRecordList()
        )
        if (doodleCharacters != null && !doodleCharacters!!.isEmpty()) {
            useDefaultTexts = false
        }
        fontList = FontRepository.getInstance().getFontList()
        // Durations are added onto the current field value, so this assumes startTime is still 0.
        // Example: durations 3000, 5000 and 4000 with clip index 2 give startTime 8000 and endTime
        // 12000.
        for (i in 0 until mediaConfig!!.getClipIndex()) {
            startTime += mediaItems!![i].getDuration()
        }
        endTime = startTime + mediaItems!![mediaConfig!!.getClipIndex()].getDuration()
    }

    /**
     * Writes the whole list under the same project-specific key that onInitView reads back.
     */
    private fun saveTextStickers() {
        SharedPreferencesUtil.setDataList(
            "save_local_text_doodle" + MediaDataRepository.getInstance().getProjectID(),
            textStickerItems
        )
    }

    private fun showTimeSheet() {
        if (setTimeSheet != null) {
            setTimeSheet!!.show(childFragmentManager, "setTime")
        }
    }

    /**
     * Marks the edit and closes the keyboard after a sticker has been edited.
     */
    private fun onStickerChanged(sticker: Sticker) {
        modified = true
        stickers!!.indexOf(sticker)
        subtitleEditor?.hideKeyboard()
    }

    /**
     * Renders every sticker of this clip to its own image file and registers each as a CHARACTER
     * doodle spanning startTime to endTime. Before that it drops the clip's old saved items and
     * old character doodles, so repeated saves replace rather than duplicate. A fast second click
     * returns at once.
     */
    private fun saveStickersToMedia() {
        if (AndroidUtil2.isFastClick()) {
            return
        }
        subtitleEditor?.hideKeyboard()
        // This clip's saved items are rebuilt on every save, and they are rebuilt after a new
        // stroke only if stickers is not null.
        textStickerItems!!.removeAll { it.startTime >= startTime && it.endTime <= endTime }
        if (stickers == null) {
            return
        }
        val allDoodle = MediaDataRepository.getInstance().getAllDoodle()
        // Character doodles belong to this clip when their interval contains the window midpoint.
        // For 8000 to 12000 that midpoint is 10000.
        val list = doodleCharacters?.filterTo(mutableListOf()) {
            it.getDurationInterval().isInRange(
                ((startTime + endTime) / 2).toInt()
            )
        }
        allDoodle?.removeAll(list!!)
        // The whole fragment-held character list is cleared, not only the entries matched above.
        doodleCharacters!!.clear()
        fontList = FontRepository.getInstance().getFontList()
        // Only sticker i is visible while the view is written to the file, so each image holds a
        // single sticker at preview size.
        for (i in 0 until stickers!!.size) {
            val createFile = FileUtils.createFile(
                PathUtil.projectPath(MediaDataRepository.getInstance().getProjectID())
            )
            hideOtherStickers(i)
            binding.stickerView.addDoodle(
                createFile,
                AppConfig.previewWidth,
                AppConfig.previewHeight
            )
            val doodleItem = DoodleItem(WaterMarkType.CHARACTER)
            doodleItem.path = createFile.absolutePath
            doodleItem.durationInterval = DurationInterval(startTime.toInt(), endTime.toInt())
            MediaDataRepository.getInstance().addDoodleItem(doodleItem)
            saveTextStickerInfo(stickers!![i] as TextSticker, startTime, endTime)
        }
        saveTextStickers()
    }

    /**
     * Rebuilds stickers from saved items whose window lies inside this clip's window, skipping the
     * rest. It applies text, flips, config, colors, font and effects, then places, scales and
     * rotates each sticker. stickers is refreshed at the end.
     */
    private fun restoreStickers(list: List<TextStickerItemInfo>) {
        for (textStickerItemInfo in list) {
            textStickerItemInfo.upgrade()
            val startTime2: Long = textStickerItemInfo.startTime
            val endTime2: Long = textStickerItemInfo.endTime
            if (startTime2 >= startTime && endTime2 <= endTime) {
                val scale: Float = textStickerItemInfo.scale
                val degree: Float = textStickerItemInfo.degree
                val translateX: Float = textStickerItemInfo.translateX
                val translateY: Float = textStickerItemInfo.translateY
                val textSticker = TextSticker(requireContext(), 0)
                textSticker.setCurX(textStickerItemInfo.colorCurX.toInt())
                textSticker.setText(textStickerItemInfo.text)
                // flipState is a bit set in which bit 0 flips horizontally and bit 1 flips
                // vertically. For example, 3 flips both ways.
                textSticker.setFlippedHorizontally(textStickerItemInfo.flipState and 1 == 1)
                textSticker.setFlippedVertically(textStickerItemInfo.flipState and 2 == 2)
                textSticker.resizeText()
                // textConfigs must be loaded before this runs, and the index must fall within it.
                if (textStickerItemInfo.textConfigIndex != -1) {
                    textSticker.setTextConfig(textConfigs!![textStickerItemInfo.textConfigIndex])
                }
                textSticker.setStickerBackgroundDrawable(textStickerItemInfo.drawableId)
                // A stored text color of -1 leaves the sticker's default color in place.
                if (textStickerItemInfo.textColor != -1) {
                    val colorEntity = ColorEntity(
                        textStickerItemInfo.textType,
                        textStickerItemInfo.textColor
                    )
                    colorEntity.color1 = textStickerItemInfo.textColor2
                    colorEntity.orientation = textStickerItemInfo.textColorOrientation
                    textSticker.setTextColorEntity(colorEntity)
                }
                textSticker.resizeText()
                // fontTypeIndex counts from the end of fontList. Above 18 it loads the typeface
                // from the font's unzipped folder, at exactly 18 it uses the system
                // sans-serif-medium, and below 18 it uses the bundled asset at 18 - index. For
                // example, index 16 reads fontAssets[2].
                if (textStickerItemInfo.fontTypeIndex > 18) {
                    val fontEntity =
                        fontList!![fontList!!.size - textStickerItemInfo.fontTypeIndex - 1]
                    textSticker.setTypeface(
                        Typeface.createFromFile(fontEntity.unzipPath + "/font"),
                        fontEntity
                    )
                } else if (textStickerItemInfo.fontTypeIndex == 18) {
                    val fontEntity =
                        fontList!![fontList!!.size - textStickerItemInfo.fontTypeIndex - 1]
                    textSticker.setTypeface(Typeface.create("sans-serif-medium", 0), fontEntity)
                } else {
                    val fontEntity =
                        fontList!![fontList!!.size - textStickerItemInfo.fontTypeIndex - 1]
                    textSticker.setTypeface(
                        Typeface.createFromAsset(
                            requireContext().assets,
                            DoodleResources.fontAssets[18 - textStickerItemInfo.fontTypeIndex]
                        ), fontEntity
                    )
                }
                textSticker.setTextColorRatio(textStickerItemInfo.textColorRatio)
                textSticker.setBgColorEntity(ColorEntity(0, textStickerItemInfo.bgColor))
                textSticker.setBackgroundColorRatio(textStickerItemInfo.bgColorRatio)
                textSticker.setBorderColorEntity(ColorEntity(0, textStickerItemInfo.borderColor))
                textSticker.setBorderColorRatio(textStickerItemInfo.borderColorRatio)
                textSticker.setShadowColorEntity(ColorEntity(0, textStickerItemInfo.shadowColor))
                textSticker.setShadowColorRatio(textStickerItemInfo.shadowColorRatio)
                textSticker.setShadowLayerRadius(textStickerItemInfo.shadowLayerRadius)
                textSticker.setShadowLayer(textStickerItemInfo.shadowLayer)
                textSticker.setLetterSpacing(textStickerItemInfo.letterSpacing)
                textSticker.setLineSpacing(textStickerItemInfo.lineSpacing)
                textSticker.setTextFormat(textStickerItemInfo.textFormat)
                textSticker.setTextAlign(Layout.Alignment.values()[textStickerItemInfo.alignment])
                textSticker.setUnderline(textStickerItemInfo.isHasUnderline)
                textSticker.setTextConfigPath(textStickerItemInfo.textConfigPath)
                if (textStickerItemInfo.bitmapShaderResId != 0) {
                    textSticker.setBitmapShader(
                        BitmapFactory.decodeResource(
                            this.resources,
                            textStickerItemInfo.bitmapShaderResId
                        )
                    )
                }
                textSticker.setHide(false)
                textSticker.resizeText()
                binding.stickerView.addSticker(textSticker)
                // Translation is applied first and rotation last. Scale is passed as a ratio of
                // the stored scale to the current scale. For example, a stored scale of 1.5 on a
                // sticker at 1.0 multiplies by 1.5.
                binding.stickerView.setStickerTranslate(textSticker, translateX, translateY)
                binding.stickerView.setStickerScale(
                    textSticker,
                    scale / textSticker.getCurrentScale(),
                    scale / textSticker.getCurrentScale()
                )
                binding.stickerView.setStickerRotation(textSticker, degree)
            }
        }
        stickers = binding.stickerView.getStickers()
    }

    /**
     * Asks whether to keep the edits. Save follows the same path as the confirm button. Discard
     * clears modified and calls handleBack again, which then leaves directly unless the style
     * panel is still open.
     */
    private fun showSaveDialog() {
        val dialog: AlertDialog
        val inflate = layoutInflater.inflate(R.layout.dialog_save_draft_layout, null)
        dialog = DialogUtils.showViewDialog(requireContext(), inflate)
        val okText = inflate.findViewById<TextView>(R.id.ok)
        val cancelTxt = inflate.findViewById<TextView>(R.id.cancel)
        val messageText = inflate.findViewById<TextView>(R.id.message)
        okText.setText(R.string.save)
        cancelTxt.setText(R.string.discard)
        messageText.setText(R.string.subActivity_dialog_message)
        okText.setOnClickListener {
            dialog.dismiss()
            lifecycleScope.launch(Dispatchers.Main) {
                // The save runs on the main thread, and the back navigation runs on Main after
                // the seeking signal is emitted.
                saveStickersToMedia()
                editorViewModel?.seekingFlow?.emit(true)
                withContext(Dispatchers.Main) {
                    mActivity.onBackPressed()
                }
            }
        }
        cancelTxt.setOnClickListener {
            dialog.dismiss()
            modified = false
            handleBack()
        }
        // Focus is turned off before the dialog is shown and turned back on after its decor view
        // is handled.
        DialogUtils.disableFocus(dialog)
        dialog.show()
        val window = dialog.window
        DialogUtils.noop(window!!.decorView)
        DialogUtils.enableFocus(dialog)
    }

    private fun showStyleLayout() {
        binding.llSubtitleStyle.visibility = View.VISIBLE
        binding.toolbar.visibility = View.GONE
    }

    /**
     * The editor is created on the first call and reused afterwards. Later calls restart editing
     * with the new text and hide its pager.
     */
    private fun showSubtitleInput(text: String) {
        modified = true
        showStyleLayout()
        if (subtitleEditor == null) {
            subtitleEditor = TextStickerEditor(
                mActivity, binding.stickerView,
                binding.llSubtitleStyle, text
            )
        } else {
            subtitleEditor?.startEditing(text)
            subtitleEditor?.hidePager()
        }
    }

    /**
     * Runs once the preview has laid out, because the stickers are sized against the laid-out
     * sticker view.
     */
    override fun mediaPreviewLayout() {
        if (previewReady) return
        lifecycleScope.launch(Dispatchers.Main) {
            previewReady = true
            initStickerView()
            // Relies on textStickerItems having been assigned in onInitView. In the saved-data
            // case that assignment runs on an IO coroutine, so it is awaited here.
            loadJob?.join()
            restoreStickers(textStickerItems!!)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentEditClipSubtitleBinding {
        return FragmentEditClipSubtitleBinding.inflate(inflater)
    }

    /**
     * Runs loadMediaData, which sets useDefaultTexts. The end of onInitView reads that flag, so
     * which sticker list is used depends on this running first.
     */
    override fun initData(bundle: Bundle?) {
        AppInitHelper.init(requireContext())
        loadMediaData(bundle)
    }

    /**
     * When the event is enabled, the edit container is resized to the root height minus the
     * event's count, and the style panel is shown. For example, 2000 - 800 gives 1200. The layout
     * params are reassigned only when the height actually differs. A disabled event hides the
     * panel.
     */
    @Subscribe
    fun closeSubtextSetting(stateEvent: StateEvent) {
        if (stateEvent.enabled) {
            if (binding.rootLayout.height - stateEvent.count != binding.editContainer.height) {
                val layoutParams =
                    binding.editContainer.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = binding.rootLayout.height - stateEvent.count
                binding.editContainer.layoutParams = layoutParams
            }
            showStyleLayout()
        } else {
            hideStyleLayout()
        }
    }

    /**
     * Shows only the sticker at index i and hides all the others. An index outside the list hides
     * every sticker.
     */
    fun hideOtherStickers(i: Int) {
        for (i2 in stickers!!.indices) {
            stickers!![i2].setHide(i2 != i)
        }
    }

    /**
     * Back first closes an open style panel, committing the current sticker if its text has
     * content, and stays on screen. After that it asks to save when modified is set, and otherwise
     * leaves.
     */
    override fun handleBack() {
        if (subtitleEditor != null && binding.llSubtitleStyle.visibility == View.VISIBLE) {
            subtitleEditor?.hideKeyboard()
            val currentTextSticker = binding.stickerView.currentTextSticker
            if (currentTextSticker != null && CollectionUtils.hasContent(
                    currentTextSticker.getText()
                )
            ) {
                binding.stickerView.commitTextSticker(currentTextSticker)
            }
            hideStyleLayout()
            return
        }
        if (modified) showSaveDialog() else mActivity.onBackPressed()
    }

    override fun onInitView(
        view: View?,
        layoutInflater: LayoutInflater?,
        bundle: Bundle?
    ) {
        super.onInitView(view, layoutInflater, bundle)
        try {
            // If the view model cannot be obtained, the error is swallowed and every
            // editorViewModel?. call in this class does nothing.
            editorViewModel =
                ViewModelProvider(mActivity).get(EditorViewModel::class.java)
        } catch (e: Exception) {
        }
        // A bottom sheet saved under "setTime" is reused after recreation, and a new one is made
        // when none is found.
        setTimeSheet =
            bundle?.let { childFragmentManager.getFragment(it, "setTime") as SetTimeBottomSheet? }
                ?: SetTimeBottomSheet()
        binding.timeLine.setOnClickListener(this)
        binding.mediaPreview.setOnClickListener(this)
        textConfigs = TextConfigUtils.loadTextConfigs(requireContext())
        subtitleSession = MediaViewUtil()
        try {
            AppBus.getInstance().register(this)
        } catch (e: Exception) {
        }
        binding.mediaPreview.setMediaPreviewCallback(this)
        binding.stickerView.setOnSizeChangedListener(this)

        // Saving runs on Main before seekingFlow is emitted and before the fragment leaves.
        binding.confirmButton.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                saveStickersToMedia()
                editorViewModel?.seekingFlow?.emit(true)
                withContext(Dispatchers.Main) {
                    mActivity.onBackPressed()
                }
            }
        }

        binding.toolbar.setNavigationOnClickListener {
            handleBack()
        }

        // Collects only while resumed, and opens the font picker once for each emission.
        lifecycleScope.launchWhenResumed {
            editorViewModel?.fontLauncherFlow?.collect {
                fontLauncher.launch(Unit)
            }
        }
        // Saved items are read off the main thread, and the job is kept so that the restore can
        // wait for it. Without saved data an empty list is assigned synchronously.
        if (!useDefaultTexts) {
            loadJob = lifecycleScope.launch(Dispatchers.IO) {
                textStickerItems = SharedPreferencesUtil.getList(
                    "save_local_text_doodle" + MediaDataRepository.getInstance().getProjectID(),
                    TextStickerItemInfo::class.java
                )
            }
        } else {
            textStickerItems = ArrayList()
        }
    }

    /**
     * The origin becomes the center of the resized sticker view. For example, 1080 by 1920 gives
     * 540 and 960. The preferences store the full width and height, not the halves. They are
     * written from GlobalScope, so the writes are not tied to this fragment's lifecycle.
     */
    override fun onSizeChanged(view: View, i: Int, i2: Int, i3: Int, i4: Int) {
        if (view.id == R.id.sticker_view) {
            baseX = i / 2.0f
            baseY = i2 / 2.0f
            GlobalScope.launch(Dispatchers.IO) {
                SharedPreferencesUtil.putFloat(
                    "bitmap_doodle_base_x" + MediaDataRepository.getInstance().getProjectID(), i.toFloat()
                )
                SharedPreferencesUtil.putFloat(
                    "bitmap_doodle_base_y" + MediaDataRepository.getInstance().getProjectID(), i2.toFloat()
                )
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Adds an empty sticker and opens the editor on it.
            R.id.add_btn -> {
                addTextSticker("")
                showSubtitleInput("")
                binding.stickerView.setDrawBorder(true)
            }
            // Sticker borders are hidden while the preview plays and shown again when it stops.
            R.id.preview_play -> {
                binding.mediaPreview.togglePlay()
                if (binding.mediaPreview.isPlaying()) {
                    binding.stickerView.setDrawBorder(false)
                } else {
                    binding.stickerView.setDrawBorder(true)
                }
            }
            R.id.subtitle_media_preview -> if (binding.mediaPreview.isPlaying()) {
                binding.mediaPreview.pause()
                binding.stickerView.setDrawBorder(true)
            }
            R.id.time_line_subtitle -> showTimeSheet()
        }
    }

    /**
     * Unregisters from the bus and releases the preview and the session after the superclass
     * teardown. A failed unregister is only logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            AppBus.getInstance().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.stickerView.setOnSizeChangedListener(null)
        binding.mediaPreview.release()
        subtitleEditor?.hideKeyboard()
        subtitleSession!!.release()
    }

    override fun onFinish() {
    }

    override fun onPause() {
        super.onPause()
        if (binding.mediaPreview.isPlaying()) {
            binding.mediaPreview.pause()
        }
    }

    /**
     * A curX of -1 leaves the sticker's slider position unchanged, and a color of 0 changes
     * nothing. A color of -1 is applied to the sticker without updating the defaults. Any other
     * color is applied and becomes the default for stickers added later.
     */
    @Subscribe
    fun pickColorEvent(colorChangeEvent: ColorChangeEvent) {
        modified = true
        val color = colorChangeEvent.color
        DebugLog.debug(
            "pickColorEvent",
            "pickColorEvent==" + colorChangeEvent.color + ", x===" + colorChangeEvent.curX
        )
        val i = colorChangeEvent.curX.toInt()
        currentTextSticker = binding.stickerView.currentSticker as TextSticker?
        if (currentTextSticker != null) {
            if (i != -1) {
                currentTextSticker!!.setCurX(i)
            }
            if (color != 0) {
                if (color != -1) {
                    textColor = color
                    textCurX = i
                }
                currentTextSticker?.setTextColorEntity(ColorEntity(0, color))
                if (color != -1) {
                    currentTextSticker?.setTextColorEntity(ColorEntity(0, textColor))
                }
                binding.stickerView.refreshTextSticker(currentTextSticker, true)
            }
        }
    }

    /**
     * Remembers the preview's playback position in currentPosition.
     */
    override fun savePosition() {
        currentPosition = binding.mediaPreview.curPosition
    }

    /**
     * The event carries an absolute scale, which is turned into a ratio of the current scale. For
     * example, a value of 2 on a sticker at 0.5 scales by 4.
     */
    @Subscribe
    fun scaleTextEvent(floatValueEvent: FloatValueEvent) {
        modified = true
        val value = floatValueEvent.value
        // This cast is nullable, so when nothing is selected the update is skipped.
        currentTextSticker = binding.stickerView.currentSticker as TextSticker?
        if (currentTextSticker != null) {
            binding.stickerView.setStickerScale(
                currentTextSticker, value / currentTextSticker!!.getCurrentScale(),
                value / currentTextSticker!!.getCurrentScale()
            )
            binding.stickerView.refreshTextSticker(currentTextSticker, true)
        }
    }

    override fun start() {
    }
}
