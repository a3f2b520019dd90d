/*
 * Turns a TransitionType into its filter by reflection, and falls back to a plain
 * TransitionFilter.
 */
package com.prisario.mediasdk.module.opengl.transition;

/** Makes the filter of a transition type: an instance of the type's filter class, built for the type. */
public final class TransitionFilterFactory {

    private TransitionFilterFactory() {
    }

    public static TransitionFilter create(TransitionType type) {
        // Null is treated as NONE.
        if (type == null) type = TransitionType.NONE;
        try {
            // Needs a public constructor that takes a TransitionType. For example, PAG_MG1 gives a
            // PAGDownloadFilter, which loads the resource if one is set.
            return type.getTransitionClass().getConstructor(TransitionType.class).newInstance(type);
        } catch (ReflectiveOperationException e) {
            // A missing constructor or a failed instantiation gives a base filter that still
            // reports the type.
            return new TransitionFilter(type);
        }
    }

    public static TransitionFilter createFilter(TransitionType type) {
        return create(type);
    }
}
