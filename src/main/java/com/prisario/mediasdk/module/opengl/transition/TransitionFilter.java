/*
 * Wraps one TransitionType and is the base of every filter class a type names.
 * TransitionFilterFactory builds a subclass through its one-TransitionType constructor, and falls
 * back to this class.
 */
package com.prisario.mediasdk.module.opengl.transition;

/**
 * The filter that blends one clip into the next for a transition type. The GL drawing is the renderer's
 * (no GL context here): this keeps which transition a clip carries.
 */
public class TransitionFilter {

    protected TransitionType transitionType;

    public TransitionFilter(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    public TransitionType getTransitionType() {
        return transitionType;
    }

    /** The clip has a transition into it (anything but NONE). */
    public boolean existTransition() {
        // A null type counts the same as NONE, so a filter built with null reports no transition.
        return transitionType != null && transitionType != TransitionType.NONE;
    }
}
