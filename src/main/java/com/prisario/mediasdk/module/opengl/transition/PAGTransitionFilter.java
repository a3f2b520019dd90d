/*
 * Extends TransitionFilter with a PAGFile that stays null until setPAGFile is called;
 * PAGDownloadFilter fills it while it is being constructed.
 */
package com.prisario.mediasdk.module.opengl.transition;

import org.libpag.PAGFile;

/** A transition drawn from a PAG animation. */
public class PAGTransitionFilter extends TransitionFilter {

    protected PAGFile pagFile;

    public PAGTransitionFilter(TransitionType transitionType) {
        super(transitionType);
    }

    public void setPAGFile(PAGFile pagFile) {
        this.pagFile = pagFile;
    }
}
