/*
 * Watches the current adapter through one data observer. On each count-changing notification,
 * adapter swap or empty-view change, it shows either the list or the empty view, never both once
 * an empty view is set.
 */
package com.prisario.videoeditor.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView that shows an empty view instead of itself while its adapter has no items. */
public class GalleryRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * One shared observer instance, so it can be unregistered from the same adapter it was
     * registered with.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(@NonNull Context context) {
        super(context);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering from the old adapter stops that adapter's updates from toggling this view
        // after the swap.
        Adapter<?> old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Applies the new adapter's count at once, because registering fires no callback.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // Having no adapter counts as empty.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        // Both visibilities are set here, so any visibility set on the list elsewhere is
        // overwritten on the next update.
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
