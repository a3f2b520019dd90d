/*
 * Holds a bound colour and routes a tap on its view, through the static deliver, to whichever of
 * the two colour adapters owns the holder. GradientColorHolder reuses deliver for its own taps.
 */
package com.prisario.videoeditor.view.sticker.pager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.entity.ColorEntity;

/** The "no colour" cell at the head of a colour list: a tap clears the target's colour. */
public class ColorNullHolder extends RecyclerView.ViewHolder {
    private ColorEntity color;

    public ColorNullHolder(@NonNull View itemView) {
        super(itemView);
        // The lambda reads the color field at click time, so a recycled holder delivers its latest
        // binding.
        itemView.setOnClickListener(v -> deliver(this, color));
    }

    public void bind(ColorEntity color) {
        this.color = color;
    }

    /** Hands a tapped colour to the adapter of the holder. */
    static void deliver(RecyclerView.ViewHolder holder, ColorEntity color) {
        RecyclerView.Adapter<?> adapter = holder.getBindingAdapter();
        // A null colour stops here, before either adapter is reached.
        if (color == null) {
            return;
        }
        // A detached holder, or one owned by another adapter type, reaches neither branch.
        if (adapter instanceof ColorAdapter) {
            ((ColorAdapter) adapter).onColorClick(color);
        } else if (adapter instanceof GradientAdapter) {
            ((GradientAdapter) adapter).onColorClick(color);
        }
    }
}
