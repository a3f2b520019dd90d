/*
 * Keeps a theme card's favorite icon in step with the stored favorite flag for the entity's name.
 * run first stops the given job, then collects the favorite flow. Every value sets the icon's
 * selected state, and each later true value briefly swaps the static icon for a touch animation.
 */
package com.prisario.videoeditor.activity

import android.view.View
import media.view.Analytics
import com.prisario.videoeditor.activity.ThemePreviewActivity.MediaViewHolder
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.showView
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

class ThemeBindCoroutine(
  private val job: Job?,
  private val activity: ThemePreviewActivity,
  private val entity: SlideshowEntity,
  private val holder: MediaViewHolder.ThemeHolder,
) {

  suspend fun run() {
    // The passed job is cancelled and awaited before collecting, so it has finished with these
    // views before the new collector starts.
    job?.cancelAndJoin()
    // A BooleanRef gives the anonymous collector a mutable flag that marks the first emitted
    // value.
    val first = Ref.BooleanRef()
    first.element = true
    activity.favoritePreference.favoriteFlow(entity.name).collect(object : FlowCollector<Boolean> {
      override suspend fun emit(it: Boolean) {
        holder.binding.ivFavorite.isSelected = it
        // The first value only restores the stored state, so it is not animated
        if (first.element) {
          first.element = false
          return
        }
        if (!it) return
        holder.binding.ivFavorite.visibility = View.INVISIBLE
        holder.binding.ivFavoriteTouch.apply {
          this.showView()
          progress = 0F
          speed = 1.66f
          playAnimation()
          // If collection is cancelled during the 600 ms wait, the animation is stopped and
          // control falls through, so the static icon is still shown again and the touch view
          // hidden.
          try {
            delay(600L)
          } catch (e: CancellationException) {
            holder.binding.ivFavoriteTouch.cancelAnimation()
            Analytics.onCancelled()
          }
          holder.binding.ivFavorite.showView()
          holder.binding.ivFavoriteTouch.hideView()
        }
      }
    })
  }
}
