/*
 * Runs the on-screen editor for a text sticker: it inflates a panel into the given root layout,
 * copies every change in its text field onto the sticker view's current text sticker, and offers
 * four tool pages (bubble, font, color, style) in a pager that cannot be swiped. The text field
 * with its soft keyboard and the tool pager take turns in the same space. When
 * EditorConfigProvider.isCloudEnabled() is true, a keyboard observer records the keyboard's height
 * so the pager can open at that height, and the window's soft-input mode switches between resizing
 * and not resizing as the two swap. OK keeps the edit and close reverts it, and both post
 * StateEvent(false) on AppBus. The constructor starts editing a new sticker, while startEditing
 * reopens an existing one and remembers its text so close can restore it.
 */
package com.prisario.videoeditor.view.sticker

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StateEvent
import com.prisario.videoeditor.adapter.TextStickerPagerAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.photoeditor.entity.FontEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.SoftKeyboardObserver
import com.prisario.videoeditor.view.NoScrollViewPager
import com.prisario.photoeditor.base.BasePagerItem
import com.prisario.videoeditor.view.sticker.pager.BubblePagerItem
import com.prisario.videoeditor.view.sticker.pager.TextColorPagerItem
import com.prisario.videoeditor.view.sticker.pager.TextFontPagerItem
import media.view.CollectionUtils
import photo.video.maker.music.slideshow.R

@SuppressLint("ClickableViewAccessibility")
open class TextStickerEditor(
    @JvmField protected val activity: BaseActivity,
    @JvmField protected val stickerView: StickerView,
    rootView: HeighChangeLayout,
    text: String
) :
    View.OnClickListener {
    private val tag = "EditorTextStickerView"
    protected lateinit var view: View
    /**
     * Tool pages in pager order. initPagerItems fills this list before the adapter is built, and
     * the bubble button expects its page at index 0.
     */
    @JvmField protected val pagerItems: ArrayList<BasePagerItem> = ArrayList()
    private var bubbleButton: ImageView? = null
    protected var fontButton: ImageView? = null
    protected var colorButton: ImageView? = null
    protected var styleButton: ImageView? = null
    protected lateinit var editText: EditText
    protected lateinit var closeButton: ImageView
    protected lateinit var deleteButton: ImageView
    protected lateinit var editButton: ImageView

    protected lateinit var viewPager: NoScrollViewPager
    protected var bubblePagerItem: BubblePagerItem? = null
    protected var fontPagerItem: TextFontPagerItem? = null
    protected var colorPagerItem: BasePagerItem? = null
    protected var stylePagerItem: TextStylePagerItem? = null
    private var selectedButton: ImageView? = null
    /**
     * Tracks whether the keyboard was last reported visible, as set by onKeyboardChanged. It
     * starts true, so before any keyboard callback the first tool tap opens the pager and a second
     * tap closes it.
     */
    protected var softInputResize = true
    protected var keyboardHelper: SoftKeyboardObserver? = null
    /**
     * Pager height in pixels. It starts at 270dp, then takes the latest keyboard height reported
     * while the keyboard is visible, so the pager fills the keyboard's place.
     */
    protected var panelHeight = 0
    /**
     * Set only by startEditing. An editor opened by the constructor leaves it null, which makes
     * close delete the sticker.
     */
    private var editingText: String? = null

    init {
        view = activity.layoutInflater.inflate(R.layout.editor_text_sticker_view, null)
        // Swallow touches so they don't reach the views underneath the editor
        view.setOnTouchListener { _: View?, _: MotionEvent? -> true }
        rootView.addView(view)
        panelHeight = DensityUtil.dpToPx(activity, 270f)
        view.findViewById<View>(R.id.edit_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.ok_btn).setOnClickListener(this)
        bubbleButton = view.findViewById<ImageView>(R.id.bubble_btn)
        fontButton = view.findViewById<ImageView>(R.id.font_btn)
        colorButton = view.findViewById<ImageView>(R.id.color_btn)
        styleButton = view.findViewById<ImageView>(R.id.style_btn)
        editText = view.findViewById<EditText>(R.id.et_text)
        closeButton = view.findViewById<ImageView>(R.id.iv_close)
        deleteButton = view.findViewById<ImageView>(R.id.delete_button)
        editButton = view.findViewById<ImageView>(R.id.edit_btn)
        view.findViewById<View>(R.id.delete_button)
            .setOnClickListener { editText.setText("") }
        bubbleButton?.setOnClickListener(this)
        fontButton?.setOnClickListener(this)
        colorButton?.setOnClickListener(this)
        styleButton?.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        viewPager = view.findViewById<NoScrollViewPager>(R.id.text_sticker_viewpager)
        viewPager.setScrollable(false)
        // Must run before the adapter is built, because the adapter is given pagerItems as filled
        // here.
        initPagerItems()
        val textStickerPagerAdapter =
            TextStickerPagerAdapter(activity, stickerView, pagerItems)
        viewPager.setAdapter(textStickerPagerAdapter)
        if (EditorConfigProvider.isCloudEnabled()) {
            // Registered only when isCloudEnabled() is true. Otherwise softInputResize and
            // panelHeight keep their start values.
            keyboardHelper = SoftKeyboardObserver().apply {
                listenKeyboard(
                    rootView,
                    SoftKeyboardObserver.OnKeyboardChangeListener { visible: Boolean, height: Int, visibleHeight: Int ->
                        onKeyboardChanged(
                            stickerView,
                            this@TextStickerEditor,
                            visible,
                            height,
                            visibleHeight
                        )
                    })
            }
        }
        // Returns false so the EditText still handles the touch itself (cursor and keyboard). If
        // the pager is already gone, this only puts the window back into resize mode.
        editText.setOnTouchListener { _: View, _: MotionEvent ->
            if (viewPager.visibility == View.GONE) {
                hidePanel()
            }
            false
        }
        editText.requestFocus()
        SoftKeyboardObserver.showKeyboard(editText)
        stickerView.setInputEdit(true)
        // The watcher is added before the setText below, so that call already pushes the start
        // text into the current sticker and sets the delete button.
        editText.addTextChangedListener(EditTextWatcher(stickerView, this))
        // With an empty start text, the four tools stay disabled until something is typed.
        if (CollectionUtils.isEmpty(text)) {
            setFunctionsEnabled(false)
        } else {
            editText.setText(text)
            editText.setSelection(text.length)
            setFunctionsEnabled(true)
        }
        setSelectedButton(editButton)
    }

    /**
     * Enables or disables the four tool buttons and tints them with the unselected or disabled
     * color. Disabling also hides the pager and restores keyboard mode, so no tool page stays open
     * for a sticker without text. Buttons that are null are skipped.
     */
    protected open fun setFunctionsEnabled(enable: Boolean) {
        bubbleButton?.isEnabled = enable
        fontButton?.isEnabled = enable
        colorButton?.isEnabled = enable
        styleButton?.isEnabled = enable
        if (enable) {
            val color = activity.resources.getColor(R.color.text_pager_function_unselected)
            bubbleButton?.setColorFilter(color)
            fontButton?.setColorFilter(color)
            colorButton?.setColorFilter(color)
            styleButton?.setColorFilter(color)
            return
        }
        hidePager()
        val color = activity.resources.getColor(R.color.text_pager_function_disabled)
        bubbleButton?.setColorFilter(color)
        fontButton?.setColorFilter(color)
        colorButton?.setColorFilter(color)
        styleButton?.setColorFilter(color)
        hidePanel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Brings back the text field and keyboard, closes the pager, and makes the edit button
            // the selected one.
            R.id.edit_btn -> {
                editText.visibility = View.VISIBLE
                hidePanel()
                SoftKeyboardObserver.showKeyboard(editText)
                selectedButton?.apply {
                    isSelected = false
                    if (CollectionUtils.isEmpty(editText.text.toString())) {
                        setColorFilter(activity.resources.getColor(R.color.text_pager_function_disabled))
                    } else {
                        setColorFilter(activity.resources.getColor(R.color.text_pager_function_unselected))
                    }
                }
                setSelectedButton(editButton)
            }

            R.id.bubble_btn -> {
                // Index 0 is written in directly here, while the other tools find their page with
                // indexOf. This works because initPagerItems adds the bubble page first.
                viewPager.setCurrentItem(0, false)
                showPanel(bubbleButton)
            }

            R.id.font_btn -> {
                viewPager.setCurrentItem(pagerItems.indexOf(fontPagerItem as BasePagerItem?), false)
                showPanel(fontButton)
            }

            R.id.color_btn -> {
                // colorPagerItem must be a TextColorPagerItem for the cast on the next line, or
                // that cast throws ClassCastException. The page is reset to collapsed each time it
                // is opened.
                viewPager.setCurrentItem(pagerItems.indexOf(colorPagerItem), false)
                (colorPagerItem as TextColorPagerItem).setExpanded(false)
                showPanel(colorButton)
            }

            R.id.style_btn -> {
                viewPager.setCurrentItem(pagerItems.indexOf(stylePagerItem as BasePagerItem?), false)
                showPanel(styleButton)
                stylePagerItem?.apply {
                    refresh()
                    show()
                }
            }

            R.id.ok_btn -> {
                SoftKeyboardObserver.hideKeyboard(editText)
                // An empty text leaves the sticker with nothing to show, so OK removes it instead
                // of keeping a blank sticker.
                if (CollectionUtils.isEmpty(
                        editText.text.toString()
                    )
                ) {
                    stickerView.deleteCurrentSticker()
                }
                // Clearing handlingSticker deselects the sticker, and invalidate redraws the view
                // in that state.
                stickerView.handlingSticker = null
                stickerView.invalidate()
                if (EditorConfigProvider.isCloudEnabled()) {
                    viewPager.visibility = View.GONE
                    viewPager.requestLayout()
                }
                AppBus.getInstance().post(StateEvent(false))

                // Passing null only resets the previous button's look (see setSelectedButton).
                setSelectedButton(null)
                stickerView.setIsAdding(false)
            }

            // editingText is non-empty only after startEditing was called with text. An editor
            // opened by the constructor therefore always takes the delete branch below.
            R.id.iv_close -> {
                stickerView.invalidate()
                SoftKeyboardObserver.hideKeyboard(editText)
                hidePager()
                // Restore the text the sticker had before editing, or drop a sticker that never had any
                if (!CollectionUtils.isEmpty(editingText)) {
                    if (stickerView.currentTextSticker != null) {
                        run {
                            stickerView.currentTextSticker?.text = editingText
                            stickerView.currentTextSticker?.resizeText()
                        }
                        // refreshSticker runs after resizeText, so the redraw uses the size of the
                        // restored text.
                        stickerView.refreshSticker(stickerView.currentTextSticker, true)
                    }
                } else {
                    stickerView.deleteCurrentSticker()
                    stickerView.handlingSticker = null
                }
                stickerView.setIsAdding(false)
                AppBus.getInstance().post(StateEvent(false))
            }
        }
    }

    fun hideKeyboard() {
        if (editText != null) {
            SoftKeyboardObserver.hideKeyboard(editText)
        }
    }

    /** Tells the screen that the text panel is open (it makes room for it); StateEvent(false) closes it. */
    fun showPanel() {
        AppBus.getInstance().post(StateEvent(true))
    }

    /** Leaves editing without touching the sticker: keyboard and tool pages hidden, nothing selected. */
    fun dismiss() {
        SoftKeyboardObserver.hideKeyboard(editText)
        hidePager()
        setSelectedButton(null)
        stickerView.setIsAdding(false)
    }

    /** A font came back from the font shop: the font page reloads so it lists and checks it. */
    fun onFontResult(font: FontEntity?) {
        fontPagerItem?.runWhenLoaded(null)
    }

    fun refreshPagerItems() {
        // Both pages are dereferenced with !!, so this throws if a subclass's initPagerItems
        // leaves either one null.
        colorPagerItem!!.refresh()
        fontPagerItem!!.refresh()
    }

    fun postFontTask(task: Runnable?) {
        // Needs the fontPagerItem created in initPagerItems, like refreshPagerItems.
        fontPagerItem!!.runWhenLoaded(task)
    }

    /**
     * Unselects the previously selected button and tints it unselected, then selects iv and tints
     * it selected. With null, only the first half happens: selectedButton still points at the old
     * button, and a later call untints that button again.
     */
    protected fun setSelectedButton(iv: ImageView?) {
        selectedButton?.apply {
            isSelected = false
            setColorFilter(activity.resources.getColor(R.color.text_pager_function_unselected))
        }
        iv?.let {
            selectedButton = iv
            iv.isSelected = true
            iv.setColorFilter(activity.resources.getColor(R.color.text_pager_function_selected))
        }
    }

    /**
     * Swaps the keyboard for the tool pager. If the keyboard was last visible, the first tap opens
     * the pager at panelHeight and switches the window to adjust-nothing, so hiding the keyboard
     * does not resize the layout; a tap while the pager is shown closes it again. If the keyboard
     * was already hidden, the pager simply opens. Example: with the keyboard reported at 840 px,
     * tapping font opens an 840 px pager in the keyboard's place.
     */
    protected fun showPanel(selectedIv: ImageView?) {
        editText.visibility = View.GONE
        if (softInputResize) {
            if (viewPager.visibility == View.GONE) {
                // The height is set before the pager becomes visible, so its first layout already
                // uses panelHeight.
                viewPager.layoutParams.height = panelHeight
                viewPager.visibility = View.VISIBLE
                SoftKeyboardObserver.hideKeyboard(editText)
                editText.clearFocus()
                setSoftInputResize()
            } else {
                hidePanel()
                SoftKeyboardObserver.hideKeyboard(editText)
            }
        } else {
            SoftKeyboardObserver.hideKeyboard(editText)
            editText.clearFocus()
            setSoftInputResize()
            viewPager.layoutParams.height = panelHeight
            viewPager.visibility = View.VISIBLE
        }
        setSelectedButton(selectedIv)
    }

    /**
     * SOFT_INPUT_ADJUST_NOTHING keeps the window size fixed while the keyboard comes and goes, so
     * the pager standing in for it is neither pushed nor squeezed. This only happens when
     * isCloudEnabled() is true.
     */
    protected fun setSoftInputResize() {
        if (EditorConfigProvider.isCloudEnabled()) {
            activity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    /**
     * Returns to keyboard mode: the window asks for the keyboard to be visible, resizes around it
     * again, and the pager is hidden. Does nothing when isCloudEnabled() is false.
     */
    protected fun hidePanel() {
        if (EditorConfigProvider.isCloudEnabled()) {
            activity.getWindow()
                .setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
            if (viewPager.visibility == View.VISIBLE) {
                viewPager.visibility = View.GONE
            }
        }
    }

    protected fun getPagerItems(): ArrayList<BasePagerItem> {
        return pagerItems
    }

    /**
     * Open so that subclasses can supply other pages. The order added here is the pager order, and
     * the click handlers need bubble first and all four fields set, since the fields are later
     * used with !! or a cast.
     */
    protected open fun initPagerItems() {
        bubblePagerItem = BubblePagerItem(activity, this, stickerView)
        fontPagerItem = TextFontPagerItem(activity, stickerView, true)
        colorPagerItem = EditorConfigProvider.createStickerPager(activity, this, stickerView)
        stylePagerItem = TextStylePagerItem(activity, stickerView)
        pagerItems.add(bubblePagerItem!!)
        pagerItems.add(fontPagerItem!!)
        pagerItems.add(colorPagerItem!!)
        pagerItems.add(stylePagerItem!!)
    }

    /**
     * Reopens the editor on an existing sticker's text and saves that text for close to restore.
     * The pager is made visible and sized first, but hidePager and hidePanel at the end hide it
     * again when isCloudEnabled() is true. The end state is the text field with the keyboard open
     * and the edit button selected.
     */
    fun startEditing(text: String) {
        editingText = text
        editText.visibility = View.VISIBLE
        // This fires the text watcher, which writes the same text back into the current sticker
        // and updates the delete button and tools.
        editText.setText(text)
        if (viewPager.visibility == View.GONE) {
            viewPager.visibility = View.VISIBLE
        }
        // panelHeight is 0 only if a keyboard callback reported a height of 0 while visible. In
        // that case the pager keeps its previous height.
        if (panelHeight != 0) {
            viewPager.layoutParams.height = panelHeight
        }
        setSoftInputResize()
        editText.requestFocus()
        SoftKeyboardObserver.showKeyboard(editText)
        stickerView.setInputEdit(true)
        // Only the empty case is handled here. For non-empty text the tools are enabled by the
        // watcher, which acts only when the sticker view has a current text sticker.
        if (CollectionUtils.isEmpty(text)) {
            setFunctionsEnabled(false)
        } else {
            editText.setText(text)
            editText.setSelection(text.length)
        }
        setSelectedButton(editButton)
        hidePager()
        hidePanel()
    }

    /**
     * Unlike hidePanel, this leaves the soft-input mode alone. requestLayout lets the surrounding
     * layout take back the pager's space.
     */
    fun hidePager() {
        if (EditorConfigProvider.isCloudEnabled()) {
            viewPager.visibility = View.GONE
            viewPager.requestLayout()
        }
    }

    fun setStyleValue(value: Int) {
        stylePagerItem?.setValue(value)
    }

    /**
     * Keeps the sticker view's current text sticker in step with the text field. It does nothing
     * while there is no current text sticker.
     */
    private class EditTextWatcher(
        private val stickerView: StickerView,
        private val editor: TextStickerEditor
    ) :
        TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        /**
         * Each change writes the whole text to the sticker, then resizes and redraws it. Example:
         * deleting the last character gives an empty s, so the delete button is hidden and
         * setFunctionsEnabled(false) disables the tools and closes the pager.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            stickerView.currentTextSticker?.let {
                it.setText(s.toString())
                it.resizeText()
                stickerView.refreshSticker(it, true)
                if (CollectionUtils.isEmpty(s)) {
                    editor.deleteButton.visibility = View.GONE
                    editor.setFunctionsEnabled(false)
                } else {
                    editor.deleteButton.visibility = View.VISIBLE
                    editor.setFunctionsEnabled(true)
                }
            }
        }
    }

    companion object {

        /**
         * Callback from the keyboard observer. softInputResize follows the keyboard's visibility,
         * and panelHeight takes the keyboard height only while the keyboard is visible, so the
         * last height is kept after it hides. Example: a keyboard shown at 840 px sets panelHeight
         * to 840; hiding it leaves 840 and sets softInputResize to false.
         */
        private fun onKeyboardChanged(
            stickerView: StickerView,
            editor: TextStickerEditor,
            visible: Boolean,
            height: Int,
            visibleHeight: Int
        ) {
            stickerView.setInputEdit(visible)
            editor.softInputResize = visible
            if (visible) {
                editor.panelHeight = height
            }
        }
    }
}
