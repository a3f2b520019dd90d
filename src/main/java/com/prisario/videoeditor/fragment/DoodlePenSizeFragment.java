/*
 * Sets the doodle brush size and, when the layout includes a color picker, the brush color. Size
 * changes update sizeText and post a DoodlePenEvent tagged DoodlePen.BRUSH. Color changes update
 * colorPreview, post a ColorSelectEvent and save the color and picker position under the same
 * preference keys that DoodleColorFragment uses. Once the listeners are set, a runnable posted on
 * the picker restores the saved position and swatch color, and the up and down buttons step the
 * size picker through onClick.
 */
package com.prisario.videoeditor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.ColorSelectEvent;
import com.prisario.videoeditor.Event.DoodlePenEvent;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.DoodleColorFragmentLayoutBinding;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import com.prisario.videoeditor.view.doodle.DoodlePen;
import com.prisario.videoeditor.view.seekbar.ColorPickerView;
import com.prisario.videoeditor.view.seekbar.SizePickerView;

import photo.video.maker.music.slideshow.R;

public class DoodlePenSizeFragment extends ViewBindingFragment<DoodleColorFragmentLayoutBinding> implements View.OnClickListener {

    @Override
    protected void onInitView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Both buttons use this fragment as their listener, and onClick picks the action by view
        // id.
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
                Log.i("test", "scale:" + value);

                // The label is value times 50 truncated to int, so 0.2 gives 10. The event carries
                // the unscaled value with the BRUSH mode, which is what sets it apart from the
                // eraser's DoodlePenEvent.
                binding.sizeText.setText("" + (int) (value * 50));
                AppBus.getInstance().post(new DoodlePenEvent(value, DoodlePen.BRUSH));
            }
        });

        // Some layout variants have no color picker
        if (binding.colorPickView == null) {
            // Returning here skips all the color listeners and the restore, so in this layout only
            // size changes are handled.
            return;
        }
        binding.colorPickView.setOnColorPickerChangeListener(new ColorPickerView.ColorChangeListener() {
            @Override
            public void onStartColorChange(ColorPickerView colorPickerView) {
            }

            @Override
            public void onColorChanged(ColorPickerView colorPickerView, int color, int position) {
                binding.colorPreview.setColor(color);
                AppBus.getInstance().post(new ColorSelectEvent(color));
                SharedPreferencesUtil.putInt("doodle_color", color);
                // The position is stored next to the color so the restore runnable can move the
                // picker back as well as the swatch.
                SharedPreferencesUtil.putInt("doodle_color_location", position);
            }

            @Override
            public void onEndColorChange(ColorPickerView colorPickerView) {
            }
        });

        // Forwards only a preview-ready callback whose picker color is not -1; the value parameter
        // is unused and the color is read from the view.
        binding.colorPickView.setReadyListener(new ColorPickerView.ColorReadyListener() {
            @Override
            public void onColorReady(ColorPickerView view, boolean isPreview, int value) {
                if (isPreview && view.getColor() != -1) {
                    binding.colorPreview.setColor(view.getColor());
                    AppBus.getInstance().post(new ColorSelectEvent(view.getColor()));
                }
            }
        });

        // Restore the last saved picker position and color once the picker is laid out
        binding.colorPickView.post(new Runnable() {
            @Override
            public void run() {
                // A missing key yields -1 and skips that step, so position and color are restored
                // independently; no event is posted from here.
                int pos = SharedPreferencesUtil.getInt("doodle_color_location", -1);
                if (pos != -1) {
                    binding.colorPickView.setCurX(pos);
                }
                int color = SharedPreferencesUtil.getInt("doodle_color", -1);
                if (color != -1) {
                    binding.colorPreview.setColor(color);
                }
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
            // Ids other than up_size and down_size fall through to here and do nothing.
            default:
                break;
        }
    }

    @Override
    public @NonNull
    DoodleColorFragmentLayoutBinding createBinding(@NonNull LayoutInflater inflater) {
        return DoodleColorFragmentLayoutBinding.inflate(inflater);
    }
}
