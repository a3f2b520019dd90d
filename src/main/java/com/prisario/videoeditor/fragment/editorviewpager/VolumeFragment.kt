/*
 * Shows one slider whose start value comes from the first video clip's volume. Only changes made
 * by the user are written: every video clip gets the new volume, the project is marked as edited
 * and the editor's preview is told.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.entity.MediaDataRepository
import photo.video.maker.music.slideshow.R

/**
 * The editor's volume tab: one slider (0-100) for the sound of the project's video clips. The value
 * goes into each video clip's volume (0-1, saved with the draft) and into the preview.
 */
class VolumeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_volume

    override fun onInitView(rootView: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        val seekBar: SeekBar = rootView!!.findViewById(R.id.volume_seekbar)
        val valueText: TextView = rootView.findViewById(R.id.volume_value)
        val first = MediaDataRepository.dataOperate.firstOrNull { it.isVideo }
        // With no video clip the slider starts at 100. A clip volume of 0.35 gives Math.round(35f)
        // = 35.
        seekBar.progress = Math.round((first?.volume ?: 1f) * 100)
        valueText.text = seekBar.progress.toString()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                valueText.text = progress.toString()
                // Only moves made by the user write to the clips; a progress change set from code
                // updates just the label.
                if (fromUser) setVolume(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    fun setVolume(progress: Int) {
        for (item in MediaDataRepository.dataOperate) {
            // Every video clip gets the same value, so 35 becomes 0.35, and photos keep their own
            // value.
            if (item.isVideo) item.volume = progress / 100f
        }
        // Set after any move by the user, even one that returns to the start value.
        MediaDataRepository.setHasEdit(true)
        (activity as? EditorActivity)?.mediaPreview?.setVideoVolume(progress.toFloat())
    }
}
