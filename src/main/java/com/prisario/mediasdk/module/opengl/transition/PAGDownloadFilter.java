/*
 * Loads the type's resource with PAGFile.Load once, at construction. If no resource is set then,
 * pagFile stays null, and a later setResource does not reload it.
 */
package com.prisario.mediasdk.module.opengl.transition;

import org.libpag.PAGFile;

/** A PAG transition whose animation is the type's downloaded resource (one clip image). */
public class PAGDownloadFilter extends PAGTransitionFilter {

    public PAGDownloadFilter(TransitionType transitionType) {
        super(transitionType);
        if (transitionType.getResource() != null) {
            setPAGFile(PAGFile.Load(transitionType.getResource()));
        }
    }
}
