/*
 * Shows one chosen image or video full-screen and lets the user toggle its selection, trim a video
 * or set an image's display time. handleIntent runs first and fixes mediaType and path, plus
 * rotation for items passed through launch; initViews then builds either an embedded video player
 * or an image preview from those fields. Edits go straight into MediaDataRepository: its temp
 * entity holds the previewed item, and when dataIndex is in range the matching getDataOperate()
 * entry is updated too. The selection flag goes back to the caller as the result on back press and
 * survives recreation through the saved-state bundle.
 */
package com.prisario.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import media.view.CollectionUtils;
import com.prisario.videoeditor.utils.DebugLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.mediasdk.module.entity.PhotoMediaItem;
import com.prisario.mediasdk.module.opengl.theme.ThemeHelper;
import com.prisario.videoeditor.activity.edit.EditClipTrimActivity;
import com.prisario.videoeditor.base.ViewBindingActivity;
import com.prisario.videoeditor.databinding.ActivitySelectSingleMediaItemBinding;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.MediaEntity;
import com.prisario.videoeditor.popupwindow.DurationPopup;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import photo.video.maker.music.slideshow.R;

import player.VideoPlayerHelper;

import toast.ToastUtils;

public class PreviewSingleMediaItemActivity extends ViewBindingActivity<ActivitySelectSingleMediaItemBinding> implements View.OnClickListener {
    /**
     * Intent extra keys. launch always sets the read-only flag, which makes initViews hide the
     * selection toggle.
     */
    public static String EXTRA_READ_ONLY = "readOnly";
    public static String EXTRA_PHOTO_EDIT = "photoEdit";
    public static String EXTRA_ID = "id";
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_PATH = "path";
    public static String EXTRA_SELECTED = "selected";
    public static String EXTRA_INDEX = "index";

    /**
     * Starting value comes from the intent; initViews replaces it from saved state only when the
     * preview is not read-only.
     */
    private boolean selected = false;
    private int mediaType;
    private String path;
    /**
     * Set only by decodeAndLoadImage, so it is owned by this activity and recycled in onDestroy;
     * cached bitmaps from the repository are never stored here.
     */
    private Bitmap bitmap = null;
    private VideoPlayerHelper videoPlayer;
    /**
     * Angle in degrees taken from the launched entity; it stays 0 for items passed by id and path,
     * which skips RotationTransform.
     */
    private int rotation;
    /**
     * Index into MediaDataRepository's getDataOperate() list, or -1 when absent; every use checks
     * it against the list size before reading the list.
     */
    private int dataIndex;

    /**
     * Package-level accessor that RotationTransform uses to read the angle once, when it is
     * constructed.
     */
    static int getRotation(PreviewSingleMediaItemActivity activity) {
        return activity.rotation;
    }

    /**
     * The entity travels through the repository's temp slot instead of the intent, so no EXTRA_ID
     * is set and handleIntent takes the temp-entity branch. An AppCompatActivity caller gets a
     * result callback with request code 17; any other context starts the screen without one.
     */
    public static void launch(Context context, MediaEntity mediaEntity, boolean selected, int index, boolean photoEdit) {
        Intent intent = new Intent();
        intent.setClass(context, PreviewSingleMediaItemActivity.class);
        MediaDataRepository.INSTANCE.setTempMediaEntity(mediaEntity);

        intent.putExtra(EXTRA_SELECTED, selected);
        intent.putExtra(EXTRA_READ_ONLY, true);
        intent.putExtra(EXTRA_PHOTO_EDIT, photoEdit);
        intent.putExtra(EXTRA_INDEX, index);
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(intent, 17);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void restoreProject(Bundle savedInstanceState) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        // -1 marks the launch path; any other id means the type and path arrive as plain extras.
        int mediaId = intent.getIntExtra(EXTRA_ID, -1);

        if (mediaId == -1) {
            // launch stores the previewed item as the repository's temp entity.
            MediaEntity mediaEntity = MediaDataRepository.INSTANCE.getTempMediaEntity();
            if (mediaEntity == null) {
                finish();
                return;
            }

            rotation = mediaEntity.getRotation();
            mediaType = mediaEntity.getType();
            // A trimmed copy, when one exists, is previewed instead of the source file.
            path = mediaEntity.getTrimPath() != null ? mediaEntity.getTrimPath() : mediaEntity.getPath();
        } else {
            mediaType = intent.getIntExtra(EXTRA_TYPE, 0);
            path = intent.getStringExtra(EXTRA_PATH);
        }

        // Only images (1) and videos (2) can be previewed
        if (mediaType != 1 && mediaType != 2) {
            DebugLog.error(getClass().getSimpleName() + "#getIntentExtras", "mediaType Unsupported");
            finish();
        }

        if (path == null) {
            finish();
            return;
        }

        // Only videos honour a caller-supplied screen orientation, and it is set only when it
        // differs from the current request.
        if (mediaType == 2 && intent.hasExtra("android.intent.extra.screenOrientation")) {
            int orientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
            if (orientation != getRequestedOrientation()) {
                setRequestedOrientation(orientation);
            }
        }

        dataIndex = intent.getIntExtra(EXTRA_INDEX, -1);
        selected = intent.getBooleanExtra(EXTRA_SELECTED, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Fixed-duration themes hide the duration button here, but the video branch below makes it
        // visible again as a trim button.
        if (ThemeHelper.isDurationFixed(AppConfig.themeId)) {
            binding.trimButtons.setVisibility(View.GONE);
        } else {
            binding.trimButtons.setOnClickListener(this);
            binding.trimIcon.setImageResource(R.drawable.vector_main_duration);
            binding.trimText.setText(R.string.duration);
        }

        // handleIntent normally sets mediaType, so saved state is read only when it was left at 0.
        if (mediaType == 0 && savedInstanceState != null) {
            mediaType = savedInstanceState.getInt(EXTRA_TYPE);
        }
        if (CollectionUtils.isEmpty(path)) {
            finish();
            return;
        }

        // Video gets the weighted container and a trim button; when recreated, the player resumes
        // from the position onSaveInstanceState stored under "pos".
        if (mediaType == 2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.videoContainer.getLayoutParams();
            layoutParams.weight = 1;
            binding.videoContainer.setLayoutParams(layoutParams);
            binding.trimText.setText(R.string.trim);
            binding.trimButtons.setVisibility(View.VISIBLE);
            binding.trimButtons.setOnClickListener(this);

            // With attachToRoot true, inflate returns the container itself rather than the player
            // layout, and both the helper and the surface lookup work from that container.
            View videoPlayerView = LayoutInflater.from(this).inflate(R.layout.select_single_media_embedded_video_player, binding.videoContainer, true);
            videoPlayer = new VideoPlayerHelper(videoPlayerView, this, true);
            videoPlayer.setPath(path);
            videoPlayer.prepare();

            videoPlayerView.findViewById(R.id.surface_layout).setOnClickListener(this);

            binding.trimIcon.setImageResource(R.drawable.vector_trim);

            if (savedInstanceState != null) {
                videoPlayer.restorePosition(savedInstanceState.getInt("pos"));
            }
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.previewImage.getLayoutParams();
            layoutParams.weight = 1;
            binding.previewImage.setLayoutParams(layoutParams);

            // The list's in-memory bitmap is reused only when the index is in range and the bitmap
            // exists and is not recycled; otherwise decodeAndLoadImage runs through KotlinBridge
            // on the IO dispatcher it provides.
            if (dataIndex < 0
                    || CollectionUtils.isEmpty(MediaDataRepository.INSTANCE.getDataOperate())
                    || MediaDataRepository.INSTANCE.getDataOperate().size() <= dataIndex
                    || MediaDataRepository.INSTANCE.getDataOperate().get(dataIndex).getBitmap() == null
                    || MediaDataRepository.INSTANCE.getDataOperate().get(dataIndex).getBitmap().isRecycled()) {
                KotlinBridge.INSTANCE.launchWithLifecycle(
                    this,
                    KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(),
                    () -> decodeAndLoadImage()
                );
            } else {
                // This path applies no RotationTransform. The bitmap stays in a local variable, so
                // onDestroy never recycles the list's copy.
                Bitmap bitmap = MediaDataRepository.INSTANCE.getDataOperate().get(dataIndex).getBitmap();
                Glide.with(this)
                        .load(bitmap)
                        .into(binding.previewImage);
            }

            binding.trimIcon.setImageResource(R.drawable.vector_main_duration);
            binding.trimText.setText(R.string.duration);
        }

        binding.back.setOnClickListener(this);

        // Read-only previews, which launch always produces, hide the selection toggle entirely.
        if (getIntent().getBooleanExtra(EXTRA_READ_ONLY, false)) {
            binding.mediaItemSerialNumberToggle.setVisibility(View.GONE);
        } else {
            if (savedInstanceState != null) {
                selected = savedInstanceState.getBoolean(EXTRA_SELECTED);
            }
            if (selected) {
                binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_item_fragment_media_selected);
            }
            binding.mediaItemSerialNumberToggle.setOnClickListener(this);
        }
    }

    /**
     * Runs off the main thread, and decodeFile returns null when the file can't be decoded. The
     * Glide load is then posted back to the UI thread.
     */
    private void decodeAndLoadImage() {
        this.bitmap = BitmapFactory.decodeFile(this.path);
        runOnUiThread(this::loadPreviewImage);
    }

    /**
     * The default photo bitmap shows until the load finishes, and the rotation transform is added
     * only for a non-zero angle.
     */
    private void loadPreviewImage() {
        RequestBuilder<Drawable> bitmapRequestBuilder = Glide.with(this)
                .load(this.bitmap)
                .placeholder(new BitmapDrawable(PhotoMediaItem.getDefaultBitmap()));
        if(rotation!=0){
            bitmapRequestBuilder = bitmapRequestBuilder.transform(new RotationTransform(this));
        }

        bitmapRequestBuilder.into(binding.previewImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 8 is the trim screen started from onClick, and this branch acts on result code 0
        // (RESULT_CANCELED). That screen works on the temp entity, so the path is re-read from it,
        // the trim is copied into the list item when dataIndex is valid, and the player is
        // re-pointed.
        if (requestCode == 8 && resultCode == 0) {
            MediaDataRepository mediaDataRepository = MediaDataRepository.INSTANCE;
            MediaEntity mediaEntity = mediaDataRepository.getTempMediaEntity();
            path = mediaEntity.getTrimPath() != null ? mediaEntity.getTrimPath() : mediaEntity.getPath();
            if (dataIndex >= 0 && dataIndex < mediaDataRepository.getDataOperate().size()) {
                mediaEntity.setVideoTrimCuttedToMediaItem(mediaDataRepository.getDataOperate().get(dataIndex));
            }
            videoPlayer.setPath(path);
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with the current selection, so a caller that used
        // startActivityForResult sees the toggle's final state.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED, selected);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            onBackPressed();
        } else if(id == R.id.media_item_serial_number_toggle) {
            // Flips the flag and swaps the icon between the selected and unselected drawables.
            selected = !selected;
            if (selected) {
                binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_item_fragment_media_selected);
            } else {
                binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_item_fragment_media_select);
            }
        } else if (id == R.id.trim_buttons) {
            if (mediaType == 2) {
                // Videos whose original duration is under 1000 are refused with a toast; durations
                // here are milliseconds, as the seconds-to-millis conversion in applyDuration
                // shows.
                if (MediaDataRepository.INSTANCE.getTempMediaEntity().getOriginDuration() < 1000) {
                    ToastUtils.show(getApplicationContext(), getResources().getString(R.string.duration_too_short));
                } else {
                    Intent intent = new Intent(this, EditClipTrimActivity.class);
                    startActivityForResult(intent, 8);
                }
            } else {
                MediaDataRepository mediaDataRepository = MediaDataRepository.INSTANCE;
                // The popup starts from the list item's duration when the index is valid, and
                // otherwise from the temp entity's duration.
                int duration = (int) mediaDataRepository.getTempMediaEntity().getDuration();
                if (dataIndex != -1 && dataIndex < mediaDataRepository.getDataOperate().size()) {
                    duration = (int) mediaDataRepository.getDataOperate().get(dataIndex).getDuration();
                }

                DurationPopup popup = new DurationPopup();
                // The popup hands back seconds, and applyDuration converts and stores them.
                popup.setParams(false, duration, new Function2<Boolean, Float, Unit>() {
                    @Override
                    public Unit invoke(Boolean applyAll, Float seconds) {
                        PreviewSingleMediaItemActivity.this.applyDuration(applyAll, seconds);
                        return Unit.INSTANCE;
                    }
                });
                popup.show(getSupportFragmentManager(), null);
            }
        } else if (id == R.id.surface_layout) {
            if (!videoPlayer.getMediaController().isHidden()) {
                videoPlayer.getMediaController().show();
            } else {
                videoPlayer.getMediaController().hide();
            }
        }
    }

    /**
     * Seconds become milliseconds, so 2.5 s is stored as 2500. The temp entity always gets the
     * value, and the list item gets it too when the index is valid.
     */
    private void applyDuration(boolean applyAll, float seconds) {
        SharedPreferencesUtil.putBoolean("image_duration_apply_all", false);

        MediaDataRepository mediaDataRepository = MediaDataRepository.INSTANCE;
        mediaDataRepository.getTempMediaEntity().setDuration((long) (seconds * 1000));

        if (dataIndex != -1 && dataIndex < mediaDataRepository.getDataOperate().size()) {
            mediaDataRepository.getDataOperate().get(dataIndex).setDuration((long) (seconds * 1000));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap decoded by decodeAndLoadImage is released here.
        if(bitmap!=null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (videoPlayer != null) {
            videoPlayer.getMediaController().hide();
        }
    }

    @Override
    public void onPause() {
        // Playback pauses before super.onPause, and the controller is marked hidden; onResume
        // reverses both.
        if (mediaType == 2) {
            videoPlayer.pause();
            super.onPause();
            videoPlayer.getMediaController().setHidden(true);
            videoPlayer.getMediaController().hide();
        } else {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        // Starts playback on every resume, including the first one right after initViews prepared
        // the player.
        if (mediaType == 2) {
            videoPlayer.start();
            videoPlayer.getMediaController().setHidden(false);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_SELECTED, selected);
        outState.putInt(EXTRA_TYPE, mediaType);
        // Position is saved only for video, under the "pos" key that initViews passes to
        // restorePosition.
        if (mediaType == 2)
            outState.putInt("pos", videoPlayer.getPosition());
    }

    @NonNull
    @Override
    public ActivitySelectSingleMediaItemBinding createBinding() {
        return ActivitySelectSingleMediaItemBinding.inflate(getLayoutInflater());
    }

}
