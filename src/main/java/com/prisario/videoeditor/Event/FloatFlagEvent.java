/*
 * Bundles a float value with a boolean flag; the constructor fixes both, and after that they are
 * only read.
 */
package com.prisario.videoeditor.Event;

public class FloatFlagEvent {
    float value;
    boolean flag;

    public FloatFlagEvent(float value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    public float getValue() {
        return value;
    }

    public boolean getFlag() {
        return flag;
    }
}
