/*
 * Sets the origin, and with it the starting progress and value, to 0, so the tool counts as reset
 * until it is moved.
 */
package h5;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

import j5.AdjustFilter;

/** An effect tool (vignette, sharpen, grain, fisheye, separation, edge glow): it starts switched off, at 0. */
public class EffectAdjustFilter extends AdjustFilter {

    public EffectAdjustFilter(MagicFilterType filterType) {
        super(filterType, 0);
    }
}
