/*
 * Registers every transition by name in one insertion-ordered map as the static constants are
 * initialised, and gives each built-in an index equal to its registration order. A type pairs that
 * name with the TransitionFilter subclass that TransitionFilterFactory instantiates for it. A
 * downloaded type also carries the request path and the local resource that PAGDownloadFilter
 * loads. TransitionSeries matches these objects by identity, so another object with the same name
 * is not found inside a series. Types made with the public constructor reach randomType and name
 * lookups only once they are put into typeMap().
 */
package com.prisario.mediasdk.module.opengl.transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * A transition between two clips: its name (the key stored in the drafts database), the filter class
 * that draws it, and for a downloaded one where its resource comes from (requestPath) and lies (resource).
 * Built-in types are the constants below; downloaded ones are added to typeMap() from the material list.
 */
public class TransitionType {

    /**
     * Must be declared before the constants, since static initialisers run in text order and
     * builtIn would otherwise meet a null map. Insertion order puts the 24 built-ins first, with
     * NONE at index 0.
     */
    private static final LinkedHashMap<String, TransitionType> TYPES = new LinkedHashMap<>();

    public static final TransitionType NONE = builtIn("NONE", TransitionFilter.class);
    public static final TransitionType FADE_IN = builtIn("FADE_IN", TransitionFilter.class);
    public static final TransitionType MOVE_LEFT = builtIn("MOVE_LEFT", TransitionFilter.class);
    public static final TransitionType MOVE_RIGHT = builtIn("MOVE_RIGHT", TransitionFilter.class);
    public static final TransitionType MOVE_TOP = builtIn("MOVE_TOP", TransitionFilter.class);
    public static final TransitionType MOVE_BOTTOM = builtIn("MOVE_BOTTOM", TransitionFilter.class);
    public static final TransitionType WAVE = builtIn("WAVE", TransitionFilter.class);
    public static final TransitionType TRIANGLE = builtIn("TRIANGLE", TransitionFilter.class);
    public static final TransitionType READ_BOOK = builtIn("READ_BOOK", TransitionFilter.class);
    public static final TransitionType THEME_TURN_PAGE = builtIn("THEME_TURN_PAGE", TransitionFilter.class);
    /**
     * PAG_TWO_BG maps to PAGDownTwoTransitionFilter and the other PAG_ types to PAGDownloadFilter.
     * Built-ins start with a null resource, so their filters load nothing unless setResource ran
     * before the filter was created.
     */
    public static final TransitionType PAG_TWO_BG = builtIn("PAG_TWO_BG", PAGDownTwoTransitionFilter.class);
    public static final TransitionType PAG_PEN1 = builtIn("PAG_PEN1", PAGDownloadFilter.class);
    public static final TransitionType PAG_BOOM5 = builtIn("PAG_BOOM5", PAGDownloadFilter.class);
    public static final TransitionType PAG_HALO7 = builtIn("PAG_HALO7", PAGDownloadFilter.class);
    public static final TransitionType PAG_CARTON11 = builtIn("PAG_CARTON11", PAGDownloadFilter.class);
    public static final TransitionType PAG_FLOW1 = builtIn("PAG_FLOW1", PAGDownloadFilter.class);
    public static final TransitionType PAG_FLOW2 = builtIn("PAG_FLOW2", PAGDownloadFilter.class);
    public static final TransitionType PAG_MG1 = builtIn("PAG_MG1", PAGDownloadFilter.class);
    public static final TransitionType PAG_MG9 = builtIn("PAG_MG9", PAGDownloadFilter.class);
    public static final TransitionType PAG_MG12 = builtIn("PAG_MG12", PAGDownloadFilter.class);
    public static final TransitionType PAG_MG13 = builtIn("PAG_MG13", PAGDownloadFilter.class);
    public static final TransitionType PAG_MG14 = builtIn("PAG_MG14", PAGDownloadFilter.class);
    public static final TransitionType PAG_INTEREST_PAPER3 = builtIn("PAG_INTEREST_PAPER3", PAGDownloadFilter.class);
    public static final TransitionType PAG_INTEREST_CAMERA2 = builtIn("PAG_INTEREST_CAMERA2", PAGDownloadFilter.class);

    /** Kotlin-style access for the Java callers (TransitionType.Companion.getNameMap()). */
    public static final Companion Companion = new Companion();

    private final String name;
    private String sortName;
    private Class<? extends TransitionFilter> transitionClass;
    /**
     * Non-null marks a downloaded type (see isDownTransi); built-ins start with null.
     */
    private String downOffet;
    /**
     * Local path that PAGDownloadFilter reads once, in its constructor, so changing it later does
     * not reach filters already made.
     */
    private String resource;
    private int nameid;
    private int iconId;
    /**
     * For built-ins, the registration position: NONE 0, FADE_IN 1, through PAG_INTEREST_CAMERA2
     * 23. builtIn is the only writer, so a type made with the public constructor keeps 0.
     */
    private int index;
    private long downSize;

    /**
     * Leaves index, nameid, iconId and downSize at 0 and does not register the type; callers add
     * it to typeMap() themselves.
     */
    public TransitionType(String name, String sortName, Class<? extends TransitionFilter> transitionClass,
                          String downOffet, String resource) {
        this.name = name;
        this.sortName = sortName;
        this.transitionClass = transitionClass;
        this.downOffet = downOffet;
        this.resource = resource;
    }

    private static TransitionType builtIn(String name, Class<? extends TransitionFilter> cls) {
        // sortName starts equal to the name, and no request path or resource is set.
        TransitionType type = new TransitionType(name, name, cls, null, null);
        // Read before the put, so the index equals the number of types already registered.
        type.index = TYPES.size();
        TYPES.put(name, type);
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public Class<? extends TransitionFilter> getTransitionClass() {
        return transitionClass;
    }

    public void setTransitionClass(Class<? extends TransitionFilter> transitionClass) {
        this.transitionClass = transitionClass;
    }

    public void setDownOffet(String path) {
        this.downOffet = path;
    }

    /** The url part a downloaded transition is fetched from; null for a built-in one. */
    public String getRequestPath() {
        return downOffet;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /** A transition whose resource is downloaded rather than built in. */
    public boolean isDownTransi() {
        // Checks only downOffet, so a built-in given a path through setDownOffet also counts as
        // downloaded.
        return downOffet != null;
    }

    /** String resource of the shown name; 0 when there is none and sortName is shown. */
    public int getNameid() {
        return nameid;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIndex() {
        return index;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Every known type by name, the built-in ones first; the material list adds downloaded ones. */
    public static HashMap<String, TransitionType> typeMap() {
        // Returns the live map, not a copy, and getNameMap and Companion return the same map.
        // Putting a name that is already present replaces the map's entry, while the static
        // constant keeps pointing to the old object.
        return TYPES;
    }

    public static HashMap<String, TransitionType> getNameMap() {
        return TYPES;
    }

    /** The transition a new clip gets. */
    public static TransitionType defaultType() {
        return FADE_IN;
    }

    /** Any known transition but NONE. */
    public static TransitionType randomType() {
        // Copies the values so that removing NONE leaves the registry intact. remove(Object) uses
        // equals, which this class leaves as identity.
        List<TransitionType> candidates = new ArrayList<>(TYPES.values());
        candidates.remove(NONE);
        // With only the built-ins, nextInt(23) picks each of the 23 non-NONE types evenly;
        // downloaded entries in the map join the draw.
        return candidates.get(new Random().nextInt(candidates.size()));
    }

    public static final class Companion {
        private Companion() {
        }

        public HashMap<String, TransitionType> getNameMap() {
            return TYPES;
        }
    }
}
