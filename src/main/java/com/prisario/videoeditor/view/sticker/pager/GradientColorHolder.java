/*
 * Creates and binds the round colour cells used by both colour adapters. create builds a plain
 * View 32dp square with 4dp margins, bind paints it with an oval GradientDrawable, and a tap sends
 * the bound colour through ColorNullHolder.deliver to the owning adapter.
 */
package com.prisario.videoeditor.view.sticker.pager;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.entity.ColorEntity;
import com.prisario.videoeditor.utils.DensityUtil;

/** A colour cell: one colour, or a gradient when color1 is set. A tap hands the colour to its adapter. */
public class GradientColorHolder extends RecyclerView.ViewHolder {
    private ColorEntity color;

    public GradientColorHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> ColorNullHolder.deliver(this, color));
    }

    static GradientColorHolder create(ViewGroup parent) {
        View cell = new View(parent.getContext());
        int size = DensityUtil.dpToPx(parent.getContext(), 32f);
        int margin = DensityUtil.dpToPx(parent.getContext(), 4f);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        cell.setLayoutParams(lp);
        return new GradientColorHolder(cell);
    }

    public void bind(ColorEntity color) {
        this.color = color;
        GradientDrawable drawable;
        // A color1 of 0 means no second colour, so fully transparent black can't end a gradient
        // and the cell shows color0 alone.
        if (color.getColor1() != 0) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{color.getColor0(), color.getColor1()});
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(color.getColor0());
        }
        // Each bind makes a new drawable, so recycled cells never share one; OVAL rounds the
        // square cell.
        drawable.setShape(GradientDrawable.OVAL);
        itemView.setBackground(drawable);
    }
}
