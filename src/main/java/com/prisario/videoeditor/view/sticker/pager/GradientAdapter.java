/*
 * Works like ColorAdapter but is filled from ColorType.GRADIENT_COLOR. Every entry is drawn by a
 * GradientColorHolder, and a tap reaches onColorClick through ColorNullHolder.deliver, which tells
 * the two adapters apart by type. TextColorPagerItem registers the consumer only when its
 * initViews created this adapter.
 */
package com.prisario.videoeditor.view.sticker.pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.entity.ColorEntity;
import com.prisario.videoeditor.entity.ColorType;
import com.prisario.videoeditor.utils.ColorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The two-colour gradients of the colour page. */
public class GradientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<ColorEntity> colors = new ArrayList<>();
    private Consumer<ColorEntity> onColorClick;

    public GradientAdapter() {
        // Copied once; later changes in ColorManager are not seen.
        colors.addAll(ColorManager.getInstance(null).getColors(ColorType.GRADIENT_COLOR));
    }

    /** Where a tapped colour goes (the colour page sets it). */
    public void setOnColorClick(Consumer<ColorEntity> onColorClick) {
        this.onColorClick = onColorClick;
    }

    void onColorClick(ColorEntity color) {
        if (onColorClick != null) {
            onColorClick.accept(color);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so the cast to GradientColorHolder in onBindViewHolder always
        // holds.
        return GradientColorHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GradientColorHolder) holder).bind(colors.get(position));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
