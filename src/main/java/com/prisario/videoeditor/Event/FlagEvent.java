/*
 * Wraps one boolean flag, set at construction and read through getFlag.
 */
package com.prisario.videoeditor.Event;

public class FlagEvent {
    boolean flag;
    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
