/*
 * Lists transition series in item_transition_material cells through the shared downloadable
 * adapter, adding a cheap image-only rebind for "preview" payloads.
 */
package com.prisario.videoeditor.fragment.material

import android.view.ViewGroup
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.videoeditor.adapter.material.MaterialDownloadableAdapter
import com.prisario.videoeditor.base.BaseActivity
import photo.video.maker.music.slideshow.R

class MaterialTransitionSeriesAdapter(activity: BaseActivity) :
    MaterialDownloadableAdapter<TransitionSeries, TransitionSeriesHolder>(activity) {

    // A "preview" payload only refreshes the image; other payloads fall through to the full bind
    override fun onBindViewHolder(holder: TransitionSeriesHolder, i: Int, payloads: List<Any>) {
        if (payloads.contains("preview")) {
            holder.bindImage(holder.imageView)
            // A payload list of just ["preview"] stops after the image; ["preview", "x"] rebinds
            // the image and then still runs the full base bind.
            if (payloads.size == 1) {
                return
            }
        }
        // Payloads without "preview", including an empty list, go straight to the base bind.
        super.onBindViewHolder(holder, i, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionSeriesHolder {
        return TransitionSeriesHolder(
            activity.layoutInflater.inflate(R.layout.item_transition_material, parent, false),
            activity
        )
    }
}
