/*
 * Dialog that lets the user type a crop result width and height, checks them against limits and
 * reports accepted values to a listener. Both fields start with the initial size; when the crop
 * view has a fixed aspect ratio, editing one field rewrites the other from that ratio, and the
 * widthEditing and heightEditing flags stop the two watchers from feeding each other. Tapping a
 * field opens the keyboard, cancel dismisses, and OK parses both fields and either shows a toast
 * naming the allowed range or calls onSizeSet and dismisses.
 */
package com.prisario.videoeditor.view.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.videoeditor.view.crop.CropImageView;

import photo.video.maker.music.slideshow.R;

import util.KeyboardUtil;
import toast.ToastUtils;

public class CropSizeDialog extends BaseDialog implements View.OnClickListener {
    private AppCompatEditText etWidth;
    private AppCompatEditText etHeight;
    private int maxWidth;
    private int maxHeight;
    private int initialWidth;
    private int initialHeight;
    private CropImageView cropImageView;
    /**
     * Set while a watcher writes into the other field; that write fires the other watcher at once,
     * which sees this flag and skips its own recalculation, so the fields do not bounce values
     * back and forth.
     */
    private boolean widthEditing;
    private boolean heightEditing;
    private OnSizeSetListener sizeListener;

    public CropSizeDialog(@NonNull Activity activity, int maxWidth, int maxHeight, int initialWidth, int initialHeight, CropImageView cropImageView) {
        super(activity);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.initialWidth = initialWidth;
        this.initialHeight = initialHeight;
        this.cropImageView = cropImageView;
    }


    @Override
    protected void onContentViewInflated(View contentView) {
        etWidth = (AppCompatEditText) contentView.findViewById(R.id.et_width);
        etHeight = (AppCompatEditText) contentView.findViewById(R.id.et_height);
        // These setText calls run before the text watchers are attached, so filling in the initial
        // size triggers no ratio recalculation.
        etWidth.setText(String.valueOf(initialWidth));
        etHeight.setText(String.valueOf(initialHeight));

        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);
        etWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                widthEditing = true;
                String text = s.toString().trim();
                if (text.length() == 0) {
                    // An empty field counts as 0, so clearing the width sets the height to 0 under
                    // a fixed ratio instead of failing to parse.
                    text = "0";
                }
                if (cropImageView.isFixAspectRatio() && !heightEditing) {
                    Pair<Integer, Integer> ratios = cropImageView.getAspectRatio();
                    // Example: a 16:9 ratio and a width of 1920 gives 1920 / 1.7778 ≈ 1080; adding
                    // 0.5 before the int cast rounds to the nearest whole pixel.
                    float ratio = ratios.first * 1.0f / ratios.second;
                    etHeight.setText(String.valueOf((int) ((Integer.parseInt(text) / ratio) + 0.5f)));
                }
                widthEditing = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                heightEditing = true;
                String text = s.toString().trim();
                if (text.length() == 0) {
                    text = "0";
                }
                if (cropImageView.isFixAspectRatio() && !widthEditing) {
                    Pair<Integer, Integer> ratios = cropImageView.getAspectRatio();
                    float ratio = ratios.first * 1.0f / ratios.second;
                    // The inverse of the width watcher: height times the ratio, rounded by adding
                    // 0.5 and truncating, e.g. 1080 at 16:9 gives 1920.
                    etWidth.setText(String.valueOf((int) ((Integer.parseInt(text) * ratio) + 0.5f)));
                }
                heightEditing = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through the width field on every dismiss path, including cancel and a
        // successful OK.
        KeyboardUtil.hideSoftInput(etWidth, activity);
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vm_dialog_crop_size;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_width) {
            KeyboardUtil.showSoftInput(etWidth, activity);
        } else if (id == R.id.et_height) {
            KeyboardUtil.showSoftInput(etHeight, activity);
        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            int width = 0;
            int height = 0;
            // If a field does not parse, any value not yet read stays 0; a bad width leaves both
            // at 0, which the range check below rejects unless the minimum width is 0.
            try {
                width = Integer.parseInt(etWidth.getText().toString());
                height = Integer.parseInt(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Width is checked before height, so only one toast appears even when both are out of
            // range; each message shows the allowed range as min*max.
            if (width > maxWidth || width < cropImageView.getMinCropResultWidth()) {
                ToastUtils.showToast(activity, activity.getString(R.string.crop_set_width_failed, cropImageView.getMinCropResultWidth() + "*" + maxWidth));
            } else if (height > maxHeight || height < cropImageView.getMinCropResultHeight()) {
                ToastUtils.showToast(activity, activity.getString(R.string.crop_set_height_failed, cropImageView.getMinCropResultHeight() + "*" + maxHeight));
            } else {
                // The dialog closes after a valid size whether or not a listener was set.
                if (sizeListener != null) {
                    sizeListener.onSizeSet(width, height);
                }
                dismiss();
            }
        }
    }

    public void setSizeListener(OnSizeSetListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public interface OnSizeSetListener {
        void onSizeSet(int width, int height);
    }
}
