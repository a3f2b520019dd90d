/*
 * Lets the user pick a color on a ColorPickerView, shows each picked color on the rlColor swatch
 * and posts it with its picker position as a ColorChangeEvent on AppBus. createBinding supplies
 * the layout binding that onInitView then wires up.
 */
package com.prisario.videoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.ColorChangeEvent;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentColorLayoutBinding;
import com.prisario.videoeditor.view.seekbar.ColorPickerView;

public class ColorFragment extends ViewBindingFragment<FragmentColorLayoutBinding> {

    @Override
    protected void onInitView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {

        // Only onColorChanged does work; the start and end callbacks are empty, so an event goes
        // out on every color change the picker reports.
        binding.colorPickView.setOnColorPickerChangeListener(new ColorPickerView.ColorChangeListener() {
            @Override
            public void onStartColorChange(ColorPickerView colorPickerView) {
            }

            @Override
            public void onColorChanged(ColorPickerView colorPickerView, int color, int position) {
                // Preview is updated before posting so the swatch matches the color any subscriber
                // receives; position travels with the event unchanged.
                binding.rlColor.setColor(color);
                AppBus.getInstance().post(new ColorChangeEvent(color, position));
            }

            @Override
            public void onEndColorChange(ColorPickerView colorPickerView) {
            }
        });

        // The reset listener does nothing, so a reset neither updates the swatch nor posts an
        // event.
        binding.colorPickView.setOnResetListener(new ColorPickerView.OnResetListener() {
            @Override
            public void onReset(ColorPickerView colorPickerView) {
            }
        });
    }

    @Override
    public @NonNull
    FragmentColorLayoutBinding createBinding(@NonNull LayoutInflater inflater) {
        return FragmentColorLayoutBinding.inflate(inflater);
    }
}
