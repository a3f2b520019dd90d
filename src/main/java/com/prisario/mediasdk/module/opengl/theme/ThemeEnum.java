/*
 * Each theme carries fixed settings from its constructor, plus two static lookups. nameMap is
 * filled once from every constant's enumName when the class loads. typeMap is replaced by
 * setTypeMap with the catalogue's types. getType reads typeMap on every call, so a catalogue
 * loaded after startup still takes effect.
 */
package com.prisario.mediasdk.module.opengl.theme;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The themes a project can take. Saved by enumName (ThemeTypeConverter); the theme catalogue
 * (theme_data.json) names themes by it and gives their type (see {@link #setTypeMap}).
 * A theme has a ratio, the transitions and particles it brings, its opening credits, and the
 * time its items overlap the next one (getEndOffset).
 */
public enum ThemeEnum {
    NONE("none", 0, RatioType.NONE, null, null, null, 0),
    /** app.theme.birthday.BirthdayHeartTheme; its pictures come in the theme's zip from the material server. */
    BIRTHDAY_HEART("birthday_heart", 0, RatioType.NONE, null, null, null, 0);

    /**
     * Must stay above the static block: static initialisers run top to bottom, and otherwise the
     * block would meet a null map.
     */
    private static final Map<String, ThemeEnum> nameMap = new LinkedHashMap<>();
    /**
     * Not final, because setTypeMap stores the caller's map itself, so later changes the caller
     * makes to it are seen by getType.
     */
    private static Map<String, Integer> typeMap = new HashMap<>();

    static {
        for (ThemeEnum theme : values()) {
            // If two constants shared an enumName, only the later one would be kept here.
            nameMap.put(theme.enumName, theme);
        }
    }

    private final String enumName;
    private final int defaultType;
    private final RatioType ratioType;
    private final List<TransitionType> transitionTypes;
    private final GlobalParticles particleType;
    private final OpenCreditsType mOpenCreditsType;
    private final int endOffset;

    ThemeEnum(String enumName, int defaultType, RatioType ratioType, List<TransitionType> transitionTypes,
              GlobalParticles particleType, OpenCreditsType openCreditsType, int endOffset) {
        this.enumName = enumName;
        this.defaultType = defaultType;
        this.ratioType = ratioType;
        this.transitionTypes = transitionTypes;
        this.particleType = particleType;
        this.mOpenCreditsType = openCreditsType;
        this.endOffset = endOffset;
    }

    public String getEnumName() {
        return enumName;
    }

    /** The catalogue's type of this theme, else the built-in one. */
    public int getType() {
        Integer type = typeMap.get(enumName);
        // E.g. if the catalogue maps "birthday_heart" to 2, BIRTHDAY_HEART.getType() is 2; without
        // an entry it is the constructor's 0.
        return type != null ? type : defaultType;
    }

    public int getIndex() {
        // This is declaration order, so inserting or moving a constant changes the index of every
        // constant after it.
        return ordinal();
    }

    public RatioType getRatioType() {
        return ratioType;
    }

    public List<TransitionType> getTransitionTypes() {
        return transitionTypes;
    }

    public GlobalParticles getParticleType() {
        return particleType;
    }

    public List<GlobalParticles> getParticleTypes() {
        // A one-element list wrapping particleType, or null when the theme has none, so callers
        // must check for null rather than for an empty list.
        return particleType == null ? null : Collections.singletonList(particleType);
    }

    public OpenCreditsType getMOpenCreditsType() {
        return mOpenCreditsType;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public static Map<String, ThemeEnum> getNameMap() {
        return nameMap;
    }

    public static Map<String, Integer> getTypeMap() {
        return typeMap;
    }

    public static void setTypeMap(Map<String, Integer> map) {
        typeMap = map;
    }
}
