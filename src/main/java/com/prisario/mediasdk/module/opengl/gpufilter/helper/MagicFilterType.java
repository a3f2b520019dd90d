/*
 * Enumerates every filter kind and picks random colour filters. randomMagic draws uniformly over
 * values() and draws again until it gets something other than NONE or an Adjust-prefixed tool. The
 * only shared state is one Random used by all callers.
 */
package com.prisario.mediasdk.module.opengl.gpufilter.helper;

import java.util.Random;

/**
 * Filter kinds of the GPU filter set. Saved by name (AfilterTypeConverter, AdjustAfilterConverter), so the
 * constant names are the stored ids.
 */
public enum MagicFilterType {
    /**
     * Renaming a constant would make saved projects that use the old name unreadable. A new
     * constant whose name starts with "Adjust" is kept out of randomMagic automatically, since
     * that method tests the prefix rather than a list.
     */
    NONE, AdjustCurve, Thermal, Ink, Relief, Crayon, Frosted, Pixelize, TileMosaic, NoiseWarp, Triangles, Logefied, Wave, EdgeDetection, Distance, BlueOrange, Invert, Interference, Sketch, Toon, Cracke, BW1, BW2, BW3, BW4, BW5, Steel, Inkwell, Yellowing, SelectiveColor, MultiplyBlend1, MultiplyBlend2, MultiplyBlend3, MultiplyBlend4, MultiplyBlend5, MultiplyBlend6, MultiplyBlend7, MultiplyBlend8, MultiplyBlend9, MultiplyBlend10, MultiplyBlend11, MultiplyBlend12, MultiplyBlend13, MultiplyBlend14, MultiplyBlend15, MultiplyBlend16, MultiplyBlend17, MultiplyBlend18, HighWarm, Normalwarm, Nostalgia, Yellow, N1977, EveningGlow, SkinWhiten, Sunrise, Sunset, Romance, Nashville, Lomo, Pink, Hudson, Vintage, Retro, Lolita, Rococo, Rosy, Adore, Fairytale, LunVintage, Washout, WashoutColor, Bleach, BlueCrush, Instant, Process, Punch, Lookup14, Lookup15, Lookup16, Lookup17, Lookup18, Lookup19, Lookup20, Lookup21, Lookup22, Lookup23, Lookup24, Lookup25, Lookup26, Lookup27, Lookup28, Lookup29, Lookup, Lookup1, Lookup2, Lookup3, Lookup4, Lookup5, Lookup6, Lookup7, Lookup8, Lookup9, Lookup10, Lookup11, Lookup12, Lookup13, Sakura, Pixar, Healthy, Amaro, Calm, Brannan, Rise, Walden, Hefe, EarlyBird, Kevin, Toaster, Tender, Emerald, Evergreen, Amaro1, Amaro2, Walden1, Beauty1, Beauty2, Beauty3, Beauty4, Beauty5, Beauty6, Beauty7, Beauty8, Beauty9, Beauty10, Beauty11, Beauty12, PopularBEAUTY, PopularHighWarm, PopularNostalgia, PopularPINK, PopularEveningGlow, PopularSKETCH, PopularSkinWhiten, PopularSUNRISE, PopularSUNSET, PopularBW1, PopularROMANCE, PopularNASHVILLE, PopularYellowing, PopularPixar, PopularAmaro, PopularWalden, PopularBRANNAN, PopularBlackCat, PopularEarlyBird, PopularHUDSON, PopularCOOL, PopularANTIQUE, PopularLATTE, PopularEvergreen, PopularN1977, PopularSelectiveColor, PopularToon, PopularBlueOrange, PopularDistance, PopularEdgeDetection, PopularFog, PopularPORTRAIT, PopularFrosted, PopularInk, PopularInterference, PopularINVERTCOLOR, PopularLogefied, PopularNoiseWarp, PopularRelief, PopularThermal, PopularTileMosaic, PopularTriangles, PopularWave, PopularAdore, PopularFairytale, PopularLunVintage, PopularWashout, PopularWashoutColor, PopularBleach, PopularBlueCrush, PopularInstant, PopularProcess, PopularPunch, HeightLight, WhiteCat, BlackCat, DayLight, Fog, Sutro, Sweets, Freud, Contract, Antique, Antique1, Cool, Brooklyn, Latte, Latte1, NashvilleGreen, NashvillePink, AdjustBrightness, AdjustContrast, AdjustHue, AdjustSaturation, AdjustExposure, AdjustHighlight, AdjustWhiteBalance, AdjustVignette, AdjustSharpen, AdjustGrain, AdjustBulge, AdjustSeparation, AdjustEdgeGlow;

    /**
     * One shared instance; java.util.Random can be called from several threads, though they
     * contend on its seed.
     */
    private static final Random RANDOM = new Random();

    /** A random colour filter: any type but NONE and the Adjust* tools. */
    public static MagicFilterType randomMagic() {
        // values() returns a fresh copy of the array on each call, so the loop reuses this one
        // instead of copying it for every draw.
        MagicFilterType[] values = values();
        MagicFilterType type;
        do {
            // Rejection sampling: 15 constants (NONE and the 14 Adjust* ones) are refused, so
            // every remaining type is equally likely and the loop nearly always ends after a draw
            // or two.
            type = values[RANDOM.nextInt(values.length)];
        } while (type == NONE || type.name().startsWith("Adjust"));
        return type;
    }
}
