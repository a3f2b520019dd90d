/*
 * The owning view passes every touch event from its dispatchTouchEvent to
 * handleDispatchTouchEvent, and a parent asks handleInterceptEvent from onInterceptTouchEvent. The
 * state goes from IDLE to DOWN on a press, to DRAGGING or CROSS_AXIS once the finger passes the
 * slop, and back to IDLE on up or cancel. The child side drives its parent's interception through
 * requestDisallowInterceptTouchEvent.
 */
package nestscroll;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Touch bookkeeping shared by nested scrolling views: follows a gesture from down to up, decides
 * once it moved past the touch slop whether it is a drag along the view's axis, and tells whether
 * the view itself can still scroll that way. A child view then keeps the gesture from its parents
 * while it can scroll; a parent view takes it only then.
 */
public class NestScrollHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWN = 1;
    public static final int STATE_CROSS_AXIS = 2;
    public static final int STATE_DRAGGING = 3;

    private final boolean vertical;
    private final boolean child;
    private final View view;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    /** Sign of the last move along the axis: negative = finger moving up/left. */
    private float lastDelta;
    private int touchState = STATE_IDLE;

    public NestScrollHelper(boolean vertical, boolean child, View view) {
        this.vertical = vertical;
        this.child = child;
        this.view = view;
        // The slop is in pixels for this display, and a move must exceed it before the gesture is
        // classified.
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public int getTouchState() {
        return touchState;
    }

    /** True when the view can scroll further in the direction of the drag. */
    public boolean canScrollSelf() {
        // A finger moving up or left (negative delta) scrolls the content toward its end, so
        // direction 1 is checked; otherwise -1 checks toward the start. Before any move, lastDelta
        // is 0, which asks about -1.
        int direction = lastDelta < 0 ? 1 : -1;
        return vertical ? view.canScrollVertically(direction) : view.canScrollHorizontally(direction);
    }

    public void handleDispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                lastDelta = 0;
                touchState = STATE_DOWN;
                if (child) {
                    // A child claims the gesture at once so that no parent intercepts during the
                    // slop; later moves may hand it back.
                    disallowParent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float along = vertical ? ev.getY() - lastY : ev.getX() - lastX;
                // A zero step keeps the previous direction, so a pause in the finger does not
                // reset it.
                if (along != 0) {
                    lastDelta = along;
                }
                lastX = ev.getX();
                lastY = ev.getY();
                // Classification happens once per gesture, because the state never returns to DOWN
                // before an up or cancel.
                if (touchState == STATE_DOWN) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Distances are measured from the down point, not from the last event.
                    // Example: with a slop of 16 on a vertical view, dx 5 and dy 20 give DRAGGING,
                    // and dx 20 and dy 5 give CROSS_AXIS. A tie, dx equal to dy, also goes to
                    // CROSS_AXIS.
                    if (Math.max(dx, dy) > touchSlop) {
                        touchState = (vertical ? dy > dx : dx > dy) ? STATE_DRAGGING : STATE_CROSS_AXIS;
                    }
                }
                if (child && touchState == STATE_DRAGGING) {
                    // Rechecked on every move: while the view can still scroll the way the finger
                    // goes, the parent stays locked out. At the edge, the parent may take over.
                    disallowParent(canScrollSelf());
                } else if (child && touchState == STATE_CROSS_AXIS) {
                    // A move across the view's axis is left to the parent.
                    disallowParent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = STATE_IDLE;
                if (child) {
                    // Released so the next gesture starts with the parent free.
                    disallowParent(false);
                }
                break;
        }
    }

    /** For a parent: take the gesture once it is a drag the parent can follow; null leaves it to the view. */
    public Boolean handleInterceptEvent(MotionEvent event) {
        // Before the drag is classified, or for a cross-axis move, null means no decision here.
        if (touchState != STATE_DRAGGING) {
            return null;
        }
        return canScrollSelf();
    }

    private void disallowParent(boolean disallow) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
