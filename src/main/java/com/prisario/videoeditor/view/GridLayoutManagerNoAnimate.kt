/*
 * GridLayoutManager that reports no support for predictive item animations, so RecyclerView skips
 * its predictive pre-layout.
 */
package com.prisario.videoeditor.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** Grid layout manager without predictive item animations (changes apply at once). */
class GridLayoutManagerNoAnimate(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
