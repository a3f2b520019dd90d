/*
 * Controls the eraser size. Changes on the size picker are shown as a number in sizeText and
 * posted on AppBus as a DoodlePenEvent tagged DoodlePen.ERASER. The up and down buttons step the
 * picker through onClick, and the fragment reuses the pen-size layout binding and reads no
 * arguments.
 */
package com.prisario.videoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.DoodlePenEvent;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.DoodlePensizeFragmentLayoutBinding;
import com.prisario.videoeditor.view.doodle.DoodlePen;
import com.prisario.videoeditor.view.seekbar.SizePickerView;

import photo.video.maker.music.slideshow.R;

public class DoodleEraserFragment extends ViewBindingFragment<DoodlePensizeFragmentLayoutBinding>
        implements View.OnClickListener {


    @Override
    protected void onReadArguments(Bundle arguments) {

    }

    @Override
    protected void onInitView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // This fragment is the click listener for both buttons, and onClick tells them apart by
        // view id.
        binding.upSize.setOnClickListener(this);
        binding.downSize.setOnClickListener(this);
        binding.sizePickView.setTextSizeChangeListener(new SizePickerView.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChangeStart() {

            }

            @Override
            public void onTextSizeChangeEnd() {

            }

            @Override
            public void onTextSizeChanged(float value) {
                // The label shows the value times 50 truncated to int, so 0.5 shows as 25 and 0.33
                // as 16, while the event carries the raw, unscaled value.
                binding.sizeText.setText("" + (int) (value * 50));
                AppBus.getInstance().post(new DoodlePenEvent(value, DoodlePen.ERASER));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_size:
                binding.sizePickView.increase();
                break;
            case R.id.down_size:
                binding.sizePickView.decrease();
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }

    @Override
    public @NonNull
    DoodlePensizeFragmentLayoutBinding createBinding(@NonNull LayoutInflater inflater) {
        return DoodlePensizeFragmentLayoutBinding.inflate(inflater);
    }
}
