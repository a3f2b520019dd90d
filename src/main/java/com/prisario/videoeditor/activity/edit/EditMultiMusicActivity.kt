/*
 * The track list lives only in MediaDataRepository's multiAudio. addMusic copies it, appends the
 * new track and writes it back, and refreshMusic redraws the one summary row from it. Adding goes
 * through a cut screen started with REQUEST_ADD_MUSIC, whose result comes back in
 * onActivityResult.
 */
package com.prisario.videoeditor.activity.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityMultiMusicLayoutBinding
import com.prisario.videoeditor.entity.CutMusicItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.TimeUtils
import photo.video.maker.music.slideshow.R

/**
 * The editor's multi-track music screen: the project's tracks play one after another in the order
 * they were added. "Add" cuts a new track in [EditMusicActivity] and appends it after the last one;
 * back returns RESULT_OK so the editor reloads its preview audio from [MediaDataRepository].
 */
class EditMultiMusicActivity : ViewBindingActivity<ActivityMultiMusicLayoutBinding>() {

    override fun createBinding(): ActivityMultiMusicLayoutBinding = ActivityMultiMusicLayoutBinding.inflate(layoutInflater)

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        super.bindView(view, savedInstanceState)
        binding.customToolbarLayout.initWithTitleRes(this, R.string.music)
        binding.addButton.setOnClickListener { EditMusicActivity.start(this, 0, REQUEST_ADD_MUSIC) }
        refreshMusic()
    }

    /** Appends [item] to the project's tracks, starting where the last track ends. */
    fun addMusic(item: AudioMediaItem) {
        // A copy, so the repository gets a new list through setMultiAudio instead of a change in
        // place.
        val tracks = ArrayList(MediaDataRepository.getInstance().multiAudio)
        // Example: tracks ending at 30000 and a new track of 12000 give the interval 30000..42000;
        // with no tracks it starts at 0.
        val start = tracks.lastOrNull()?.durationInterval?.endDuration ?: 0
        item.projectId = MediaDataRepository.getInstance().getProjectID()
        item.durationInterval = DurationInterval(start, start + item.duration.toInt())
        tracks.add(item)
        MediaDataRepository.getInstance().setMultiAudio(tracks)
        refreshMusic()
    }

    private fun refreshMusic() {
        val tracks = MediaDataRepository.getInstance().multiAudio
        binding.llMusic.visibility = if (tracks.isEmpty()) View.GONE else View.VISIBLE
        // Titles are joined as "A / B"; a null title adds an empty part.
        binding.tvMusicName.text = tracks.joinToString(" / ") { it.title ?: "" }
        // Shown as one total: the sum of every track's duration.
        binding.tvMusicDuration.text = TimeUtils.formatTime(tracks.sumOf { it.duration }, "mm:ss")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EditMusicActivity hands the cut track back in "cut_music" whatever the result code.
        val cutMusic = data?.getSerializableExtra("cut_music") as CutMusicItem?
        if (requestCode == REQUEST_ADD_MUSIC && cutMusic != null) {
            addMusic(cutMusic)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The result must be set before super, which finishes the screen.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    companion object {
        const val REQUEST_ADD_MUSIC = 1
    }
}
