/*
 * Hands out the 26 ratio-icon drawable ids as a fresh array on each call. Entry i is the icon for
 * entry i of the ratio names, so adding, removing or reordering a ratio means changing both lists
 * in step.
 */
package com.prisario.videoeditor.utils

import photo.video.maker.music.slideshow.R

/**
 * The icons of the canvas ratios, in the order of R.array.ratio_name.
 */
object AspectRatioIcons {
    /**
     * JvmStatic lets Java call AspectRatioIcons.getRatioIcon() without INSTANCE. intArrayOf builds
     * a new array each time, so a caller may change its copy without affecting others.
     */
    @JvmStatic
    fun getRatioIcon(): IntArray = intArrayOf(
        R.drawable.vector_ratio_free,
        R.drawable.vector_ratio_screen,
        R.drawable.vector_ratio_ig_1_1,
        R.drawable.vector_ratio_ig_4_5,
        R.drawable.vector_ratio_igs_story,
        R.drawable.vector_ratio_16_9,
        R.drawable.vector_ratio_9_16,
        R.drawable.vector_ratio_4_3,
        R.drawable.vector_ratio_3_4,
        R.drawable.vector_ratio_2_3,
        R.drawable.vector_ratio_3_2,
        R.drawable.vector_ratio_5_4,
        R.drawable.vector_ratio_1_2,
        R.drawable.vector_ratio_21_9,
        R.drawable.vector_ratio_1_85,
        R.drawable.vector_ratio_2_35,
        R.drawable.vector_ratio_a_4,
        R.drawable.vector_ratio_a_5,
        R.drawable.vector_ratio_5_8_inch,
        R.drawable.vector_ratio_movie,
        R.drawable.vector_ratio_cover_f,
        R.drawable.vector_ratio_cover_v,
        R.drawable.vector_ratio_post_f,
        R.drawable.vector_ratio_post_p,
        R.drawable.vector_ratio_post_r,
        R.drawable.vector_ratio_header_r,
    )
}
