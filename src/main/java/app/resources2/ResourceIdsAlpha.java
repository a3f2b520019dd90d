/*
 * Holds one compile-time int constant, alphaId, equal to 0x7f01000c.
 */
package app.resources2;

public final class ResourceIdsAlpha {
    public static final int alphaId = 2130771980;
}
