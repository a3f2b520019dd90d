// Stand-in for libpag's PAGPlayer (native renderer that cannot load here): keeps its composition,
// surface and progress; flush() draws nothing.
package org.libpag;

public class PAGPlayer {

    private PAGSurface surface;
    private PAGComposition composition;
    private double progress;

    public void setSurface(PAGSurface surface) {
        this.surface = surface;
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * libpag returns whether content changed; here true whenever surface and composition are set.
     */
    public boolean flush() {
        return surface != null && composition != null;
    }

    public void release() {
        surface = null;
        composition = null;
    }
}
