/*
 * One call, onDestroy, through which a theme's particle renderers free what they hold.
 */
package com.prisario.mediasdk.module.playControl;

/**
 * What every particle renderer of a theme must release when playback ends.
 */
public interface ParticleLifecycle {
    void onDestroy();
}
