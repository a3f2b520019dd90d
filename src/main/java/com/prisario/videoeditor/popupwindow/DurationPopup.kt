/*
 * Bottom sheet that lets the user pick an image duration in seconds, either with a seek bar or,
 * for values the bar cannot reach, through a typed-entry dialog. The caller must pass settings
 * through setParams before the sheet builds its content, because onCreateContentView returns an
 * empty view while no callback is set. Seek bar, dialog buttons and text watcher all write to the
 * shared duration field. Only the sheet's OK button reports it, with the apply-all switch state,
 * to the callback. Seek bar units are tenths of a second, so 2.5 s is progress 25 and the top
 * value 100 is 10 s.
 */
package com.prisario.videoeditor.popupwindow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.DecimalRangeFilter
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.view.dialog.LibraryBottomSheetDialogFragment
import com.prisario.videoeditor.view.seekbar.DurationSeekBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaConstants
import photo.video.maker.music.slideshow.R
import toast.ToastUtils
import java.util.Locale

class DurationPopup : LibraryBottomSheetDialogFragment(), View.OnClickListener {
    private var editText: EditText? = null
    private var duration: Float = 0f
    private var itemCallback: ((Boolean, Float) -> Unit)? = null
    private var seekBar: DurationSeekBar? = null
    private var applyAllSwitch: Switch? = null
    private var applyAllContainer: ViewGroup? = null
    private var durationText: TextView? = null
    private var showApplyAll = false
    private var initialDuration: Long = 0L
    /**
     * Read lazily because resources are only usable once the fragment is attached.
     */
    val themeColor: Int by lazy { ResourcesCompat.getColor(resources, R.color.viewpager_color, null) }

    override fun createBackgroundDrawable(): Drawable {
        return ColorDrawable(getBackgroundColor())
    }

    override fun getBackgroundColor(): Int {
        return themeColor
    }

    override fun isDraggable(): Boolean {
        return true
    }

    override fun onCreateContentView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        // Without setParams there is nothing to report back to, so a blank placeholder is returned
        // and no listeners are wired.
        if (itemCallback == null) return View(parent.context)

        val contentView = mActivity.layoutInflater.inflate(R.layout.image_duration_popwindow_layout, null)
        seekBar = contentView.findViewById<DurationSeekBar>(R.id.duration_seekbar)
            .apply { setRange(MediaConstants.maxDurationMs / 100, 100) }

        applyAllContainer = contentView.findViewById(R.id.ll_applyall)
        applyAllSwitch = contentView.findViewById(R.id.switch_image_duration)
        durationText = contentView.findViewById(R.id.tv_image_duration)
        // duration must be set before syncDurationView runs, because its long-duration branch
        // displays this value rather than recomputing it.
        duration = TimeUtils.millisToSeconds(initialDuration)
        syncDurationView(initialDuration)

        seekBar!!.setOnProgressListener(object : DurationSeekBar.OnProgressListener {
            override fun onTouchDown() {
                // no-op
            }

            @SuppressLint("SetTextI18n")
            override fun onTouchUp(progress: Int) {
                seekBar!!.setProgressValue(progress)
                duration = TimeUtils.scaledSeconds(progress.toLong(), 10)
                durationText!!.text = "${TimeUtils.scaledSeconds(progress.toLong(), 10)}s"
                // Releasing at the bar's top end (100, i.e. 10 s) opens the typed-entry dialog so
                // that longer durations can be entered.
                if (progress == 100)
                    showMoreDurationDialog()


            }

            // Fires while dragging and keeps duration and the label in step with the thumb; the
            // dialog is only offered on release.
            override fun onProgress(value: Int) {
                seekBar!!.setProgressValue(value)
                duration = TimeUtils.scaledSeconds(value.toLong(), 10)

                durationText!!.text = "$duration"+"s"
            }
        })

        contentView.findViewById<View>(R.id.iv_edit_label).setOnClickListener { showMoreDurationDialog() }

        contentView.findViewById<View>(R.id.tv_ok).setOnClickListener {
            // A time-based theme does not allow changing the duration. A toast is shown and the
            // sheet stays open without calling back.
            if ((MediaDataRepository.getInstance().checkIsThemeOfTime())) {
                ToastUtils.show(
                    mActivity, (mActivity as BaseActivity).resources
                        .getString(R.string.theme_not_support_duration)
                )
                return@setOnClickListener
            }
            // The sheet closes before the callback runs. The callback receives duration in
            // seconds, not milliseconds.
            dismiss()
            itemCallback?.invoke(applyAllSwitch!!.isChecked, duration)
        }

        if (showApplyAll)
            applyAllContainer!!.visibility = View.VISIBLE
        else
            applyAllContainer!!.visibility = View.GONE

        syncApplyAllSwitch()
        return contentView
    }

    /**
     * Only reads the stored apply-all preference, with false as the default. The switch's new
     * state is not saved here; it is only passed to the callback.
     */
    private fun syncApplyAllSwitch() {
        val enabled = SharedPreferencesUtil.getBoolean("image_duration_apply_all", false)
        applyAllSwitch!!.isChecked = enabled
    }

    /**
     * Must be called before the sheet is shown, because these values are read once when the
     * content view is built.
     */
    fun setParams(showApplyAll: Boolean, initialDurationMs: Long, itemCallback: (Boolean, Float) -> Unit) {
        this.showApplyAll = showApplyAll
        this.initialDuration = initialDurationMs
        this.itemCallback = itemCallback
    }

    /**
     * When the whole seconds exceed 10, the bar is pinned at 100 and the label shows duration as
     * set from the caller's value. Shorter durations map milliseconds to bar units, so 2500 ms
     * becomes 25.
     */
    private fun syncDurationView(durationMs: Long) {
        if (durationMs / 1000 > 10L) {
            seekBar!!.setCurrentTime(100)
            durationText!!.text = "$duration"+"s"
        } else {
            duration = TimeUtils.millisToSeconds(durationMs)
            seekBar!!.setCurrentTime((durationMs / 100).toInt())
            durationText!!.text = "${seekBar!!.curTime}"+"s"
        }
    }

    /**
     * Handles the plus and minus buttons of the typed-entry dialog. Each press steps duration by
     * one second and writes it into the field, and the text watcher then parses the field again.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.more_duration_jia -> {
                if (duration > 36000) {

                    ToastUtils.show(
                        mActivity, (mActivity as BaseActivity).resources
                            .getString(R.string.duration_tip, MediaConstants.maxDuration)
                    )
                    return
                }
                duration += 1f
                editText!!.setText("$duration")
            }
            R.id.more_duration_jian -> {
                duration -= 1f
                // A value that would drop below 1 is clamped to 1 without refreshing the field.
                // For example, 1.5 becomes 1 in duration while the field still shows 1.5; the OK
                // button re-reads the field anyway.
                if (duration < 1f) {
                    duration = 1f
                    return
                }
                editText!!.setText("$duration")
            }
        }
    }

    /**
     * The field reference is replaced on each call, so onClick and validateAndApply act on the
     * most recently opened dialog.
     */
    private fun showMoreDurationDialog() {
        val dialogView = mActivity.layoutInflater.inflate(R.layout.pop_main_more_duration_layout, null)
        val dialog = DialogUtils.createViewDialog(mActivity, dialogView)
        editText = dialogView.findViewById(R.id.more_duration_txt)
        val okText = dialogView.findViewById<TextView>(R.id.ok)
        val cancelText = dialogView.findViewById<TextView>(R.id.cancel)
        dialogView.findViewById<View?>(R.id.more_duration_jia)?.setOnClickListener(this)
        dialogView.findViewById<View?>(R.id.more_duration_jian)?.setOnClickListener(this)

        editText?.filters = arrayOf<InputFilter>(DecimalRangeFilter(0.0f, 10000.0f))
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()

        // Show the keyboard shortly after the dialog opens
        (mActivity as LifecycleOwner).lifecycleScope.launch(Dispatchers.Default) {
            // The wait gives the new dialog time to appear and the field time to take focus before
            // the keyboard is requested. showSoftInput is then called on the main thread, and the
            // activity's lifecycleScope cancels the job if the activity is destroyed first.
            delay(150)
            withContext(Dispatchers.Main) {
                val inputManager = editText?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(editText, 0)
            }
        }

        // This OK only validates the input and updates the sheet's label and seek bar. The result
        // reaches the callback only when the sheet's own OK button is pressed.
        okText.setOnClickListener {
            validateAndApply(dialog::dismiss)
        }

        // The field is filled before the watcher is attached, so this initial text does not pass
        // through afterTextChanged. The cursor is then moved to the end.
        editText?.setText(duration.toString())
        editText?.setSelection(editText?.text?.length!!)

        editText?.setOnEditorActionListener(
            TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndApply(dialog::dismiss)
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after validation.
                false
            }
        )

        editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // no-op
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable) {
                try {
                    // Empty text and a lone dot cannot be parsed, so duration keeps its last value
                    // until a number is typed. Parse failures are only logged.
                    if (!CollectionUtils.isEmptyText(s.toString()) && s.toString() != ".") {
                        val number = s.toString()
                        duration = String.format(Locale.ENGLISH, number).toFloat()
                        editText?.setSelection(s.length)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        cancelText.setOnClickListener { dialog.dismiss() }
        dialog.show()
        // Set after show so that the keyboard overlays the dialog instead of resizing it.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        DialogUtils.applyDialogSize(mActivity, dialog)
    }

    /**
     * [onSuccess] 校验通过后的回调，一般用于关闭弹窗
     * 返回 true 表示校验通过，false 表示未通过
     */
    private fun validateAndApply(onSuccess: () -> Unit): Boolean {
        // Empty or dot-only input is rejected with the range toast, and the dialog stays open.
        if (CollectionUtils.isEmptyText(editText!!.text.toString()) || editText!!.text.toString() == ".") {
            ToastUtils.show(
                mActivity, (mActivity as BaseActivity).resources
                    .getString(R.string.duration_tip, MediaConstants.maxDuration)
            )
            return false
        }
        val inputManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(editText!!.windowToken, 0)
        duration = if (TextUtils.isEmpty(editText!!.getText().toString())) {
            0f
        } else {
            java.lang.Float.valueOf(String.format(Locale.ENGLISH, editText!!.getText().toString())).toFloat()
        }
        when {
            // The accepted range is 0.2 to 3600 s. Above 10 s only the label changes, because the
            // bar ends at 10 s. From 0.2 to 10 s the bar follows too, so 2.5 s sets progress 25.
            // The else branch catches values for which no comparison holds, such as NaN.
            duration > 3600 -> {
                ToastUtils.show(
                    mActivity, (mActivity as BaseActivity).resources
                        .getString(R.string.duration_tip, MediaConstants.maxDuration)
                )
                return false
            }
            duration < 0.2 -> {
                ToastUtils.show(
                    mActivity, (mActivity as BaseActivity).resources
                        .getString(R.string.duration_tip, MediaConstants.maxDuration)
                )
                return false
            }
            duration > 10 -> {
                durationText!!.text = "$duration"+"s"
            }
            duration >= 0.1 && duration <= 10 -> {
                durationText!!.text = "$duration"+"s"
                seekBar!!.setProgressValue((duration * 10).toInt())
                seekBar!!.setCurrentTime((duration * 10).toInt())
            }
            else -> {
                ToastUtils.show(
                    mActivity, (mActivity as BaseActivity).resources
                        .getString(R.string.duration_tip, MediaConstants.maxDuration)
                )
                return false
            }
        }
        // Runs only after a valid value has been applied. The boolean result is not used by the
        // callers in this class.
        onSuccess()
        return true
    }

}
