/*
 * Holds one compile-time int constant, gammaId, equal to 0x7f070685.
 */
package app.resources2;

public final class ResourceIdsGamma {
    public static final int gammaId = 2131166853;
}
