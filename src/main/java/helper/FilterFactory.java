package helper;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

import j5.AdjustFilter;

/** Builds the adjust filter of a type, at its starting position (as a draft's stored type reads back). */
public final class FilterFactory {

    private FilterFactory() {
    }

    public static AdjustFilter create(MagicFilterType type) {
        return new AdjustFilter(type);
    }
}
