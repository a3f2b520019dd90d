package com.prisario.videoeditor.activity

import android.widget.SeekBar

class ProgressSeekListener(private val activity: ThemePreviewActivity) :
    SeekBar.OnSeekBarChangeListener {

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val player = activity.player
        if (player != null) {
            val duration = player.duration

            // Seeks when a drag ends, to where it was released. For example, 40 on a 10000 ms clip
            // seeks to 4000 ms.
            player.seekTo((duration * seekBar!!.progress / 100f).toLong())
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

}
