/*
 * Adapts a sectioned RecyclerView base class to a MediaAdapterProxy, which supplies the section
 * titles, counts, the item-to-section mapping, and item holder creation and binding. This class
 * adds the header check state and partial rebinds. Selection state comes from the base class
 * through getSelectionState(). A header's check shows whether every item in its section is
 * selected. Partial updates arrive as string payloads, so a row can refresh one aspect without a
 * full bind.
 */
package com.prisario.videoeditor.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.utils.DebugLog;

import com.prisario.videoeditor.activity.MediaListListener;
import com.prisario.videoeditor.view.selection.HeaderViewHolder;
import com.prisario.videoeditor.view.selection.SimpleSectionedAdapter;

import java.util.List;

/**
 * Adapter that displays items in sections
 */
public class MediaRecyclerAdapter extends SimpleSectionedAdapter<MediaAdapterProxy.MyViewHolder> {
    protected MediaAdapterProxy proxy;

    /**
     * Reported to the base class through isSelectMode(); setSelectMode changes it without
     * notifying, so the caller must refresh the list for the change to show.
     */
    protected boolean selectMode;

    public MediaRecyclerAdapter(MediaAdapterProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    protected String getSectionTitle(int position) {
        return proxy.getSectionTitle(position);
    }

    @Override
    protected int getSectionCount() {
        return proxy.getSectionCount();
    }

    @Override
    protected int getSectionForItem(int itemIndex) {
        return proxy.getSectionForItem(itemIndex);
    }

    @Override
    protected int getHeaderCount() {
        return proxy.getHeaderCount();
    }

    @Override
    public int getMediaItemCount() {
        return proxy.getItemCount();
    }

    @Override
    protected void bindHeader(HeaderViewHolder holder, int position) {
        super.bindHeader(holder, position);
        // The header check is driven only when the proxy's activity implements MediaListListener.
        if (proxy.activity instanceof MediaListListener) {
            holder.getCheckView().setSelected(proxy.isItemSelected(position, getSelectionState()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void onSectionSelected(String section, boolean selected) {
        if (proxy.getSectionListener() != null) {
            proxy.getSectionListener().onSectionSelected(section, selected);
        }
    }

    @Override
    protected boolean isSelectMode() {
        return selectMode;
    }


    @Override
    protected void bindItem(MediaAdapterProxy.MyViewHolder holder, int section, int position) {
        proxy.bindItem(holder, section, position);
    }

    @Override
    protected MediaAdapterProxy.MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return proxy.createItemViewHolder(parent, viewType);
    }

    public void setItemListener(MediaAdapterProxy.ItemEventListener itemListener) {
        proxy.setItemListener(itemListener);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void updateHeaderSelection(HeaderViewHolder holder) {
        // NO_POSITION means the holder is not laid out, so only an error is logged.
        int position = holder.getLayoutPosition();
        if (position != RecyclerView.NO_POSITION) {
            if (getSelectionState() == null || position >= getSelectionState().length) return;
            String section = getSectionTitle(getSectionOfPosition(position));
            if (proxy.sectionCounts != null) {
                if (proxy.sectionCounts.get(section) != null) {
                    if (proxy.sectionItems.get(section) != null) {
                        // The check is on when the section's selected count reaches its item
                        // count: with 5 items, 5 selected checks it and 3 selected clears it. A
                        // section missing from either map leaves the check untouched.
                        holder.getCheckView().setSelected(proxy.sectionCounts.get(section) >= proxy.sectionItems.get(section).size());
                    }
                }
            }
        } else {
            DebugLog.error("HeaderViewHolder", "updateSelecting failed, position is illegal");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof MediaAdapterProxy.MyViewHolder) {
            // Each payload key is tested separately, so a call carrying several keys applies every
            // matching update; "sections" rebinds the header fully.
            if (payloads.contains("select")) {
                ((MediaAdapterProxy.MyViewHolder) holder).updateSelection();
            }
        }
        if (holder instanceof HeaderViewHolder) {
            if (payloads.contains("sections")) {
                super.onBindViewHolder(holder, position);
            }
        }
        if (holder instanceof MediaAdapterProxy.MyViewHolder) {
            if (payloads.contains("scale_type")) {
                ((MediaAdapterProxy.MyViewHolder) holder).updateScaleType();
            }
        }
        if (holder instanceof MediaAdapterProxy.MyViewHolder) {
            if (payloads.contains("span_count")) {
                ((MediaAdapterProxy.MyViewHolder) holder).updateSpanCount();
            }
        }
        // Only an empty payload list, which RecyclerView uses for a full rebind, is passed to the
        // base class.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
