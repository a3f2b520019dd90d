/*
 * Drives the doodle color picker: each color change updates the colorPreview swatch, posts a
 * ColorSelectEvent on AppBus and saves the color and the picker position under doodle_color and
 * doodle_color_location. onInitView calls setupPicker, which installs the change and ready
 * listeners and then schedules a delayed restore of the saved position and swatch color.
 * DoodlePenSizeFragment reads and writes the same two keys, so both screens share the saved
 * choice.
 */
package com.prisario.videoeditor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.ColorSelectEvent;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.DoodleColorFragmentLayoutBinding;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import com.prisario.videoeditor.view.seekbar.ColorPickerView;

public class DoodleColorFragment extends ViewBindingFragment<DoodleColorFragmentLayoutBinding> {

    private void setupPicker() {
        binding.colorPickView.setOnColorPickerChangeListener(new ColorPickerView.ColorChangeListener() {
            @Override
            public void onStartColorChange(ColorPickerView colorPickerView) {
            }

            @Override
            public void onColorChanged(ColorPickerView colorPickerView, int color, int position) {
                binding.colorPreview.setColor(color);
                AppBus.getInstance().post(new ColorSelectEvent(color));
                // Color and position are saved together so the restore below can put back both the
                // slider and the swatch; -1 is the default that means nothing was saved.
                SharedPreferencesUtil.putInt("doodle_color", color);
                SharedPreferencesUtil.putInt("doodle_color_location", position);
            }

            @Override
            public void onEndColorChange(ColorPickerView colorPickerView) {
            }
        });

        // Acts only when isPreview is true and the picker's color is not -1. It then pushes that
        // color to the swatch and the bus without saving it, and it reads the color from the view
        // rather than from value.
        binding.colorPickView.setReadyListener(new ColorPickerView.ColorReadyListener() {
            @Override
            public void onColorReady(ColorPickerView view, boolean isPreview, int value) {
                if (isPreview && view.getColor() != -1) {
                    binding.colorPreview.setColor(view.getColor());
                    AppBus.getInstance().post(new ColorSelectEvent(view.getColor()));
                }
            }
        });

        // Restore the last saved picker position and color after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each key is checked on its own, so a saved position without a saved color, or
                // the reverse, still restores the part that exists. setCurX moves the picker, and
                // the restored color reaches only the swatch because this block posts no event
                // itself.
                int pos = SharedPreferencesUtil.getInt("doodle_color_location", -1);
                if (pos != -1) {
                    binding.colorPickView.setCurX(pos);
                }
                int color = SharedPreferencesUtil.getInt("doodle_color", -1);
                if (color != -1) {
                    binding.colorPreview.setColor(color);
                }
            }
        }, 200);
    }

    @Override
    protected void onInitView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        setupPicker();
    }

    @Override
    public @NonNull
    DoodleColorFragmentLayoutBinding createBinding(@NonNull LayoutInflater inflater) {
        return DoodleColorFragmentLayoutBinding.inflate(inflater);
    }
}
