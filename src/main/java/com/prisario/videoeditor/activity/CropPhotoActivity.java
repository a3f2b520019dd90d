/*
 * Runs a photo crop screen: the source image is decoded off the main thread and shown in a
 * CropImageView, where the user picks a fixed or free aspect ratio, types an exact size, rotates
 * or flips. Two paths leave the crop view and both end in onCropImageComplete, told apart by
 * returnCropResult. OK saves the crop to a file URI and returns its path, plus the crop rectangle
 * when it is not the whole image, to the caller. Transform keeps the cropped bitmap in memory and
 * stacks a TransformFragment over the screen, hiding the top bar until back is pressed.
 */
package com.prisario.videoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import config.AppConfig;

import media.view.BitmapLoader;
import com.prisario.videoeditor.utils.DebugLog;

import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.base.BaseFragment;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.fragment.TransformFragment;
import com.prisario.videoeditor.utils.AndroidUtil2;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.PathUtil;
import com.prisario.videoeditor.view.crop.CropImageView;
import com.prisario.videoeditor.view.dialog.CropSizeDialog;

import java.io.File;

import kotlin.Unit;

import photo.video.maker.music.slideshow.R;

import com.prisario.videoeditor.utils.ScreenUtil;
import toast.ToastUtils;

public class CropPhotoActivity extends BaseActivity implements View.OnClickListener, CropImageView.OnCropWindowSizeChangeListener, CropImageView.OnCropImageCompleteListener {
    /**
     * Taken when the activity object is built, so each onResume can log the milliseconds elapsed
     * since then.
     */
    long createTime = System.currentTimeMillis();
    /**
     * Size of the decoded bitmap, set in onBitmapLoaded and handed to CropSizeDialog as the
     * largest size the user can type.
     */
    private int imageWidth;
    private int imageHeight;
    private CropImageView cropImageView;
    // Last selected ratio layout
    private LinearLayout selectedRatioButton;
    /**
     * Latest crop window size reported by the view, or typed through the size dialog; the ratio
     * switch locks the aspect to these values.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * Set only by the OK button, so onCropImageComplete returns a result to the caller instead of
     * opening the transform fragment.
     */
    private boolean returnCropResult;
    private ImageView ratioSwitch;
    private boolean fromStickerGallery;
    private TextView cropSizeText;
    private CropSizeDialog sizeDialog;
    /**
     * Cropped bitmap kept for the transform fragment, read back through getCropBitmap.
     */
    private Bitmap bitmap;
    private LinearLayout topLayout;
    @ColorInt
    private int primaryColor;

    /**
     * Runs on the IO dispatcher; decodes the CROP_PATH extra with the rotation extra (default 0),
     * bounded by the configured maximum width and height.
     */
    private Bitmap loadSourceBitmap() {
        return BitmapLoader.decodeBitmap(getIntent().getStringExtra("CROP_PATH"), getIntent().getIntExtra("rotation", 0),
                AppConfig.maxWidth, AppConfig.maxHeight);
    }

    private void restoreCropRect() {
        this.cropImageView.updateCropRect();
    }

    /**
     * Callback for the background decode; returns Unit because it is passed to a Kotlin function.
     * A null bitmap means the file could not be read, so the screen shows a toast and closes.
     */
    private Unit onBitmapLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast(this, getString(R.string.file_not_exist));
            finish();
            return Unit.INSTANCE;
        }

        cropImageView.setImageBitmap(bitmap);
        // A crop rectangle from an earlier crop is restored, so reopening the screen starts from
        // the previous selection.
        Rect cropRect = getIntent().getParcelableExtra("CROP_BITMAP_SIZE");

        if (cropRect != null) {
            this.cropImageView.setCropRect(cropRect);
            // updateCropRect is queued on the view's message queue rather than called at once, so
            // it runs on a later turn of the main thread after setImageBitmap and setCropRect have
            // been handled.
            cropImageView.post(this::restoreCropRect);
        }

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        return Unit.INSTANCE;
    }

    /**
     * Expects the icon as child 0 and the label as child 1; both get the primary color when
     * selected and grey otherwise.
     */
    private void setRatioButtonSelected(LinearLayout layout, boolean selected) {
        AppCompatImageView icon = (AppCompatImageView) layout.getChildAt(0);
        int color = selected ? primaryColor : 0xff8e8e8e;
        icon.setColorFilter(color);
        TextView text = (TextView) layout.getChildAt(1);
        text.setTextColor(color);
        layout.setSelected(selected);
    }

    /**
     * Same as initRatioButtonText but with the label from a string resource.
     */
    private void initRatioButtonRes(LinearLayout layout, @DrawableRes int iconId, @StringRes int textId) {
        AppCompatImageView icon = layout.findViewById(R.id.btn_icon);
        icon.setImageResource(iconId);
        TextView text = layout.findViewById(R.id.btn_name);
        text.setText(textId);
        layout.setOnClickListener(this);
    }

    private void initRatioButtonText(LinearLayout layout, @DrawableRes int iconId, String textStr) {
        AppCompatImageView icon = layout.findViewById(R.id.btn_icon);
        icon.setImageResource(iconId);
        TextView text = layout.findViewById(R.id.btn_name);
        text.setText(textStr);
        layout.setOnClickListener(this);
    }

    /**
     * Reached after either saveAsync (OK) or getCroppedImageAsync (transform), both on
     * cropImageView.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (returnCropResult) {
            if (isFinishing()) {
                return;
            }
            // Any error in the crop result is reported as RESULT_CANCELED, but the intent with the
            // path is still set.
            int resultCode = result.getError() == null ? RESULT_OK : RESULT_CANCELED;
            Intent intent = new Intent();
            intent.putExtra("CROP_PATH", result.getUri().getPath());
            Rect rect = result.getCropRect();
            // The rectangle is sent only when it is not the whole original bitmap: for a 1080x1920
            // bitmap, a rect of (0,0,1080,1920) is left out and the caller gets no
            // CROP_BITMAP_SIZE extra.
            if (rect.left != 0 || rect.top != 0 || rect.right != result.getOriginalBitmap().getWidth() || rect.bottom != result.getOriginalBitmap().getHeight()) {
                intent.putExtra("CROP_BITMAP_SIZE", rect);
            }
            setResult(resultCode, intent);
            finish();
        } else {
            // Transform path: the cropped bitmap is stored before the fragment is shown so the
            // fragment can fetch it through getCropBitmap.
            this.bitmap = result.getCroppedBitmap();
            showFragment(new TransformFragment());
        }
    }

    @Override
    protected void restoreProject(Bundle savedInstanceState) {

    }

    @Override
    public void onCropWindowSizeChanged(int width, int height) {
        // Kept so the ratio switch and the size dialog start from the current window; a 1080 by
        // 1350 window shows as "1080 x 1350".
        cropWidth = width;
        cropHeight = height;
        cropSizeText.setText(cropWidth + " x " + cropHeight);
    }

    @Override
    protected void onViewReady(@Nullable View saveInstanceState, Bundle bundle) {
        fromStickerGallery = getIntent().getBooleanExtra("stickegallery", false);
        this.findViewById(R.id.cancel_btn).setOnClickListener(this);
        this.findViewById(R.id.ok_btn).setOnClickListener(this);
        this.findViewById(R.id.layout_crop_size).setOnClickListener(this);
        cropSizeText = findViewById(R.id.tv_crop_size);
        ratioSwitch = findViewById(R.id.iv_ratio_switch);
        ratioSwitch.setOnClickListener(this);

        topLayout = findViewById(R.id.layout_top);

        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setOnCropImageCompleteListener(this);
        cropImageView.setOnCropWindowSizeChangeListener(this);
        // Decoding runs with loadSourceBitmap on the IO dispatcher and the result goes to
        // onBitmapLoaded; until then imageWidth and imageHeight stay 0.
        KotlinBridge.INSTANCE.launchAndCallback(this, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(),
                this::loadSourceBitmap, this::onBitmapLoaded);

        primaryColor = getResources().getColor(R.color.colorPrimary);
        // Button 0 is the free ratio and starts selected; its LinearLayout is kept so the next
        // selectRatio can unselect it.
        LinearLayout layout = findViewById(R.id.btn_ratio_0);
        initRatioButtonRes(layout, R.drawable.vector_ratio_free, R.string.ratio_free);
        initRatioButtonText(findViewById(R.id.btn_ratio_1), R.drawable.vector_ratio_ig_1_1, "IG 1:1");
        initRatioButtonText(findViewById(R.id.btn_ratio_2), R.drawable.vector_ratio_ig_4_5, "IG 4:5");
        initRatioButtonText(findViewById(R.id.btn_ratio_3), R.drawable.vector_ratio_16_9, "16:9");
        initRatioButtonText(findViewById(R.id.btn_ratio_4), R.drawable.vector_ratio_9_16, "9:16");
        initRatioButtonText(findViewById(R.id.btn_ratio_5), R.drawable.vector_ratio_3_4, "3:4");
        initRatioButtonText(findViewById(R.id.btn_ratio_6), R.drawable.vector_ratio_4_3, "4:3");
        initRatioButtonText(findViewById(R.id.btn_ratio_7), R.drawable.vector_ratio_2_3, "2:3");
        initRatioButtonText(findViewById(R.id.btn_ratio_8), R.drawable.vector_ratio_3_2, "3:2");
        initRatioButtonText(findViewById(R.id.btn_ratio_9), R.drawable.vector_ratio_post_r, "Post");
        initRatioButtonText(findViewById(R.id.btn_ratio_10), R.drawable.vector_ratio_1_2, "1:2");
        initRatioButtonText(findViewById(R.id.btn_ratio_11), R.drawable.vector_ratio_igs_story, "Ins Story");
        initRatioButtonText(findViewById(R.id.btn_ratio_12), R.drawable.vector_ratio_5_4, "5:4");
        initRatioButtonText(findViewById(R.id.btn_ratio_13), R.drawable.vector_ratio_post_f, "Post");
        initRatioButtonText(findViewById(R.id.btn_ratio_14), R.drawable.vector_ratio_cover_f, "Cover");
        initRatioButtonText(findViewById(R.id.btn_ratio_15), R.drawable.vector_ratio_post_p, "Post");
        initRatioButtonText(findViewById(R.id.btn_ratio_16), R.drawable.vector_ratio_a_4, "A4");
        initRatioButtonText(findViewById(R.id.btn_ratio_17), R.drawable.vector_ratio_a_5, "A5");
        initRatioButtonRes(findViewById(R.id.btn_ratio_18), R.drawable.vector_ratio_screen, R.string.ratio_screen);
        initRatioButtonText(findViewById(R.id.btn_ratio_19), R.drawable.vector_ratio_cover_v, "Cover");
        initRatioButtonText(findViewById(R.id.btn_ratio_20), R.drawable.vector_ratio_movie, "Movie");
        initRatioButtonText(findViewById(R.id.btn_ratio_21), R.drawable.vector_ratio_header_r, "Header");
        initRatioButtonText(findViewById(R.id.btn_ratio_22), R.drawable.vector_ratio_5_4, "5:4");
        initRatioButtonText(findViewById(R.id.btn_ratio_23), R.drawable.vector_ratio_21_9, "21:9");
        initRatioButtonText(findViewById(R.id.btn_ratio_24), R.drawable.vector_ratio_5_8_inch, "5.8\"");
        initRatioButtonText(findViewById(R.id.btn_ratio_25), R.drawable.vector_ratio_2_35, "2.35:1");
        initRatioButtonText(findViewById(R.id.btn_ratio_26), R.drawable.vector_ratio_1_85, "1.85:1");
        selectedRatioButton = layout;
        setRatioButtonSelected(layout, true);

        this.findViewById(R.id.cancel_btn).setOnClickListener(this);
        this.findViewById(R.id.ok_btn).setOnClickListener(this);
        this.findViewById(R.id.r_rotate_btn).setOnClickListener(this);
        this.findViewById(R.id.v_flip_btn).setOnClickListener(this);
        this.findViewById(R.id.h_flip_btn).setOnClickListener(this);
        this.findViewById(R.id.transform_btn).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vm_activity_crop;
    }

    /**
     * Sticker gallery crops go to the temp crop path; any other crop is written to the current
     * project's path.
     */
    protected Uri getCropOutputUri() {
        String projectPath = PathUtil.getProjectPath(MediaDataRepository.getInstance().getProjectID());
        if (fromStickerGallery) {
            projectPath = PathUtil.getTempCropPath();
        }
        return Uri.fromFile(new File(projectPath));
    }

    public Bitmap getCropBitmap() {
        return bitmap;
    }

    @Override

    public void onBackPressed() {
        // A fragment shown by showFragment sits on the back stack, so back pops it and restores
        // the top bar hidden by the transform button. With an empty stack, or no fragment in the
        // container, the normal back handling closes the activity.
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count > 0) {
            BaseFragment fragment = (BaseFragment) manager.findFragmentById(R.id.fragment_view);
            topLayout.setVisibility(View.VISIBLE);
            if (fragment != null) {
                manager.popBackStack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            onBackPressed();
        } else if (id == R.id.ok_btn) {
            Rect cropRect = cropImageView.getCropRect();
            // Height over width, in float so the ratio is not cut to an integer. A 100 wide, 400
            // high crop gives 4.0 and is rejected; 100 by 399 gives 3.99 and is saved. A zero
            // width gives Infinity or NaN, which fails both comparisons and shows the toast.
            float proportion = (cropRect.height() * 1.0f) / cropRect.width();
            if (proportion > 0.25f && proportion < 4f) {
                returnCropResult = true;
                cropImageView.saveAsync(getCropOutputUri());
            } else {
                ToastUtils.showToast(this, R.string.proportion_is_not_supported_tip);
            }
        } else if (id == R.id.layout_crop_size) {
            // A second quick tap is ignored so two size dialogs do not open.
            if (AndroidUtil2.isFastClick()) {
                return;
            }
            // The dialog gets the image size and the current crop size, and sends the chosen size
            // back to applyCropSize.
            sizeDialog = new CropSizeDialog(this, imageWidth, imageHeight, cropWidth, cropHeight, cropImageView);
            sizeDialog.setSizeListener(new CropSizeDialog.OnSizeSetListener() {
                @Override
                public void onSizeSet(int width, int height) {
                    applyCropSize(width, height);
                }
            });
            sizeDialog.show();
        } else if (id == R.id.iv_ratio_switch) {
            // Turning the switch on locks the aspect to the current crop window size; turning it
            // off only releases the lock and leaves the window as it is.
            boolean oldSelected = ratioSwitch.isSelected();
            boolean selected = !oldSelected;
            ratioSwitch.setSelected(selected);
            int cropWidth = this.cropWidth;
            int cropHeight = this.cropHeight;
            cropImageView.setFixedAspectRatio(selected);
            if (!oldSelected) {
                cropImageView.setAspectRatio(cropWidth, cropHeight);
            }
        } else if (id == R.id.btn_ratio_0) {
            // Free ratio: fixed is false, so the two zeros are never used.
            selectRatio(v, false, 0, 0);
        } else if (id == R.id.btn_ratio_1) {
            selectRatio(v, true, 1, 1);
        } else if (id == R.id.btn_ratio_2) {
            selectRatio(v, true, 4, 5);
        } else if (id == R.id.btn_ratio_3) {
            selectRatio(v, true, 16, 9);
        } else if (id == R.id.btn_ratio_4) {
            selectRatio(v, true, 9, 16);
        } else if (id == R.id.btn_ratio_5) {
            selectRatio(v, true, 3, 4);
        } else if (id == R.id.btn_ratio_6) {
            selectRatio(v, true, 4, 3);
        } else if (id == R.id.btn_ratio_7) {
            selectRatio(v, true, 2, 3);
        } else if (id == R.id.btn_ratio_8) {
            selectRatio(v, true, 3, 2);
        } else if (id == R.id.btn_ratio_9) {
            selectRatio(v, true, 2, 1);
        } else if (id == R.id.btn_ratio_10) {
            selectRatio(v, true, 1, 2);
        } else if (id == R.id.btn_ratio_11) {
            selectRatio(v, true, 76, 135);
        } else if (id == R.id.btn_ratio_12) {
            selectRatio(v, true, 5, 4);
        } else if (id == R.id.btn_ratio_13) {
            selectRatio(v, true, 4, 3);
        } else if (id == R.id.btn_ratio_14) {
            selectRatio(v, true, 45, 17);
        } else if (id == R.id.btn_ratio_15) {
            selectRatio(v, true, 2, 3);
        } else if (id == R.id.btn_ratio_16) {
            selectRatio(v, true, 210, 297);
        } else if (id == R.id.btn_ratio_17) {
            selectRatio(v, true, 148, 210);
        } else if (id == R.id.btn_ratio_18) {
            // Uses the device screen's width and height as the ratio, so it differs from one
            // device to another.
            selectRatio(v, true, ScreenUtil.getScreenWidth(this, true), ScreenUtil.getScreenHeight(this, true));
        } else if (id == R.id.btn_ratio_19) {
            selectRatio(v, true, 135, 76);
        } else if (id == R.id.btn_ratio_20) {
            selectRatio(v, true, 40, 17);
        } else if (id == R.id.btn_ratio_21) {
            selectRatio(v, true, 3, 1);
        } else if (id == R.id.btn_ratio_22) {
            selectRatio(v, true, 5, 4);
        } else if (id == R.id.btn_ratio_23) {
            selectRatio(v, true, 21, 9);
        } else if (id == R.id.btn_ratio_24) {
            selectRatio(v, true, 18, 39);
        } else if (id == R.id.btn_ratio_25) {
            selectRatio(v, true, 47, 20);
        } else if (id == R.id.btn_ratio_26) {
            selectRatio(v, true, 37, 20);
        } else if (id == R.id.r_rotate_btn) {
            cropImageView.rotate(90);
        } else if (id == R.id.v_flip_btn) {
            cropImageView.flipVertically();
        } else if (id == R.id.h_flip_btn) {
            cropImageView.flipHorizontally();
        } else if (id == R.id.transform_btn) {
            // Starts the transform path: the result reaches onCropImageComplete, which stores the
            // bitmap and shows TransformFragment because returnCropResult is still false.
            cropImageView.getCroppedImageAsync();
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the listener keeps a crop that completes after destruction from calling back
        // into this activity.
        cropImageView.setOnCropImageCompleteListener(null);
        if (sizeDialog != null && sizeDialog.isShowing()) {
            sizeDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.debug("CropPhotoActivity", "resume_time:" + (System.currentTimeMillis() - createTime));
    }

    /**
     * A tap on the button that is already selected does nothing. Only ratio[0] and ratio[1] are
     * read, as width and height. The ratio switch is shown only for the free ratio and always
     * reset to off, so a fixed preset cannot be unlocked by it.
     */
    public void selectRatio(View v, boolean fixed, int... ratio) {
        if (!v.isSelected()) {
            ratioSwitch.setVisibility(fixed ? View.GONE : View.VISIBLE);
            ratioSwitch.setSelected(false);
            ratioSwitch.setSelected(false);
            setRatioButtonSelected(selectedRatioButton, false);
            selectedRatioButton = (LinearLayout) v;
            cropImageView.setFixedAspectRatio(fixed);
            if (fixed) {
                cropImageView.setAspectRatio(ratio[0], ratio[1]);
            }
            setRatioButtonSelected(selectedRatioButton, true);
        }
    }

    /**
     * Keeps the typed size in the fields so the ratio switch can lock to it later.
     */
    public void applyCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        cropImageView.setCropSize(width, height);
    }

    /**
     * Replaces the image in the crop view, for example with a bitmap changed in the transform
     * fragment.
     */
    public void setCropBitmap(Bitmap bitmap) {
        cropImageView.setImageBitmap(bitmap);
    }

    public void showTopLayout() {
        topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces whatever is in the fragment container, tagged by the fragment's simple class name,
     * and adds it to the back stack so onBackPressed can pop it.
     */
    public void showFragment(BaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_view, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack("");
        ft.commit();
    }

}
