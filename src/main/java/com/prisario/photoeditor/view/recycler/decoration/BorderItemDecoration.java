/*
 * Adds a border of borderSize pixels around and between the items of a RecyclerView.
 * getItemOffsets reserves that space around each item, and onDraw paints lines into it with paint.
 * Both methods read the same two fields, and onDraw draws nothing while paint is null.
 */
package com.prisario.photoeditor.view.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BorderItemDecoration extends RecyclerView.ItemDecoration {

    private int borderSize;
    private Paint paint;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Uses the layout position rather than the adapter position, so the first and last cases
        // follow what is currently laid out.
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Assumes an adapter is attached; with none, getAdapter() returns null and this line
        // throws.
        int totalCount = parent.getAdapter().getItemCount();
        int space = borderSize;
        // A lone item is both first and last, so it gets the full border on every side.
        if (totalCount == 1) {
            outRect.set(space, space, space, space);
            return;
        }
        // Neighbouring items each reserve half a border, so the gap between them adds up to one
        // border. With borderSize 10, the first item's bottom 5 plus the next item's top 5 make
        // 10. With an odd size such as 9, integer division gives 4 + 4 = 8.
        if (itemPosition == 0) {
            outRect.set(space, space, space, space / 2);
        } else if (itemPosition == totalCount - 1) {
            outRect.set(space, space / 2, space, space);
        } else {
            outRect.set(space, space / 2, space, space / 2);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int count = parent.getChildCount();
        // This top line is drawn only when paint is set, like the lines below.
        if (paint != null) {
            c.drawRect(left, 0, right, borderSize, paint);
        }
        for (int index = 0; index < count; index++) {
            View child = parent.getChildAt(index);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // childTop sits one border below the child's bottom margin, so the strip drawn from
            // childTop - borderSize to childTop fills the space directly under the child.
            int childTop = child.getBottom() + lp.bottomMargin + borderSize;
            int childLeft = child.getRight() + lp.rightMargin;
            int childRight = childLeft + borderSize;
            if (paint != null) {
                c.drawRect(left, childTop - borderSize, right, childTop, paint);
                // The left strip runs from x = 0 and has the same bounds for every child.
                c.drawRect(0, top, borderSize, bottom, paint);
                // A vertical strip of borderSize width sits just right of the child's right margin
                // and spans the full padded height.
                c.drawRect(childLeft, top, childRight, bottom, paint);
            }
        }

    }
}
