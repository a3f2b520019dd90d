/*
 * Adds nothing to PAGDownloadFilter; its public TransitionType constructor lets
 * TransitionFilterFactory build it for PAG_TWO_BG.
 */
package com.prisario.mediasdk.module.opengl.transition;

/** A downloaded PAG transition that takes both clips' images (the outgoing and the incoming one). */
public class PAGDownTwoTransitionFilter extends PAGDownloadFilter {

    public PAGDownTwoTransitionFilter(TransitionType transitionType) {
        super(transitionType);
    }
}
