/*
 * A serializable colour description compared by value, so equal colours can be matched in lists or
 * used as hash keys.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;

/**
 * A text colour: type 0 is one colour (color0); otherwise a gradient from color0 to color1 along
 * orientation.
 */
public class ColorEntity implements Serializable {
    private int type;
    private int color0;
    private int color1;
    private int orientation;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves color1 and orientation at 0. A plain colour built here therefore equals one built
     * with the four-argument constructor only if those two values are 0 there too.
     */
    public ColorEntity(int type, int color0) {
        this.type = type;
        this.color0 = color0;
    }

    public ColorEntity(int type, int color0, int color1, int orientation) {
        this.type = type;
        this.color0 = color0;
        this.color1 = color1;
        this.orientation = orientation;
    }

    /**
     * All four fields take part, and setters change them. An entity must not be mutated while it
     * sits in a hash-based collection, or it can no longer be found there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorEntity)) {
            return false;
        }
        ColorEntity other = (ColorEntity) o;
        return type == other.type && color0 == other.color0 && color1 == other.color1 && orientation == other.orientation;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual 31 multiplier, so equal objects
        // always hash alike. int overflow simply wraps around.
        return ((type * 31 + color0) * 31 + color1) * 31 + orientation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getColor0() {
        return color0;
    }

    public void setColor0(int color0) {
        this.color0 = color0;
    }

    public int getColor1() {
        return color1;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
