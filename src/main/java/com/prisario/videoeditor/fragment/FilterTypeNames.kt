/*
 * Maps filter types to display strings and to filter-set letters for the filter screens. Adjust
 * tools get fixed strings. Every other type goes through filterSet, which scans the catalogue's
 * filter entities in order and takes the first one whose category contains the type. Both nameId
 * and type therefore depend on that same lookup, and on the order of the catalogue.
 */
package com.prisario.videoeditor.fragment

import app.material.FilterCatalog
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType
import com.prisario.videoeditor.entity.FilterEntity
import photo.video.maker.music.slideshow.R

/**
 * The string naming a filter type: the adjust tools have their own name (as in AdjustFilterAdapter),
 * NONE is "none", and any other filter is named by the filter set that holds it.
 */
val MagicFilterType.nameId: Int
    get() = when (this) {
        // NONE is matched before the catalogue lookup, so it always gets the "none" string
        // whichever set lists it.
        MagicFilterType.NONE -> R.string.slideshow_filter_none
        MagicFilterType.AdjustCurve -> R.string.p_curve
        MagicFilterType.AdjustBrightness -> R.string.p_brightness
        MagicFilterType.AdjustContrast -> R.string.p_contrast
        MagicFilterType.AdjustHue -> R.string.p_hue
        MagicFilterType.AdjustSaturation -> R.string.p_saturation
        MagicFilterType.AdjustExposure -> R.string.p_exposure
        MagicFilterType.AdjustHighlight -> R.string.p_shadow
        MagicFilterType.AdjustWhiteBalance -> R.string.p_temperature
        MagicFilterType.AdjustVignette -> R.string.p_vignette
        MagicFilterType.AdjustSharpen -> R.string.p_sharpen
        MagicFilterType.AdjustGrain -> R.string.p_grain
        MagicFilterType.AdjustBulge -> R.string.p_fisheye
        MagicFilterType.AdjustSeparation -> R.string.p_separation
        MagicFilterType.AdjustEdgeGlow -> R.string.filter_glow
        else -> filterSet?.nameId ?: R.string.slideshow_filter_none
    }

/** The letter of the filter set that holds this filter (FilterEntity.type); "N", the no-filter entry's, when none does. */
val MagicFilterType.type: String
    get() = filterSet?.type ?: "N"

/** The first filter set (in the tab's order) whose category lists this filter. */
private val MagicFilterType.filterSet: FilterEntity?
    get() = FilterCatalog.buildFilterEntities().firstOrNull {
        // Entities with a negative categoryId are skipped. buildFilterEntities is called again on
        // every read. A type listed in two categories takes the name and letter of the earlier
        // entity, and a type listed in none falls back to the "none" string and "N".
        it.categoryId >= 0 && this in FilterCatalog.getInstance().getFiltersByCategory(it.categoryId)
    }
