/*
 * Hosts the sticker editor in a single-fragment screen with an ad banner, and passes it a
 * MediaConfig and an optional sticker group through fragment arguments. createFragment takes the
 * config from the launching intent, or rebuilds one from saved preferences and the current project
 * when none was passed. Restore, back presses and window focus are all forwarded to
 * EditStickerFragment, so the hosted fragment must be of that type or the casts throw.
 */
package com.prisario.videoeditor.activity.edit

import android.os.Bundle
import android.view.View
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.activity.SingleFragmentWithAdActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.EditStickerFragment
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.hideView
import photo.video.maker.music.slideshow.R
import ratio.RatioOption

class EditStickerActivity : SingleFragmentWithAdActivity() {
    override fun onProjectRestored(savedInstanceState: Bundle?) {
        (fragment as EditStickerFragment).reloadMediaData()
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        super.bindView(view, savedInstanceState)
        binding.root.setBackgroundColor(resources.getColor(R.color.vm_clear_bg))
        // The banner is hidden only for VIP users; for everyone else it is left as the parent
        // bindView set it up.
        if (EditorConfigProvider.isVipUser()) {
            binding.mainAdvBannerLayout.hideView()
        }
    }

    override fun onBackPressed() {
        (fragment as EditStickerFragment).handleBack()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing focus does nothing; the fragment is called again every time focus returns, not
        // only the first time.
        if (hasFocus) {
            (fragment as EditStickerFragment).showStickerIfGroup()
        }
    }

    override fun createFragment(): EditStickerFragment {
        val fragment = EditStickerFragment()
        val bundle = Bundle()
        var mConfig = intent.getParcelableExtra<MediaConfig?>("mediaConfig")
        // A null extra means the caller passed no config, so one is rebuilt from preferences.
        // Music fade defaults to false, and the ratio is read from a per-project key: for example,
        // project ID 7 reads "edit_ratio_select7" and falls back to RatioOption.DEFAULT's key.
        if (mConfig == null) {
            mConfig = MediaConfig.Builder().apply {
                withMusicFade(SharedPreferencesUtil.getBoolean(
                    "tag_music_fade",
                    false
                ))
                withRatioType(
                    RatioType.getRatioType(
                        SharedPreferencesUtil.getString("edit_ratio_select" + MediaDataRepository.getProjectID(), RatioOption.DEFAULT.getKey())
                    )
                )
            }.build()
            val project = MediaDataRepository.getInstance().currentProject
            // Without a current project, the adapter size stays at whatever the builder produced.
            if (project != null) {
                mConfig.setAdapterSize(project.getAdapterW(), project.getAdapterH())
            }
        }
        bundle.putParcelable("mediaConfig", mConfig)
        // A missing group extra is stored as null.
        bundle.putString("group", intent.getStringExtra("group"))
        fragment.setArguments(bundle)
        return fragment
    }

    companion object
}
