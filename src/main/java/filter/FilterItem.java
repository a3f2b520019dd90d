/*
 * Lets the adjust list tell entries apart by the MagicFilterType each one returns.
 */
package filter;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

/** An entry of a clip's adjust list, known by its filter type (AdjustFilterAdapter marks the types present). */
public interface FilterItem {
    MagicFilterType getmFilterType();
}
