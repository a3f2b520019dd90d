/*
 * Stateless math used to turn a plane vector and optionally give it a new length.
 */
package com.prisario.photoeditor.view.doodle;

/**
 * Plane vector helpers of the doodle views.
 */
public final class VectorUtils {

    private VectorUtils() {
    }

    /**
     * The vector (x, y) turned by angle radians; with changeLength it is then scaled to newLength.
     */
    public static double[] rotateVector(double x, double y, double angle, boolean changeLength, double newLength) {
        // The standard rotation formulas; (1, 0) turned by π/2 gives about (0, 1).
        double rx = x * Math.cos(angle) - y * Math.sin(angle);
        double ry = x * Math.sin(angle) + y * Math.cos(angle);
        if (changeLength) {
            double length = Math.hypot(rx, ry);
            // A zero vector has no direction, so it is returned unchanged rather than divided by
            // zero.
            if (length > 0) {
                rx = rx / length * newLength;
                ry = ry / length * newLength;
            }
        }
        return new double[]{rx, ry};
    }
}
