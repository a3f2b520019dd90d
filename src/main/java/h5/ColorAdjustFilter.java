/*
 * Sets the origin, and with it the starting progress and value, to 50, the middle of the 0-100
 * slider.
 */
package h5;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

import j5.AdjustFilter;

/** A colour tool (brightness, contrast, hue, saturation, exposure, shadow, temperature): it starts at the centre, 50. */
public class ColorAdjustFilter extends AdjustFilter {

    public ColorAdjustFilter(MagicFilterType filterType) {
        super(filterType, 50);
    }
}
