/*
 * Holds two static int constants; being compile-time constants, they are inlined wherever read.
 */
package app.resources2;

public final class ExtraResourceIds {
    public static final int resIdExtraA = 2131951628;
    public static final int resIdExtraB = 2131951911;
}
