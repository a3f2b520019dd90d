/*
 * Forwards each size chosen on the text-size picker to AppBus as a FloatValueEvent, ignoring the
 * start and stop of tracking.
 */
package com.prisario.videoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.FloatValueEvent;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentFontsizeLayoutBinding;
import com.prisario.videoeditor.view.seekbar.TextSizePickerView;

public class FontSizeFragment extends ViewBindingFragment<FragmentFontsizeLayoutBinding> {

    @Override
    @NonNull
    public FragmentFontsizeLayoutBinding createBinding(@NonNull LayoutInflater inflater) {
        return FragmentFontsizeLayoutBinding.inflate(inflater);
    }

    @Override
    protected void onInitView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        bindTextSizeListener();
    }

    private void bindTextSizeListener() {
        binding.textSizePicker.setTextSizeChangeListener(new TextSizePickerView.OnTextSizeChangeListener() {
            @Override
            public void onSizeChanged(float textSize) {
                // A new event is posted for each onSizeChanged call, so listeners receive every
                // intermediate value while the user drags, not only the final size.
                AppBus.getInstance().post(new FloatValueEvent(textSize));

            }

            @Override
            public void onStartTracking() {

            }

            @Override
            public void onStopTracking() {

            }
        });

    }

}
