package com.prisario.videoeditor.Event;

/**
 * Bus event from the cut bar of the video trimmer: which handle is being dragged.
 */
public class CutStateEvent {

    private final boolean finished;
    private final boolean leftDragging;
    private final boolean rightDragging;

    public CutStateEvent(boolean finished, boolean leftDragging, boolean rightDragging) {
        this.finished = finished;
        this.leftDragging = leftDragging;
        this.rightDragging = rightDragging;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isLeftDragging() {
        return leftDragging;
    }

    public boolean isRightDragging() {
        return rightDragging;
    }
}
