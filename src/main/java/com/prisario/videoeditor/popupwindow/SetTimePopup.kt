/*
 * Lets the user enter a start and an end time, each as minute, second and millisecond fields, and
 * returns the pair through a callback. The constructor values give the allowed range, the current
 * position and the initial start and end, which createContentView writes into the fields. On each
 * button click, validateRange rereads all six fields, overwrites startTime and endTime and checks
 * them. The arrow buttons then copy curTime into one side, and OK dismisses the sheet and passes
 * the parsed pair to resultCallback. createContentView must build the editor before any click,
 * because validateRange dereferences the fields with !!.
 */
package com.prisario.videoeditor.popupwindow

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.view.dialog.LibraryBottomSheetDialogFragment
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

class SetTimePopup : LibraryBottomSheetDialogFragment,
    View.OnClickListener {
    private val minTime: Long
    private val maxTime: Long
    private val curTime: Long
    private var startTime: Long
    private var endTime: Long

    /**
     * Lazy, so resources are read on first use rather than at construction, when the fragment may
     * not yet be attached.
     */
    private val clearBackgroundColor: Lazy<Int> = lazy { resolveClearBackgroundColor(this) }

    private var resultCallback: ((Long, Long) -> Unit)? = null

    private var startTimeGroup: Group? = null
    private var endTimeGroup: Group? = null
    private var startMinuteEdit: EditText? = null
    private var startSecondEdit: EditText? = null
    private var startMillisEdit: EditText? = null
    private var endMinuteEdit: EditText? = null
    private var endSecondEdit: EditText? = null
    private var endMillisEdit: EditText? = null

    /**
     * These defaults are the pair createContentView checks for; it then returns an empty view
     * instead of the editor.
     */
    constructor() : this(0L, 1L, 0L, 0L, 1L)

    constructor(minTime: Long, maxTime: Long, curTime: Long, startTime: Long, endTime: Long) {
        this.minTime = minTime
        this.maxTime = maxTime
        this.curTime = curTime
        this.startTime = startTime
        this.endTime = endTime
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // Default-constructed instance (e.g. after recreation) has no real range to edit
        if (minTime == 0L && maxTime == 1L) {
            return View(parent.context)
        }
        val view = inflater.inflate(R.layout.popup_set_time, null)
        startTimeGroup = view.findViewById(R.id.start_time_group)
        endTimeGroup = view.findViewById(R.id.end_time_group)
        startMinuteEdit = view.findViewById(R.id.et_start_min)
        startSecondEdit = view.findViewById(R.id.et_start_sec)
        startMillisEdit = view.findViewById(R.id.et_start_ms)
        endMinuteEdit = view.findViewById(R.id.et_end_min)
        endSecondEdit = view.findViewById(R.id.et_end_sec)
        endMillisEdit = view.findViewById(R.id.et_end_ms)

        view.findViewById<View>(R.id.iv_start_time_to).setOnClickListener(this)
        view.findViewById<View>(R.id.iv_end_time_to).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_ok).setOnClickListener(this)


        // showStartTime clamps the initial start at zero; the end is shown as given.
        showStartTime(startTime)
        showEndTime(endTime)
        return view
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Copies the current position into the start fields only if validation passes and the
            // end text does not already equal that position.
            R.id.iv_start_time_to -> {
                if (validateRange(true, false)) {
                    showStartTime(curTime)
                }
            }

            R.id.iv_end_time_to -> {
                if (validateRange(false, true)) {
                    showEndTime(curTime)
                }
            }

            // Dismisses before invoking the callback. The values passed are the ones validateRange
            // has just parsed.
            R.id.tv_ok -> {
                if (validateRange(false, false)) {
                    dismiss()
                    resultCallback?.invoke(startTime, endTime)
                }
            }
        }
    }


    fun setResultCallback(callback: ((Long, Long) -> Unit)?) {
        this.resultCallback = callback
    }

    private fun validateRange(fromStartClick: Boolean, fromEndClick: Boolean): Boolean {
        // Empty fields become "0", so all-blank fields give "0:0.0" rather than an incomplete
        // string.
        val start = StringBuilder()
            .append(stringOrZero(startMinuteEdit!!))
            .append(":")
            .append(stringOrZero(startSecondEdit!!))
            .append(".")
            .append(stringOrZero(startMillisEdit!!))
            .toString()

        val end = StringBuilder()
            .append(stringOrZero(endMinuteEdit!!))
            .append(":")
            .append(stringOrZero(endSecondEdit!!))
            .append(".")
            .append(stringOrZero(endMillisEdit!!))
            .toString()

        // Subtracting the parse of "00:00.0" makes each value an offset from zero time in the same
        // format, whatever base parseTime counts from. Both fields are overwritten even when a
        // check below then fails.
        startTime = TimeUtils.parseTime(start, "mm:ss.S") -
                TimeUtils.parseTime("00:00.0", "mm:ss.S")
        endTime = TimeUtils.parseTime(end, "mm:ss.S") -
                TimeUtils.parseTime("00:00.0", "mm:ss.S")

        // The start is checked against minTime and the end against maxTime.
        if (startTime < minTime) {
            // A start below minTime fails without a toast, unlike the other failing checks.
            return false
        }
        if (endTime > maxTime) {
            ToastUtils.show(activity, requireContext().resources.getString(R.string.time_out_of_bound_end))
            return false
        }

        if (fromStartClick) {
            // Compares the end field text as a string with curTime formatted the same way. It
            // matches only when the spelling is identical, not merely the same time.
            if (TextUtils.equals(
                    end,
                    TimeUtils.formatTime(curTime, "mm:ss.S")
                )
            ) {
                ToastUtils.show(activity, requireContext().resources.getString(R.string.start_same_as_end))
                return false
            }
            return true
        }

        if (fromEndClick) {
            // Mirrors the start check: the start text must not already equal the formatted current
            // position.
            if (TextUtils.equals(
                    start,
                    TimeUtils.formatTime(curTime, "mm:ss.S")
                )
            ) {
                ToastUtils.show(activity, requireContext().resources.getString(R.string.start_same_as_end))
                return false
            }
            return true
        }
        if (!fromStartClick && !fromEndClick) {
            // Equal times are rejected too. A start of 5000 with an end of 5000 fails; only a
            // start strictly before the end passes.
            if (startTime >= endTime) {
                ToastUtils.show(
                    activity,
                    requireContext().resources.getString(R.string.start_more_than_end)
                )
                return false
            }
            return true
        }
        return false
    }

    private fun resolveClearBackgroundColor(thiz: SetTimePopup): Int {
        return ResourcesCompat.getColor(thiz.resources, R.color.vm_clear_bg, null)
    }

    private fun stringOrZero(textView: TextView): String {
        // A field whose text CollectionUtils.isEmpty reports as empty reads as "0".
        val s = textView.text.toString()
        if (CollectionUtils.isEmpty(s)) {
            return "0"
        }
        return s
    }

    private fun showEndTime(curTime: Long) {
        val result = TimeUtils.splitTime(curTime)
        endMinuteEdit?.setText(result[0])
        endSecondEdit?.setText(result[1])
        endMillisEdit?.setText(result[2])
    }

    private fun showStartTime(time: Long) {
        // Negative times are shown as zero. The first three entries of splitTime fill minute,
        // second and millis.
        val result = TimeUtils.splitTime(if (time < 0L) 0L else time)
        startMinuteEdit?.setText(result[0])
        startSecondEdit?.setText(result[1])
        startMillisEdit?.setText(result[2])
    }


    fun getClearBackgroundColor(): Int {
        return clearBackgroundColor.value
    }

    override fun getWindowFlags(): Int {
        return getClearBackgroundColor()
    }

    override fun getBackgroundDrawable(): Drawable {
        // Builds the background from the lazily resolved clear color, which is reached through
        // getWindowFlags.
        return ColorDrawable(getWindowFlags())
    }

    override fun isTransparentStatusBar(): Boolean = true

}
