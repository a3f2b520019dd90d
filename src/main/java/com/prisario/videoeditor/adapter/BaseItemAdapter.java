/*
 * Generic base adapter that holds a list of items of type E and leaves the row content to holder
 * subclasses. A full bind stores the item and calls bindData and then updateState. A bind whose
 * payloads include "state" calls only updateState, so callers can refresh state without redrawing
 * content. Each holder routes clicks on its root view back through its adapter to an optional
 * OnItemClickListener.
 */
package com.prisario.videoeditor.adapter;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listener.OnItemClickListener;

import java.util.List;

import media.view.CollectionUtils;

/**
 * 适配器基类
 */
public abstract class BaseItemAdapter<E, T extends BaseItemAdapter.BaseItemHolder<E>> extends RecyclerView.Adapter<T> {
    protected final LayoutInflater inflater;
    private final Point defaultSize;
    protected List<E> items;
    protected OnItemClickListener<E> listener;

    public BaseItemAdapter(LayoutInflater layoutInflater) {
        inflater = layoutInflater;
        defaultSize = new Point(-1, -1);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        // The items list must be set through setItems before any bind, because it is read directly
        // here.
        E item = items.get(position);
        holder.bind(item);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position, @NonNull List<Object> payloads) {
        // Without the "state" payload, super falls back to the full two-argument bind. With it,
        // only updateState runs, and it relies on the item stored by the last full bind.
        if (!payloads.contains("state")) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        holder.updateState();
    }

    /**
     * Clicks are silently dropped while no listener is set.
     */
    protected void dispatchClick(E item, View view, int position) {
        if (listener != null) {
            listener.onItemClick(item, view, position);
        }
    }

    protected void onDataChanged() {

    }

    /**
     * The list is stored by reference. Rows are notified first, and then the onDataChanged hook
     * runs.
     */
    public void setItems(List<E> list) {
        this.items = list;
        notifyDataSetChanged();
        onDataChanged();
    }

    public void setListener(OnItemClickListener<E> itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(this.items);
    }

    /**
     * item ViewHolder
     */
    public abstract static class BaseItemHolder<E> extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final BaseItemAdapter<E, ? extends BaseItemHolder<E>> adapter;
        public E item;

        public BaseItemHolder(@NonNull BaseItemAdapter<E, ? extends BaseItemHolder<E>> baseItemAdapter, @NonNull View view) {
            super(view);
            this.adapter = baseItemAdapter;
            // The holder itself handles clicks on the row's root view.
            view.setOnClickListener(this);
        }

        public abstract void bindData(E e);

        public abstract void updateState();

        /**
         * The item is stored before bindData runs, so bindData, updateState and onClick all see
         * the current item.
         */
        public final void bind(E item) {
            this.item = item;
            bindData(item);
            updateState();
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // getBindingAdapterPosition returns NO_POSITION (-1) if the holder is no longer bound
            // to a position, and that value is passed through unchanged.
            this.adapter.dispatchClick(this.item, view, getBindingAdapterPosition());
        }
    }
}
