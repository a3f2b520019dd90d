/*
 * Keeps four editable curves, each a flat x,y array that starts as the line from (0,0) to (1,1),
 * along with the set last applied and a saved set. apply builds appliedCurves from the current
 * arrays or from the identity, and getAppliedCurves returns that set. The setters store the arrays
 * they are given without copying them.
 */
package h5;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

import j5.AdjustFilter;

/**
 * The tone curve tool: control points (x, y pairs in 0-1) for all channels (rgb) and for red, green
 * and blue. apply() sets the curves the picture is drawn with: the edited ones, or the straight
 * identity curves while changed is set (the press-and-hold preview of the clip without them).
 * save() keeps the applied curves.
 */
public class CurveAdjustFilter extends AdjustFilter {

    private static final float[] IDENTITY = {0f, 0f, 1f, 1f};

    /**
     * Each curve clones IDENTITY so that editing a starting array in place never reaches the
     * shared constant or the other curves.
     */
    private float[] rgbCurve = IDENTITY.clone();
    private float[] rCurve = IDENTITY.clone();
    private float[] gCurve = IDENTITY.clone();
    private float[] bCurve = IDENTITY.clone();
    private float[][] appliedCurves = {IDENTITY, IDENTITY, IDENTITY, IDENTITY};
    private float[][] savedCurves = appliedCurves;

    public CurveAdjustFilter() {
        super(MagicFilterType.AdjustCurve);
    }

    public void apply() {
        appliedCurves = changed
                ? new float[][]{IDENTITY, IDENTITY, IDENTITY, IDENTITY}
                : new float[][]{rgbCurve, rCurve, gCurve, bCurve};
    }

    public void save() {
        // clone copies only the outer array, so the saved set shares its curve arrays with the
        // applied set.
        savedCurves = appliedCurves.clone();
    }

    public float[][] getAppliedCurves() {
        return appliedCurves;
    }

    public float[] getRgbCurve() {
        return rgbCurve;
    }

    public void setRgbCurve(float[] rgbCurve) {
        this.rgbCurve = rgbCurve;
    }

    public float[] getRCurve() {
        return rCurve;
    }

    public void setRCurve(float[] rCurve) {
        this.rCurve = rCurve;
    }

    public float[] getGCurve() {
        return gCurve;
    }

    public void setGCurve(float[] gCurve) {
        this.gCurve = gCurve;
    }

    public float[] getBCurve() {
        return bCurve;
    }

    public void setBCurve(float[] bCurve) {
        this.bCurve = bCurve;
    }
}
