/*
 * A bottom sheet for entering a start time and an end time, each split across three text fields,
 * with the actual time logic left to a host that implements SetTimePopupActivity. onAttach finds
 * the host, and onResume fills the fields from the host's current range. Each click reads all six
 * fields through getTimeValues and hands them to the host. A host reply can refresh one half of
 * the fields or close the sheet. Dismissing first hides any soft keyboard that one of the fields
 * is holding open.
 */
package com.prisario.videoeditor.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import media.view.CollectionUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prisario.videoeditor.databinding.MusicCutTimeSimpleLayoutBinding
import com.prisario.videoeditor.utils.TimeUtils
import photo.video.maker.music.slideshow.R
import util.KeyboardUtil

class SetTimeBottomSheet : BaseBottomSheet<MusicCutTimeSimpleLayoutBinding>() , View.OnClickListener {

    /**
     * Assigned in onAttach, so every click handler and onResume relies on onAttach having run
     * first.
     */
    lateinit var eActivity: SetTimePopupActivity
    lateinit var binding: MusicCutTimeSimpleLayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): LinearLayout {
        binding = MusicCutTimeSimpleLayoutBinding.inflate(inflater, container, false)
        binding.l.setOnClickListener(this)
        binding.p.setOnClickListener(this)
        binding.i.setOnClickListener(this)
        val  editTextList = listOf(
            binding.j,
            binding.n,
            binding.g,
            binding.c,
            binding.d,
            binding.b
        )
        // Giving focus to any of the six fields switches the sheet to STATE_EXPANDED.
        for (editText in editTextList) {
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val d = dialog as BottomSheetDialog
                    d.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

        }

        return binding.root
    }

    override fun dismiss() {
        val  editTextList = listOf(
            binding.j,
            binding.n,
            binding.g,
            binding.c,
            binding.d,
            binding.b
        )
        var toParent: EditText? = null
        // The loop stops at the first field whose soft input is shown, so only that field is used
        // to hide the keyboard.
        for (editText in editTextList) {
            if (KeyboardUtil.isSoftInputShown(editText, this.context)) {
                toParent = editText
                break
            }
        }

        if (null != toParent) {
            KeyboardUtil.hideSoftInput(toParent, this.context)
            super.dismiss()
        } else {
            super.dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host is the attaching context if it implements the interface, otherwise the parent
        // fragment. If the parent fragment is null or of another type, the cast throws.
        eActivity = if (context is SetTimePopupActivity)
            context
        else
            parentFragment as SetTimePopupActivity

    }


    /**
     * Returns six strings, the three start fields followed by the three end fields. A field for
     * which CollectionUtils.isEmpty is true becomes "0", so text of "", "5", "12" in the start
     * fields gives "0", "5", "12".
     */
    fun getTimeValues(): Array<String> {
        return arrayOf(
            CollectionUtils.isEmpty(binding.j.text.toString()).let { if (it) "0" else binding.j.text.toString() },
            CollectionUtils.isEmpty(binding.n.text.toString()).let { if (it) "0" else binding.n.text.toString() },
            CollectionUtils.isEmpty(binding.g.text.toString()).let { if (it) "0" else binding.g.text.toString() },
            CollectionUtils.isEmpty(binding.c.text.toString()).let { if (it) "0" else binding.c.text.toString() },
            CollectionUtils.isEmpty(binding.d.text.toString()).let { if (it) "0" else binding.d.text.toString() },
            CollectionUtils.isEmpty(binding.b.text.toString()).let { if (it) "0" else binding.b.text.toString() }
        )
    }

    /**
     * Writes elements 0 to 2 of TimeUtils.formatTimeParts into the three start fields.
     */
    private fun showTopTime(time: Long) {
        val array = TimeUtils.formatTimeParts(time)
        binding.j.setText(array[0])
        binding.n.setText(array[1])
        binding.g.setText(array[2])
    }

    private fun showBottomTime(time: Long) {
        val array = TimeUtils.formatTimeParts(time)
        binding.c.setText(array[0])
        binding.d.setText(array[1])
        binding.b.setText(array[2])
    }

    /**
     * A null view throws at v!!. The confirm click dismisses only when confirmTime returns true.
     * The two adjust clicks treat a negative result as no change and leave the fields as they are.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rl_ok -> {
                if (eActivity.confirmTime(getTimeValues())){
                    dismiss()
                }
            }

            R.id.start_image_to_pasue_time -> {
                val time = eActivity.adjustStartTime(getTimeValues())
                if (time < 0) return
                showTopTime(time)
            }

            R.id.end_image_to_pasue_time -> {
                val time = eActivity.adjustEndTime(getTimeValues())
                if (time < 0) return
                showBottomTime(time)
            }
        }
    }

    /**
     * On every resume, element 0 of getCurrentRange is shown as the start and element 1 as the
     * end. This overwrites anything typed before the sheet was paused.
     */
    override fun onResume() {
        super.onResume()
        val currentRange = eActivity.getCurrentRange()
        showTopTime(currentRange[0])
        showBottomTime(currentRange[1])
    }

    interface SetTimePopupActivity {
        fun getCurrentRange(): LongArray
        fun adjustEndTime(times: Array<String>): Long
        fun adjustStartTime(times: Array<String>): Long
        fun confirmTime(times: Array<String>): Boolean

    }

    /**
     * Nothing is shown if the manager already holds a fragment under this tag, so repeated calls
     * add only one sheet.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag)
        }
    }
}
