/*
 * Groups TransitionType objects under a name and an id, and registers each built-in group in one
 * insertion-ordered map as the constants are initialised. Built-in ids count down from -1. A
 * series that wraps one type takes that type's index, which is zero or more. getSeriesByType and
 * id map a single type back to its series, first by name and then by scanning the map in order.
 * getIconUrl prefers the shared remoteUrlMap over the stored resource path. All lookups share the
 * one static map that seriesMap() and its aliases return.
 */
package com.prisario.mediasdk.module.opengl.transition;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A named set of transitions that a project's clips take in turn (clip i+1 gets types[i % size]).
 * Its name is the key stored in the drafts database. Built-in series are the constants below; the
 * material list adds downloaded ones to seriesMap(), a single downloaded transition wrapped as a series.
 */
public class TransitionSeries {

    /**
     * Must stay above the constants. Java runs static initialisers in text order, and builtIn
     * writes into this map, so placed below them it would still be null.
     */
    private static final LinkedHashMap<String, TransitionSeries> SERIES = new LinkedHashMap<>();
    /** Icon url of a series by its id, when the material list gave one; null until then. */
    public static HashMap<Integer, String> remoteUrlMap;

    /**
     * Ids count down from -1 in declaration order. NONE's name equals TransitionType.NONE's, so
     * getSeriesByType(TransitionType.NONE) returns this series straight from the name lookup.
     */
    public static final TransitionSeries NONE = builtIn("NONE", -1, TransitionType.NONE);
    public static final TransitionSeries DEFAULT = builtIn("DEFAULT", -2, TransitionType.FADE_IN,
            TransitionType.MOVE_LEFT, TransitionType.MOVE_RIGHT, TransitionType.MOVE_TOP, TransitionType.MOVE_BOTTOM,
            TransitionType.WAVE, TransitionType.TRIANGLE);
    /**
     * Aliases, not new entries: they point at the same objects as NONE and DEFAULT and add nothing
     * to SERIES.
     */
    public static final TransitionSeries NO_TRANSITION = NONE;
    public static final TransitionSeries DEFAULT_SERIES = DEFAULT;
    public static final TransitionSeries RATIO_916_A = builtIn("RATIO_916_A", -3, TransitionType.PAG_MG1,
            TransitionType.PAG_MG9);
    public static final TransitionSeries RATIO_916_B = builtIn("RATIO_916_B", -4, TransitionType.PAG_MG12,
            TransitionType.PAG_MG13);
    public static final TransitionSeries RATIO_916_C = builtIn("RATIO_916_C", -5, TransitionType.PAG_MG14,
            TransitionType.PAG_FLOW1);
    public static final TransitionSeries PERIOD_12 = builtIn("PERIOD_12", -6, TransitionType.PAG_FLOW1,
            TransitionType.PAG_FLOW2);
    public static final TransitionSeries PERIOD_29 = builtIn("PERIOD_29", -7, TransitionType.PAG_CARTON11,
            TransitionType.PAG_BOOM5);
    public static final TransitionSeries PERIOD_39 = builtIn("PERIOD_39", -8, TransitionType.PAG_HALO7,
            TransitionType.PAG_FLOW2);
    public static final TransitionSeries PORTRAIT = builtIn("PORTRAIT", -9, TransitionType.MOVE_TOP,
            TransitionType.MOVE_BOTTOM);
    public static final TransitionSeries DELEGATED = builtIn("DELEGATED", -10, TransitionType.FADE_IN);
    public static final TransitionSeries DURATION_13 = builtIn("DURATION_13", -11, TransitionType.PAG_MG9,
            TransitionType.PAG_MG12, TransitionType.PAG_MG13, TransitionType.PAG_MG14);
    public static final TransitionSeries PAG_916_TRANSITION = builtIn("PAG_916_TRANSITION", -12,
            TransitionType.PAG_INTEREST_PAPER3, TransitionType.PAG_INTEREST_CAMERA2);
    public static final TransitionSeries PAG_916_SERIES = builtIn("PAG_916_SERIES", -13, TransitionType.PAG_FLOW1,
            TransitionType.PAG_FLOW2, TransitionType.PAG_MG1);
    public static final TransitionSeries PAG_12 = builtIn("PAG_12", -14, TransitionType.PAG_CARTON11,
            TransitionType.PAG_FLOW1, TransitionType.PAG_FLOW2, TransitionType.PAG_MG1);
    public static final TransitionSeries BITMAP_RATIO = builtIn("BITMAP_RATIO", -15, TransitionType.FADE_IN,
            TransitionType.MOVE_LEFT, TransitionType.MOVE_RIGHT);

    /** Kotlin-style access for the Java callers (TransitionSeries.Companion.getTransitionSeriesHashMap()). */
    public static final Companion Companion = new Companion();

    private final String name;
    private final int iconRes;
    private final int nameRes;
    private final int id;
    /**
     * Can be replaced through setTransitionTypes; isGroup and the lookups below read whichever
     * array is current.
     */
    private TransitionType[] types;
    private String resourcePath;

    public TransitionSeries(String name, int iconRes, int nameRes, int id, TransitionType[] types, String resourcePath) {
        this.name = name;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.id = id;
        this.types = types;
        this.resourcePath = resourcePath;
    }

    /** A single transition as a series of one (downloaded transitions are listed this way). */
    public TransitionSeries(TransitionType type) {
        // Takes the type's resource as it is at this moment, so a later setResource on the type
        // leaves this series' resourcePath unchanged. The new series is not added to SERIES.
        this(type.getName(), type.getIconId(), type.getNameid(), type.getIndex(), new TransitionType[]{type},
                type.getResource());
    }

    private static TransitionSeries builtIn(String name, int id, TransitionType... types) {
        // Built-ins get iconRes and nameRes 0 and no resource, so their icon tag is 0 unless
        // remoteUrlMap holds their id. A repeated name would replace the earlier map entry.
        TransitionSeries series = new TransitionSeries(name, 0, 0, id, types, null);
        SERIES.put(name, series);
        return series;
    }

    public String getName() {
        return name;
    }

    /** Preference key of the series, its name. */
    public String getKey() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public TransitionType[] getTypes() {
        return types;
    }

    public List<TransitionType> getTransitionTypes() {
        // Arrays.asList wraps the current array: the list is fixed-size, and set() writes through
        // to the array. A later setTransitionTypes does not change a list already returned.
        return Arrays.asList(types);
    }

    /**
     * Called with no arguments, it stores an empty array. After that isGroup is false, and no type
     * matches this series in getSeriesByType's scan.
     */
    public void setTransitionTypes(TransitionType... types) {
        this.types = types;
    }

    /** More than one transition: a group from the material list rather than a single one. */
    public boolean isGroup() {
        // For example, DEFAULT with seven types is a group, while NONE or a series made from one
        // type is not.
        return types.length > 1;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /** Remote icon of the series if the material list gave one, else its downloaded resource. */
    public String getIconUrl() {
        // Looked up by id, so a built-in gets a remote icon only if the map holds its negative id.
        // A null map or a missing entry falls back to resourcePath, which may itself be null.
        String remote = remoteUrlMap != null ? remoteUrlMap.get(id) : null;
        return remote != null ? remote : resourcePath;
    }

    /** What an icon view is tagged with, to tell a recycled view's old series from its new one. */
    public Object getIconTag() {
        // Falls back to iconRes boxed as an Integer, so two series with no url and equal iconRes
        // share a tag.
        return getIconUrl() != null ? getIconUrl() : iconRes;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the live registry, typed as HashMap but iterating in insertion order, and the two
     * methods below return the same object. Entries put here take part in getSeriesByType's scan.
     */
    public static HashMap<String, TransitionSeries> seriesMap() {
        return SERIES;
    }

    public static HashMap<String, TransitionSeries> seriesToEnum() {
        return SERIES;
    }

    public static HashMap<String, TransitionSeries> getTransitionSeriesHashMap() {
        return SERIES;
    }

    /** Id of the series a transition is listed under (its own when it stands alone). */
    public static int id(TransitionType type) {
        // FADE_IN: no series is named FADE_IN, and DEFAULT is the first that holds it, so the
        // result is -2. READ_BOOK is in no series, so a fresh series supplies its index, 8.
        return getSeriesByType(type).getId();
    }

    /** The series a transition stands in alone, else the first that holds it, else a new one of it. */
    public static TransitionSeries getSeriesByType(TransitionType type) {
        // Only a series named exactly like the type matches here, such as one put into the map
        // under a downloaded type's name.
        TransitionSeries own = SERIES.get(type.getName());
        if (own != null) return own;
        // Scans in insertion order, so the earliest holder wins: PAG_FLOW1 resolves to RATIO_916_C
        // (-5), not PERIOD_12 or PAG_916_SERIES. contains compares by equals, which TransitionType
        // leaves as identity.
        for (TransitionSeries series : SERIES.values()) {
            if (Arrays.asList(series.types).contains(type)) return series;
        }
        // Made fresh on each call and never stored, so two calls return different objects with the
        // same id.
        return new TransitionSeries(type);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the same live map as the static accessors.
         */
        public HashMap<String, TransitionSeries> getTransitionSeriesHashMap() {
            return SERIES;
        }
    }
}
