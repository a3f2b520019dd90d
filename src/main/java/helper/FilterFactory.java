/*
 * A static factory. The one-argument create picks the AdjustFilter subclass, and so the starting
 * position, from the type; the two-argument create builds a plain AFilter. The createFilter
 * methods only forward to create.
 */
package helper;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

import h5.ColorAdjustFilter;
import h5.CurveAdjustFilter;
import h5.EffectAdjustFilter;
import j5.AFilter;
import j5.AdjustFilter;

/**
 * Builds the adjust filter of a type, at its starting position (as a draft's stored type reads back),
 * and the colour filter a clip is shown with.
 */
public final class FilterFactory {

    private FilterFactory() {
    }

    public static AdjustFilter create(MagicFilterType type) {
        // The curve type gets its own class and the six effect types start at 0. Any type not
        // listed falls through to a colour tool at 50.
        switch (type) {
            case AdjustCurve:
                return new CurveAdjustFilter();
            case AdjustVignette:
            case AdjustSharpen:
            case AdjustGrain:
            case AdjustBulge:
            case AdjustSeparation:
            case AdjustEdgeGlow:
                return new EffectAdjustFilter(type);
            default:
                return new ColorAdjustFilter(type);
        }
    }

    public static AdjustFilter createFilter(MagicFilterType type) {
        return create(type);
    }

    public static AFilter create(MagicFilterType type, String name) {
        return new AFilter(type, name);
    }

    public static AFilter createFilter(MagicFilterType type, String name) {
        return create(type, name);
    }
}
