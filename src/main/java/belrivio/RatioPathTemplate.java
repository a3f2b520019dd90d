/*
 * Returns a single dynamic layer path that matches the globally configured aspect ratio, falling
 * back to the 1:1 path.
 */
package belrivio;

import com.prisario.mediasdk.module.entity.RatioType;

import themes.BaseTransitionTheme;

import config.AppConfig;

public final class RatioPathTemplate extends BaseTransitionTheme {
    @Override
    public String[][] getDynamicPaths(RatioType ratioType) {
        // Reads AppConfig.ratioType rather than the ratioType argument. The null check keeps the
        // switch from throwing when no ratio is set, so the 1:1 fallback is used instead.
        if (AppConfig.ratioType != null) {
            switch (AppConfig.ratioType) {
                case _9_16:
                    return new String[][]{{"/916dynamic"}};
                case _4_3:
                    return new String[][]{{"/43dynamic"}};
                case _3_4:
                    return new String[][]{{"/34dynamic"}};
                case _16_9:
                    return new String[][]{{"/169dynamic"}};
                default:
                    break;
            }
        }
        return new String[][]{{"/11dynamic"}};
    }
}
