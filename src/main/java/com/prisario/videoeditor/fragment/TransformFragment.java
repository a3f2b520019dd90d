/*
 * Lets the user straighten a cropped bitmap and skew its perspective, then hands the result back.
 * Three tabs (X, Y, rotate) share one seek bar. Each tab keeps its own angle and matrix. Every
 * change rebuilds resultMatrix as the fit matrix followed by X, then rotation, then Y, and shows
 * it on the GuideImageView. A rotate gesture on the view also drives the rotation tab. On confirm,
 * the view renders the transform at the bitmap's own size on a background executor, and the result
 * goes back on the UI thread.
 */
package com.prisario.videoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.view.editor.transform.GuideImageView;
import com.prisario.videoeditor.activity.CropPhotoActivity;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.base.BaseFragment;
import com.prisario.videoeditor.view.CursorSeekBar;

import photo.video.maker.music.slideshow.R;
import executor.BackgroundExecutor;

public class TransformFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener,
        CursorSeekBar.OnSeekBarChangeListener {

    private BaseActivity activity;
    private GuideImageView guideImageView;
    private Bitmap bitmap;
    /**
     * Fits the bitmap into the view. It is the view's matrix post-scaled by the fit scale and is
     * set in the posted layout runnable, so it stays identity until that runs.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * Displayed size of the image view in pixels, set once the posted layout pass has run. Every
     * pivot and corner point below is taken from these two fields.
     */
    private float width;
    private float height;

    /**
     * Composite shown on screen. It is rebuilt from baseMatrix and the three per-tab matrices on
     * every change, in the same order, so the tabs do not overwrite each other.
     */
    private Matrix resultMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Matrix xMatrix = new Matrix();
    private Matrix yMatrix = new Matrix();
    /**
     * Last angle of each tab, kept so the seek bar can be restored when the user switches back to
     * that tab.
     */
    private float rotateAngle;
    private float yAngle;
    private float xAngle;
    private CursorSeekBar seekBar;
    private TextView angleText;
    private LinearLayout layoutX;
    private LinearLayout layoutY;
    private LinearLayout layoutRotate;
    /**
     * Which of layoutX, layoutY or layoutRotate the seek bar and reset button currently act on.
     */
    private View selectedTab;
    private CropFragment cropFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.vm_fragment_transform;
    }

    @Override
    protected void onInitView(final View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consumed by onTouch so touches on the fragment do not fall through to views behind it.
        view.setOnTouchListener(this);
        if (cropFragment != null) {
            bitmap = ((CropPhotoActivity) cropFragment.requireActivity()).getCropBitmap();
        } else {
            bitmap = ((CropPhotoActivity) activity).getCropBitmap();
        }
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        guideImageView = view.findViewById(R.id.guideImageView);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        angleText = view.findViewById(R.id.tv_angle);
        seekBar = view.findViewById(R.id.transformSeekBar);
        seekBar.setListener(this);

        layoutX = view.findViewById(R.id.layout_x);
        layoutX.setOnClickListener(this);
        ((ImageView) layoutX.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_transform_x);
        ((TextView) layoutX.findViewById(R.id.btn_name)).setText("X");

        layoutY = view.findViewById(R.id.layout_y);
        layoutY.setOnClickListener(this);
        ((ImageView) layoutY.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_transform_y);
        ((TextView) layoutY.findViewById(R.id.btn_name)).setText("Y");

        layoutRotate = view.findViewById(R.id.layout_rotate);
        layoutRotate.setOnClickListener(this);
        ((ImageView) layoutRotate.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_transform_rotate);
        ((TextView) layoutRotate.findViewById(R.id.btn_name)).setText(activity.getString(R.string.p_rotate));

        // X is the starting tab. There is no previously selected tab to untint, so null is passed.
        updateSelectedTab(null, selectedTab = layoutX);

        // Deferred with post so the container has a measured size. Before layout, getWidth and
        // getHeight would be zero.
        guideImageView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout frameLayout = view.findViewById(R.id.layout_center);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideImageView.getLayoutParams();
                float imageRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                float scale;
                // Fits by the limiting side. Example: a 2000x1000 bitmap (ratio 2) in a 1000x800
                // frame (ratio 1.25) takes the first branch, giving width 1000, height 500 and
                // scale 0.5.
                if (imageRatio > frameLayout.getWidth() * 1.0f / frameLayout.getHeight()) {
                    params.width = frameLayout.getWidth();
                    params.height = (int) (frameLayout.getWidth() / imageRatio);
                    scale = params.width * 1.0f / bitmap.getWidth();
                } else {
                    params.height = frameLayout.getHeight();
                    params.width = (int) (frameLayout.getHeight() * imageRatio);
                    scale = params.height * 1.0f / bitmap.getHeight();
                }
                width = params.width;
                height = params.height;
                guideImageView.setLayoutParams(params);
                Matrix matrix = guideImageView.getMatrix();
                baseMatrix.set(matrix);
                baseMatrix.postScale(scale, scale);
                guideImageView.setImageMatrix(baseMatrix);
                guideImageView.setShowGuide(true);
                guideImageView.setImageBitmap(bitmap);
            }
        });
        guideImageView.setOnRotateListener(new GuideImageView.OnRotateListener() {
            @Override
            public void onRotate(float lastAngle) {
                // lastAngle is a delta from the gesture, so it is summed into the running angle.
                rotateAngle += lastAngle;
                // the rotation is limited to +/-25 degrees
                if (rotateAngle > 25) {
                    rotateAngle = 25f;
                } else if (rotateAngle < -25f) {
                    rotateAngle = -25f;
                }
                // A gesture rotation always switches the UI to the rotate tab, so the seek bar
                // shows the angle being changed.
                updateSelectedTab(selectedTab, layoutRotate);
                // Passing false moves the seek bar without reporting the change as coming from the
                // user.
                seekBar.setProgress(rotateAngle, false);
                rotateMatrix.setRotate(rotateAngle, width / 2, height / 2);
                double angle = Math.tan(Math.abs(rotateAngle * Math.PI / 180.0));
                double angle2 = Math.sin(Math.abs(rotateAngle * Math.PI / 180.0));
                double angle3 = Math.cos(Math.abs(rotateAngle * Math.PI / 180.0));
                // scale up so the rotated image still fills the view
                float scale;
                if (width >= height) {
                    // At 0 degrees this gives exactly 1. For a 1000x500 view at 25 degrees:
                    // tan≈0.466, sin≈0.423 and cos≈0.906, so ((1000−233)·0.423 + 500/0.906)/500 ≈
                    // 1.75.
                    scale = (float) (((width - angle * height) * angle2 + height / angle3) / height);
                } else {
                    scale = (float) (((height - angle * width) * angle2 + width / angle3) / width);
                }
                rotateMatrix.postScale(scale, scale, width / 2, height / 2);
                // Same composition order as every other path: fit first, then X, rotation and Y.
                resultMatrix.set(baseMatrix);
                resultMatrix.postConcat(xMatrix);
                resultMatrix.postConcat(rotateMatrix);
                resultMatrix.postConcat(yMatrix);
                guideImageView.setImageMatrix(resultMatrix);
            }
        });
    }

    /**
     * Tints the previously selected tab's icon and label in the neutral colour and the new tab in
     * the primary colour, then records the new tab. Either argument may be null.
     */
    public void updateSelectedTab(View select, View selected) {
        if (select != null) {
            ((ImageView) select.findViewById(R.id.btn_icon)).setColorFilter(new LightingColorFilter(0, getResources().getColor(R.color.vm_image_color)));
            ((TextView) select.findViewById(R.id.btn_name)).setTextColor(getResources().getColor(R.color.vm_image_color));
        }
        if (selected != null) {
            ((ImageView) selected.findViewById(R.id.btn_icon)).setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(activity, R.color.colorPrimary)));
            ((TextView) selected.findViewById(R.id.btn_name)).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        selectedTab = selected;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the whole attachment. onInitView and the click handlers cast it to
        // CropPhotoActivity, so the host must be one.
        activity = (BaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            handleBack();
            ((CropPhotoActivity) activity).showTopLayout();
        } else if (id == R.id.ok_btn) {
            activity.showLoading("");
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Ratio of source pixels to displayed pixels. Example: a 2000-pixel-wide
                    // bitmap shown 1000 wide gives 2, so the on-screen transform is rendered at
                    // full resolution.
                    float scale = bitmap.getWidth() / (float) guideImageView.getWidth();
                    bitmap = guideImageView.createTransformedBitmap(scale, bitmap.getWidth(), bitmap.getHeight());
                    // The result is delivered and the fragment closed on the UI thread, after the
                    // loading indicator shown before the task is dismissed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissLoading();
                            if (cropFragment != null) {
                                cropFragment.setTransformedBitmap(bitmap);
                            } else {
                                ((CropPhotoActivity) activity).setCropBitmap(bitmap);
                            }
                            handleBack();
                        }
                    });
                }
            });
        } else if (id == R.id.btn_reset) {
            // Reset clears only the selected tab's matrix and angle. The other tabs' transforms
            // are kept and recomposed below.
            if (selectedTab == layoutX) {
                xMatrix.reset();
                xAngle = 0;
            }
            if (selectedTab == layoutY) {
                yMatrix.reset();
                yAngle = 0;
            }
            if (selectedTab == layoutRotate) {
                rotateMatrix.reset();
                rotateAngle = 0;
            }
            resultMatrix.set(baseMatrix);
            resultMatrix.postConcat(xMatrix);
            resultMatrix.postConcat(rotateMatrix);
            resultMatrix.postConcat(yMatrix);
            guideImageView.setImageMatrix(resultMatrix);
            // Only the selected tab was cleared, so its angle is now 0.
            seekBar.setProgress(0, false);
        } else if (id == R.id.layout_x) {
            // Re-selecting the current tab does nothing, which avoids resetting the seek bar to
            // the same value.
            if (selectedTab == layoutX) {
                return;
            }
            updateSelectedTab(selectedTab, layoutX);
            // Restores the stored X angle on the shared seek bar without firing onProgressChanged
            // as a user change.
            seekBar.setProgress(xAngle, false);
        } else if (id == R.id.layout_y) {
            if (selectedTab == layoutY) {
                return;
            }
            updateSelectedTab(selectedTab, layoutY);
            seekBar.setProgress(yAngle, false);
        } else if (id == R.id.layout_rotate) {
            if (selectedTab == layoutRotate) {
                return;
            }
            updateSelectedTab(selectedTab, layoutRotate);
            seekBar.setProgress(rotateAngle, false);
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser) {
        // Label shows the angle truncated toward zero, so 12.7 shows as 12°.
        angleText.setText((int) progress + "°");
        // The tab ifs are separate, but selectedTab matches at most one of them, so a change
        // updates only that tab's matrix.
        if (selectedTab == layoutX) {
            xAngle = progress;
            // Horizontal push of the moving edge grows linearly and reaches half the width at 25.
            // The matching vertical spread is tan(angle) times the pushed-out width. Example:
            // width 1000 at 10 gives rx = 200, y = 1200 and yr ≈ 1200·0.176 ≈ 212.
            float rx = Math.abs(progress / 25 * width / 2);
            double y = width + rx;
            double yr = Math.tan(Math.abs(progress * Math.PI / 180)) * y;
            // Corner order is top-left, top-right, bottom-left, bottom-right. dst must use the
            // same order.
            float[] src = new float[]{0, 0, width, 0, 0, height, width, height};
            float[] dst;
            // Positive angles keep the left edge fixed and push the right edge outward while
            // spreading it up and down. Negative angles do the same to the left edge.
            if (progress >= 0) {
                dst = new float[]{0, 0, width + rx, 0 - (float) yr, 0, height, width + rx, height + (float) yr};
            } else {
                dst = new float[]{0 - rx, 0 - (float) yr, width, 0, 0 - rx, height + (float) yr, width, height};
            }
            resultMatrix.set(baseMatrix);
            // src.length >> 1 is 4, so all four corner pairs define a full perspective mapping.
            xMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
            resultMatrix.postConcat(xMatrix);
            resultMatrix.postConcat(rotateMatrix);
            resultMatrix.postConcat(yMatrix);
            guideImageView.setImageMatrix(resultMatrix);
        }
        if (selectedTab == layoutRotate) {
            rotateAngle = progress;
            // Mirrors the gesture path. The angle replaces the stored one instead of adding to it,
            // and the same fill scale is applied around the view centre.
            rotateMatrix.setRotate(progress, width / 2, height / 2);
            double angle = Math.tan(Math.abs(progress * Math.PI / 180.0));
            double angle2 = Math.sin(Math.abs(progress * Math.PI / 180.0));
            double angle3 = Math.cos(Math.abs(progress * Math.PI / 180.0));
            float scale;
            if (width >= height) {
                scale = (float) (((width - angle * height) * angle2 + height / angle3) / height);
            } else {
                scale = (float) (((height - angle * width) * angle2 + width / angle3) / width);
            }
            rotateMatrix.postScale(scale, scale, width / 2, height / 2);
            resultMatrix.set(baseMatrix);
            resultMatrix.postConcat(xMatrix);
            resultMatrix.postConcat(rotateMatrix);
            resultMatrix.postConcat(yMatrix);
            guideImageView.setImageMatrix(resultMatrix);
        }
        if (selectedTab == layoutY) {
            yAngle = progress;
            // Vertical counterpart of the X skew: ry reaches half the height at 25, and xr is
            // tan(angle) times the pushed-out height. Example: height 500 at −25 gives ry = 250
            // and xr ≈ 750·0.466 ≈ 350.
            float ry = Math.abs(progress / 25 * height / 2);
            double y = height + ry;
            double xr = Math.tan(Math.abs(progress * Math.PI / 180)) * y;
            float[] src = new float[]{0, 0, width, 0, 0, height, width, height};
            float[] dst;
            // Positive angles keep the bottom edge fixed and lift and widen the top edge. Negative
            // angles push the bottom edge down and widen it instead.
            if (progress >= 0) {
                dst = new float[]{0 - (float) xr, 0 - ry, width + (float) xr, 0 - ry, 0, height, width, height};
            } else {
                dst = new float[]{0, 0, width, 0, 0 - (float) xr, height + ry, width + (float) xr, height + ry};
            }
            resultMatrix.set(baseMatrix);
            yMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
            resultMatrix.postConcat(xMatrix);
            resultMatrix.postConcat(rotateMatrix);
            resultMatrix.postConcat(yMatrix);
            guideImageView.setImageMatrix(resultMatrix);
        }
    }

    /**
     * Nothing is done when a drag ends, because each intermediate value is already applied in
     * onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {

    }

}
