/*
 * Hosts the doodle editor: a video preview with a sticker layer over it and a timeline of time
 * ranges under it, where each doodle is a sticker paired by index with a timeline range and a
 * DoodleItem. The add button takes a screenshot of the preview. onScreenShot stores it and opens a
 * drawing screen, and onActivityResult turns the returned image into a sticker, a 3 s range and a
 * new item. Saved doodles are rebuilt from per-project preferences in applyCoverFrame, and
 * saveDoodles writes the current stickers back to the repository and to preferences. Typed time
 * ranges from a bottom sheet are validated in checkTimeInput, and every edit sets
 * hasUnsavedChanges, which decides whether leaving asks to save.
 */
package com.prisario.videoeditor.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import config.AppConfig;

import com.prisario.videoeditor.utils.FileUtils;
import media.view.MediaViewUtil;

import preview.PreviewCallbackDefaults;

import com.prisario.mediasdk.module.entity.AudioMediaItem;
import com.prisario.mediasdk.module.entity.DoodleItem;
import com.prisario.mediasdk.module.entity.DurationInterval;
import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.mediasdk.module.entity.WaterMarkType;
import com.prisario.mediasdk.module.playControl.MediaConfig;
import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.base.ViewBindingActivity;
import com.prisario.videoeditor.databinding.ActivityDoodleLayoutBinding;
import com.prisario.videoeditor.entity.BitmapStickerItemInfo;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.fragment.SetTimeBottomSheet;
import com.prisario.videoeditor.utils.DialogUtils;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.PathUtil;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import com.prisario.videoeditor.utils.TimeUtils;
import com.prisario.videoeditor.view.recyclerview.MyPlayPreviewView;
import com.prisario.videoeditor.view.sticker.ControlStickerListener;
import com.prisario.videoeditor.view.sticker.DeleteStickerListener;
import com.prisario.videoeditor.view.sticker.DoodleStickerUtil;
import com.prisario.videoeditor.view.sticker.DrawableSticker;
import com.prisario.videoeditor.view.sticker.FlipStickerListener;
import com.prisario.videoeditor.view.sticker.Sticker;
import com.prisario.videoeditor.view.sticker.StickerIcon;
import com.prisario.videoeditor.view.sticker.StickerListenerDefaults;
import com.prisario.videoeditor.view.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;

public class EditDoodleActivity extends ViewBindingActivity<ActivityDoodleLayoutBinding> implements MediaPreviewView.OnPreviewCallback,
        MediaPreviewView.OnEventListener, View.OnClickListener, View.OnFocusChangeListener, StickerView.OnSizeChangedListener,
        SetTimeBottomSheet.SetTimePopupActivity {
    /**
     * Working copy from the repository, passed both to the preview and to the thumbnail loader.
     */
    private List<MediaItem> mediaItems;
    /**
     * DoodleItems kept index-aligned with stickers and timeline ranges; saveDoodles writes only
     * the indexes present in both lists.
     */
    private List<DoodleItem> doodleItems;
    private List<BitmapStickerItemInfo> bitmapStickerInfos;
    private List<AudioMediaItem> audioItems;
    private MediaConfig mediaConfig;
    /**
     * Mirror of the sticker view's list, re-read after each add or restore; its indexes address
     * timeline ranges and doodleItems.
     */
    private List<Sticker> stickers;
    private DrawableSticker currentSticker;
    /**
     * Stays true when the project had no doodle items at load, and then the saved sticker
     * placement is not read.
     */
    private boolean noDoodleItems = true;
    private Handler handler = new Handler();
    /**
     * Character and sticker overlays given to the preview; cleared on each load so a repeated load
     * does not add the entries twice.
     */
    private List<DoodleItem> doodleOverlays = new ArrayList<>();
    /**
     * Center of the sticker view, set in onSizeChanged. Being static, it is shared by every
     * instance. Saved translations are offsets from this point.
     */
    private static float centerX, centerY;
    /**
     * Index of the timeline range under the playhead, or -1 when there is none; the time sheet
     * methods read and update this range.
     */
    private int selectedPosition = -1;
    /**
     * True while the playhead sits inside a range, so that pausing reveals the time-line button.
     */
    private boolean scrolling;
    /**
     * Parsed from the time sheet by checkTimeInput and applied to the selected range by
     * confirmTime.
     */
    private long selectedStart, selectedEnd;
    private long totalTime;
    /**
     * Holds either the timeline start time taken before a sheet adjustment or the preview position
     * at the last pause, and checkTimeInput compares typed text against it.
     */
    private long lastStartTime;
    /**
     * Set by any sticker or range edit. Back and save only prompt or save when it is true.
     */
    private boolean hasUnsavedChanges = false;

    /**
     * Makes the new sticker current and re-reads the list, so its index lines up with the range
     * and DoodleItem that onActivityResult adds right after.
     */
    private void addDoodleSticker(Bitmap bitmap) {
        currentSticker = new DrawableSticker(bitmap);
        binding.stickerview.insertSticker(currentSticker, 1, false);
        stickers = binding.stickerview.getStickers();
        hasUnsavedChanges = true;
    }

    /**
     * Offset of the sticker's center from the view center along x: with center 540 and a sticker
     * at 600 this gives 60. restoreBitmapDoodles moves a new sticker by the stored amount.
     */
    private float caculateTranslateX(Sticker sticker) {
        PointF pos = binding.stickerview.getStickerCenter(sticker);
        DebugLog.debug("caculateTranslateX", "caculateTranslateX==" + pos.x + ", base X==" + centerX);
        return pos.x - centerX;
    }

    /**
     * Same offset on the y axis: a sticker at 400 with center 480 gives -80.
     */
    private float caculateTranslateY(Sticker sticker) {
        PointF pos = binding.stickerview.getStickerCenter(sticker);
        DebugLog.debug("caculateTranslateX", "caculateTranslateX==" + pos.y);
        return pos.y - centerY;
    }

    /**
     * Builds the three corner icons with their listeners and sets up an unlocked, constrained
     * sticker layer. Touch-up, zoom and flip only mark changes. Touching a sticker selects its
     * range by the same index and pauses playback so it can be edited.
     */
    private void initStickerView() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_ctl_delete), 0);
        deleteIcon.setIconRadius(15.0F);
        deleteIcon.setIconEvent(new DeleteStickerListener());

        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.vector_control), 3);
        zoomIcon.setIconRadius(15.0F);
        zoomIcon.setIconEvent(new ControlStickerListener());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.vector_vm_flip), 2);
        flipIcon.setIconRadius(15.0F);
        flipIcon.setIconEvent(new FlipStickerListener());

        binding.stickerview.setIcons(Arrays.asList(zoomIcon, flipIcon, deleteIcon));
        // Color 0 is fully transparent, which leaves the video visible under the stickers.
        binding.stickerview.setBackgroundColor(0);
        binding.stickerview.setLocked(false);
        binding.stickerview.setConstrained(true);
        binding.stickerview.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onTouchUp(@NonNull Sticker sticker) {
                hasUnsavedChanges = true;
            }

            @Override
            public void onZoom(@NonNull Sticker sticker) {
                hasUnsavedChanges = true;
            }

            @Override
            public void onTouchDown(@NonNull Sticker sticker) {
                // The sticker's index doubles as its timeline range index.
                int id = stickers.indexOf(sticker);
                binding.playPreviewView.selectRect(id, true);
                binding.doodleMediaPreview.pause();
                binding.previewPlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onDelete(@NonNull Sticker sticker) {
                removeDoodle(sticker);
            }

            @Override
            public void onAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onFlip(@NonNull Sticker sticker) {
                hasUnsavedChanges = true;
            }

            @Override
            public void onDoubleTap(@NonNull Sticker sticker) {

            }

            @Override
            public void onLongPress(Sticker sticker) {
                StickerListenerDefaults.onLongPress(this, sticker);
            }
        });
    }

    /**
     * Stores the sticker view's width and height under keys that include the project ID;
     * onSizeChanged calls it on the IO dispatcher.
     */
    private static void saveStickerBase(int x, int y) {
        SharedPreferencesUtil.putInt("bitmap_doodle_base_x" + MediaDataRepository.getInstance().getProjectID(), x);
        SharedPreferencesUtil.putInt("bitmap_doodle_base_y" + MediaDataRepository.getInstance().getProjectID(), y);
    }

    /**
     * Drives the preview's surface setup directly with null GL arguments, sized to the full screen
     * dimensions from AppConfig.
     */
    private void initSurface() {
        binding.doodleMediaPreview.onSurfaceCreated(null, null);
        binding.doodleMediaPreview.onSurfaceChanged(null, AppConfig.screenWidth, AppConfig.screenHeight);
    }

    /**
     * Pulls project data from the repository and wires it into the preview. Both handleIntent and
     * initData call it, so within one call a non-null saved state overwrites the intent's config.
     * The repository background is then copied onto whichever config ended up set.
     */
    private void loadData(Intent intent, Bundle savedInstanceState) {
        mediaItems = MediaDataRepository.getInstance().getDataOperateCopy();
        doodleItems = MediaDataRepository.getInstance().getDoodleTypeList();
        doodleOverlays.clear();
        doodleOverlays.addAll(MediaDataRepository.getInstance().getDoodleCharacter());
        doodleOverlays.addAll(MediaDataRepository.getInstance().getDoodleSticker());
        audioItems = MediaDataRepository.getInstance().getAudioList();
        if (intent != null) {
            mediaConfig = intent.getParcelableExtra("mediaConfig");
        }
        if (savedInstanceState != null) {
            mediaConfig = savedInstanceState.getParcelable("key_media_config");
        }
        if (mediaConfig != null) {
            mediaConfig.setBackgroundInfo(
                    MediaDataRepository.getInstance().getBackroundInfoCopy());
        }
        binding.doodleMediaPreview.setDataSource(mediaItems, doodleOverlays, mediaConfig, 0);
        binding.doodleMediaPreview.setWidgetDataSource(MediaDataRepository.getInstance().getWidgetMimaps());
        binding.doodleMediaPreview.setAudioSource(audioItems, MediaDataRepository.getInstance().getRecordList());
        if (!doodleItems.isEmpty()) {
            noDoodleItems = false;
        }
        // Saved placement is read, keyed by project ID, only when doodle items exist; otherwise
        // the list starts empty, so saveDoodles can clear it and append.
        if (!noDoodleItems) {
            bitmapStickerInfos = SharedPreferencesUtil.getList("save_local_bitmap_doodle" + MediaDataRepository.getInstance().getProjectID(),
                    BitmapStickerItemInfo.class);
        } else {
            bitmapStickerInfos = new ArrayList<>();
        }
    }

    SetTimeBottomSheet setTimeSheet;

    /**
     * The sheet is created in onBeforeInit, so this must not run before that.
     */
    private void showTimeDialog() {
        setTimeSheet.show(getSupportFragmentManager(), "setTime");
    }

    @Override
    @NonNull
    public ActivityDoodleLayoutBinding createBinding() {
        return ActivityDoodleLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onBeforeInit(Bundle savedInstanceState) {
        setTimeSheet = new SetTimeBottomSheet();
        binding.addBtn.setOnClickListener(this);
        binding.previewPlay.setOnClickListener(this);
        binding.doodleMediaPreview.setOnClickListener(this);
        binding.doodleTimeLine.setOnClickListener(this);
        binding.toolbar.setup(this, getResources().getString(R.string.doodle), R.drawable.vector_close);
        binding.doodleMediaPreview.setMediaPreviewCallback(this);
        binding.previewPlay.setVisibility(View.VISIBLE);
        binding.previewPlay.setImageResource(R.drawable.vector_preview_play);
        binding.stickerview.setOnSizeChangedListener(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        loadData(intent, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadData(null, savedInstanceState);
        // The surface setup has to run on the GL thread.
        binding.doodleMediaPreview.queueEvent(() -> initSurface());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // loadData reads this back when the activity is recreated.
        outState.putParcelable("key_media_config", mediaConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.subtitle_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean shouldSaveDataOnSave() {
        return true;
    }

    /**
     * Rebuilds the doodle data from the current stickers. It removes the repository's DOODLE
     * entries and clears the in-memory info list first, so each save replaces the old data instead
     * of appending. For each sticker with a matching DoodleItem, it copies the source image into
     * the project's doodle folder and copies the sticker's placement into the item. The item's
     * interval comes from the timeline range at the same index.
     */
    void saveDoodles() {
        bitmapStickerInfos.clear();
        MediaDataRepository.getInstance().getAllDoodle().removeAll(
                MediaDataRepository.getInstance().getDoodleByType(WaterMarkType.DOODLE));
        // stickers is only set after an add or a restore, so fall back to the view's list.
        if (stickers == null) {
            stickers = binding.stickerview.getStickers();
        }
        for (int i = 0; i < stickers.size(); i++) {
            // A sticker with no paired item is skipped, and its placement is not saved.
            if (i < doodleItems.size()) {
                File bitmapDoodleDir = FileUtils.createFile(PathUtil.getDoodlePath(MediaDataRepository.getInstance().
                        getProjectID()));
                // Leaves only sticker i visible while its data is read; after the loop, the last
                // saved sticker is the one left visible.
                selectDoodle(i);
                DoodleItem doodleItem = doodleItems.get(i);
                // A failed copy is only printed, and the item still gets the folder path.
                try {
                    FileUtils.copyFile(doodleItem.getDoodleSrcPath(), bitmapDoodleDir.getAbsolutePath(),
                            false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                doodleItem.setPath(bitmapDoodleDir.getAbsolutePath());
                DoodleStickerUtil.fillDoodleItem((DrawableSticker) stickers.get(i),
                        doodleItem, binding.stickerview);
                // Both range bounds are narrowed to int for the interval.
                doodleItem.setDurationInterval(
                        new DurationInterval((int) binding.playPreviewView.getRectStart(i),
                                (int) binding.playPreviewView.getRectEnd(i)));
                MediaDataRepository.getInstance().addDoodleItem(doodleItem);
                // The same interval and path go into the preferences record, so a later restore
                // lines up with the repository item.
                addBitmapInfo((DrawableSticker) stickers.get(i), doodleItem.getDurationInterval().getStartDuration(),
                        doodleItem.getDurationInterval().getEndDuration(), doodleItem.getPath());
            }
        }
        // Persists the rebuilt list under the project's key, replacing the previous list.
        saveBitmapDoodles(bitmapStickerInfos);
    }

    void finishWithoutSave() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void saveBitmapDoodles(List<BitmapStickerItemInfo> bitmapDoodleInfos) {
        SharedPreferencesUtil.setDataList("save_local_bitmap_doodle" + MediaDataRepository.getInstance().getProjectID(), bitmapDoodleInfos);
    }

    /**
     * Captures one sticker's angle, scale, flip and center offset together with its time range.
     * The offsets are relative to the static center, so a matching restore needs onSizeChanged to
     * have run for the same view size.
     */
    private void addBitmapInfo(DrawableSticker drawableSticker, long startTime, long endTime, String path) {
        BitmapStickerItemInfo itemInfo = new BitmapStickerItemInfo(startTime, endTime);
        itemInfo.setDegree(drawableSticker.getCurrentAngle());
        itemInfo.setTranslateX(caculateTranslateX(drawableSticker));
        itemInfo.setScale(drawableSticker.getCurrentScale());
        itemInfo.setTranslateY(caculateTranslateY(drawableSticker));
        itemInfo.setPath(path);
        itemInfo.setFlipState(drawableSticker.getFlipState());
        bitmapStickerInfos.add(itemInfo);
    }

    /**
     * Recreates stickers from saved records for the current video length. A record starting at or
     * past the total time is dropped, and one ending past it is clamped. With a total of 10000, a
     * record from 8000 to 12000 becomes 8000 to 10000, while one starting at 10000 is skipped. A
     * timeline range is added per sticker, in the same order, so the indexes stay paired. A record
     * whose image can't be decoded gets neither a sticker nor a range.
     */
    private void restoreBitmapDoodles(List<BitmapStickerItemInfo> bitmapStickerItemInfos) {
        DebugLog.debug("setBitmapDoodleDatas", "setBitmapDoodleDatas==" + bitmapStickerItemInfos.size());
        DrawableSticker drawableSticker;
        for (BitmapStickerItemInfo bitmapStickerItemInfo : bitmapStickerItemInfos) {
            long startTime = bitmapStickerItemInfo.getStartTime();
            long endTime = bitmapStickerItemInfo.getEndTime();
            if (startTime >= binding.doodleMediaPreview.getTotalTime()) {
                continue;
            } else if (startTime < binding.doodleMediaPreview.getTotalTime()) {
                if (endTime > binding.doodleMediaPreview.getTotalTime()) {
                    bitmapStickerItemInfo.setEndTime(binding.doodleMediaPreview.getTotalTime());
                }
            }
            DebugLog.debug("setBitmapDoodleDatas", "bitmapStickerItemInfo==" + bitmapStickerItemInfo.toString());

            float scale = bitmapStickerItemInfo.getScale();
            float degree = bitmapStickerItemInfo.getDegree();
            float translateX = bitmapStickerItemInfo.getTranslateX();
            float translateY = bitmapStickerItemInfo.getTranslateY();
            Bitmap doodlebitmap = BitmapFactory.decodeFile(bitmapStickerItemInfo.getPath());
            if (doodlebitmap == null) {
                continue;
            }
            drawableSticker = new DrawableSticker(doodlebitmap);
            drawableSticker.setHide(true);
            drawableSticker.setFlipState(bitmapStickerItemInfo.getFlipState());
            binding.stickerview.addSticker(drawableSticker, 1);
            binding.stickerview.translateSticker(drawableSticker, translateX, translateY);
            // Scale is passed as the ratio of saved to current scale: a saved 1.5 over a current
            // 0.5 gives 3 on both axes.
            binding.stickerview.scaleSticker(drawableSticker, scale / drawableSticker.getCurrentScale(), scale / drawableSticker.getCurrentScale());
            binding.stickerview.rotateSticker(drawableSticker, degree);
            // A negative start is clamped to 0 for the range.
            binding.playPreviewView.addRect(bitmapStickerItemInfo.getStartTime() >= 0 ? bitmapStickerItemInfo.getStartTime() : 0,
                    bitmapStickerItemInfo.getEndTime());
        }
        // Re-read the list so its indexes include the restored stickers.
        stickers = binding.stickerview.getStickers();
    }

    /**
     * Guards onMediaPreviewLayout, so sizing and sticker setup happen only once.
     */
    private boolean sizeApplied = false;

    /**
     * On the first preview layout, sizes the sticker layer to the preview and sets up sticker
     * icons and listeners. It then waits 300 ms before loading frames and installing the timeline
     * listeners.
     */
    @Override
    public void onMediaPreviewLayout() {
        DebugLog.debug("mediaPreviewLayout", "mediaPreviewLayout");
        if (sizeApplied) return;
        sizeApplied = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.stickerview.getLayoutParams().width =
                        AppConfig.previewWidth;
                binding.stickerview.getLayoutParams().height = AppConfig.previewHeight;
                initStickerView();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPreview();
                    }
                }, 300);
            }
        });

    }

    /**
     * Starts the cover-frame and per-second thumbnail loads and installs the timeline listeners.
     * It records the total time for the time-input checks and seeks both the preview and the
     * timeline to the config's start position, so mediaConfig must be set by now.
     */
    private void initPreview() {
        thumbLoader.loadCoverFrame(mediaItems, binding.doodleMediaPreview.getCurrentMediaItem(), (int) binding.doodleMediaPreview.getTotalTime(),
                new ForwardToActivityBitmapCall(EditDoodleActivity.this));
        thumbLoader.loadSecondFrames(mediaItems, (int) binding.doodleMediaPreview.getTotalTime(),
                new ForwardToActivityReturnBitmap(EditDoodleActivity.this));
        // A seek pauses playback and shows borders. onSeeking uses previewSeekTo during a drag and
        // onSeekTo for the final position, and moving a range's edges only marks changes.
        binding.playPreviewView.setOnSeekToProgressListener(new MyPlayPreviewView.OnSeekToProgressListener() {
            @Override
            public void onSeekStart() {
                binding.doodleMediaPreview.pause();
                binding.previewPlay.setVisibility(View.VISIBLE);
                binding.stickerview.setDrawBorder(true);
            }

            @Override
            public void onSeekTo(long progress) {
                binding.doodleMediaPreview.seekTo((int) progress);
            }

            @Override
            public void onSeeking(long progress) {
                DebugLog.debug("jcjcnjc", "progresss,x,x,x===" + progress);
                binding.doodleMediaPreview.previewSeekTo((int) progress);
            }

            @Override
            public void onLeftProgress(int currPosition, long leftProgress, long rightProgress) {
                DebugLog.info("EditDoodleActivity", "position:" + currPosition + "onLeftProgress:" + leftProgress);
                hasUnsavedChanges = true;
            }

            @Override
            public void onRightProgress(int currPosition, long rightProgress) {
                Log.i("EditDoodleActivity", "position:" + currPosition + "rightProgress:" + rightProgress);
                hasUnsavedChanges = true;
            }
        });
        binding.playPreviewView.setAddRecInfoListener(new MyPlayPreviewView.AddRecInfoListener() {
            @Override
            public void onAddRecInfo(int position, long start, long end) {
                DebugLog.debug("jcak", "position=" + position + ", start=" + start + ", end=" + end);

            }
        });

        // Fires as the playhead enters or leaves ranges. It records the selected range and shows
        // the time-line button only when paused. It then unhides stickers whose indexes the
        // timeline reports as shown and hides those it reports as hidden. If the current top range
        // is among those shown, its sticker becomes current.
        binding.playPreviewView.setScrollToRecListener(new MyPlayPreviewView.ScrollToRecListener() {
            @Override
            public void onScrollToRec(boolean show, int currPosition) {
                scrolling = show;
                if (show) {
                    selectedPosition = currPosition;
                    if (binding.doodleMediaPreview.isPlaying()) {
                        binding.doodleTimeLine.setVisibility(View.INVISIBLE);
                    } else {
                        binding.doodleTimeLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectedPosition = -1;
                    binding.doodleTimeLine.setVisibility(View.INVISIBLE);
                }
                List<Integer> showInteger = binding.playPreviewView.getShowInteger();
                List<Integer> hideInteger = binding.playPreviewView.getHideInteger();

                // Nothing to sync until the timeline's lists exist and a sticker has been added or
                // restored.
                if (showInteger == null || hideInteger == null) return;
                if (stickers == null) return;
                int top = binding.playPreviewView.getCurrentRectPosition();
                if (!showInteger.isEmpty()) {
                    for (int i = 0; i < stickers.size(); i++) {

                        if (showInteger.contains(i)) {
                            if (showInteger.contains(top)) {
                                binding.stickerview.setCurrentSticker(stickers.get(top));
                            }
                            stickers.get(i).setHide(false);
                            binding.stickerview.refreshStickers();
                        }
                    }
                }
                if (!hideInteger.isEmpty()) {
                    for (int i = 0; i < stickers.size(); i++) {
                        if (hideInteger.contains(i)) {
                            stickers.get(i).setHide(true);
                            binding.stickerview.refreshStickers();
                        }
                    }
                }
            }
        });
        // Upper bound for ends in checkTimeInput.
        totalTime = binding.doodleMediaPreview.getTotalTime();

        binding.doodleMediaPreview.seekTo(mediaConfig.getStartPosition());
        binding.playPreviewView.setProgress(mediaConfig.getStartPosition());


    }

    /**
     * Shows only the sticker at position and hides all others; a position outside the list hides
     * every sticker.
     */
    public void selectDoodle(int position) {
        for (int i = 0; i < stickers.size(); i++) {
            if (i == position) {
                stickers.get(i).setHide(false);
            } else {
                stickers.get(i).setHide(true);
            }
        }
    }

    @Override
    public void start() {

    }

    /**
     * The preview calls this with the frame captured for the add button. The frame goes to the
     * repository, and the drawing screen opens on the UI thread with request code 0, which
     * onActivityResult matches.
     */
    @Override
    public void onScreenShot(Bitmap result) {
        DebugLog.debug("My_Resuslr", "result" + (result == null));
        MediaDataRepository.getInstance().setmScreenShotBitmap(result);
        binding.doodleMediaPreview.pause();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.doodleMediaPreview.pause();
                binding.previewPlay.setVisibility(View.VISIBLE);
                binding.stickerview.setDrawBorder(true);
                startActivityForResult(new Intent(EditDoodleActivity.this, EditAddDoodleActivity.class), 0);
            }
        });
    }

    /**
     * Moves the timeline only while playing, so a progress callback cannot override a position the
     * user set while paused.
     */
    @Override
    public void progress(int progressMS) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (binding.doodleMediaPreview.isPlaying()) {
                    binding.playPreviewView.setProgress(progressMS);
                }
            }
        });
    }

    /**
     * Reached through onCoverFrame. It sets the timeline length and cover before restoring saved
     * doodles, so their ranges are added once the timeline knows the total time.
     */
    private void applyCoverFrame(int second, Bitmap bitmap) {
        DebugLog.debug("getCoverFrameAndDuration", "second==" + second);
        binding.playPreviewView.setTotalTime(binding.doodleMediaPreview.getTotalTime());
        binding.playPreviewView.setCoverFrame(bitmap, second);
        restoreBitmapDoodles(bitmapStickerInfos);
    }

    /**
     * Thumbnails are applied on the UI thread through ThumbnailTask.
     */
    private void postThumbnail(int second, Bitmap bitmap) {
        runOnUiThread(new EditDoodleActivity$ThumbnailTask(this, second, bitmap));
    }

    // Entry points for the frame loader callbacks.
    public static void onThumbnail(EditDoodleActivity activity, int second, Bitmap bitmap) {
        activity.postThumbnail(second, bitmap);
    }

    public static void onCoverFrame(EditDoodleActivity activity, int second, Bitmap bitmap) {
        activity.applyCoverFrame(second, bitmap);
    }

    /**
     * At the end of playback, stops it and, on the UI thread, rewinds the timeline to 0 and shows
     * the play button.
     */
    @Override
    public void onFinish() {
        binding.doodleMediaPreview.stopPlay();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.previewPlay.setVisibility(View.VISIBLE);
                binding.playPreviewView.setProgress(0);
            }
        });
    }

    /**
     * Validates typed times from the time sheet. timeParts holds the start's minutes, seconds and
     * fraction at 0 to 2 and the end's at 3 to 5, joined as mm:ss.S. Subtracting the parse of
     * 00:00.0 turns each into an offset from zero, kept in selectedStart and selectedEnd. A start
     * adjustment needs the end text to differ from lastStartTime formatted the same way, and an
     * end adjustment needs the start text to differ. A plain confirm needs start strictly below
     * end, and every pass marks unsaved changes.
     */
    public boolean checkTimeInput(boolean isAdjustStart, boolean isAdjustEnd, String[] timeParts) {
        StringBuilder startB = new StringBuilder();
        startB.append(timeParts[0]).append(":").append(timeParts[1]).append(".").append(timeParts[2]);
        StringBuilder endB = new StringBuilder();
        endB.append(timeParts[3])
                .append(":").append(timeParts[4]).append(".").append(timeParts[5]);
        selectedStart = TimeUtils.parseTime(startB.toString(), "mm:ss.S") -
                TimeUtils.parseTime("00:00.0", "mm:ss.S");
        selectedEnd = TimeUtils.parseTime(endB.toString(), "mm:ss.S") -
                TimeUtils.parseTime("00:00.0", "mm:ss.S");
        // Checked first in every mode; an end exactly at totalTime passes.
        if (selectedEnd > totalTime) {
            ToastUtils.show(EditDoodleActivity.this, getResources().getString(R.string.time_out_of_bound_end));
            return false;
        }
        if (isAdjustStart) {
            if (TextUtils.equals(endB.toString(),
                    TimeUtils.formatTime(lastStartTime, "mm:ss.S"))) {
                ToastUtils.show(EditDoodleActivity.this, getResources().getString(R.string.start_same_as_end));
                return false;
            }
            hasUnsavedChanges = true;
            return true;
        } else if (isAdjustEnd) {
            if (TextUtils.equals(startB.toString(),
                    TimeUtils.formatTime(lastStartTime, "mm:ss.S"))) {
                ToastUtils.show(EditDoodleActivity.this, getResources().getString(R.string.start_same_as_end));
                return false;
            }
            hasUnsavedChanges = true;
            return true;
        } else if (!isAdjustStart && !isAdjustEnd) {
            // Equal times fail too, for example 00:05.0 to 00:05.0.
            if (selectedStart < selectedEnd) {
                hasUnsavedChanges = true;
                return true;
            } else {
                ToastUtils.show(EditDoodleActivity.this, getResources().getString(R.string.start_more_than_end));
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the drawing screen opened from onScreenShot; any other result adds
        // nothing.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Intent intent = data;
            // If the file doesn't decode, this returns before any sticker, range or item is
            // created, which keeps the three lists paired.
            Bitmap doodleBitmap = BitmapFactory.decodeFile(intent.getStringExtra("doodle_bitmap_path"));
            if (doodleBitmap == null) {
                return;
            }
            addDoodleSticker(doodleBitmap);
            // Adds a 3 s range from the current position once the sticker exists. Both use the
            // same next index.
            binding.playPreviewView.addRectFromCurrent(3000L);
            DoodleItem doodleItem = new DoodleItem(WaterMarkType.DOODLE);
            doodleItem.setDoodleSrcPath(intent.getStringExtra("doodle_bitmap_path"));
            // A doodle item is added only together with its sticker, so indexes stay paired.
            doodleItems.add(doodleItem);
        }
    }

    /**
     * With pending edits, asks whether to save or discard; otherwise leaves with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges) {
            showSaveDraftDialog();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Save hands off to the save coroutine. Discard still returns RESULT_OK but finishes without
     * writing anything.
     */
    private void showSaveDraftDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_save_draft_layout, null);
        AlertDialog dialog = DialogUtils.createDialog(this, view);
        TextView okView = (TextView) view.findViewById(R.id.ok);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.subActivity_dialog_message);
        okView.setText(R.string.save);
        cancelView.setText(R.string.discard);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EditDoodleActivityKt.saveCoroutine(EditDoodleActivity.this);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        DialogUtils.prepareDialog(dialog);
        dialog.show();
        DialogUtils.setupDecorView(dialog.getWindow().getDecorView());
        DialogUtils.adjustDialogWindow(dialog);
    }

    /**
     * Handles four clickable views by id; each check is independent of the others.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_btn) {
            // Refuses to add within 400 of the end: with a total of 10000, a start of 9700 is
            // rejected since 9700 >= 9600.
            if (binding.playPreviewView.getStarTime() >= (binding.doodleMediaPreview.getTotalTime() - 400)) {
                ToastUtils.show(EditDoodleActivity.this, getResources().getString(R.string.preview_last_one_second_tip));
                return;
            }
            // The captured frame arrives in onScreenShot.
            binding.doodleMediaPreview.takeScreenShot(EditDoodleActivity.this);
            if (!binding.doodleMediaPreview.isPlaying()) {
                // While paused, a render is requested so a frame is drawn for the screenshot.
                binding.doodleMediaPreview.requestRender();
            }
        }
        if (id == R.id.preview_play) {
            // The state is read after toggling, so borders hide only once playback is running.
            binding.doodleMediaPreview.togglePlay();
            if (binding.doodleMediaPreview.isPlaying()) {
                binding.stickerview.setDrawBorder(false);
                binding.previewPlay.setVisibility(View.INVISIBLE);
            } else {
                binding.stickerview.setDrawBorder(true);
            }
        }
        if (id == R.id.doodle_media_preview) {
            if (binding.doodleMediaPreview.isPlaying()) {
                binding.doodleMediaPreview.pause();
                binding.stickerview.setDrawBorder(true);
                binding.previewPlay.setVisibility(View.VISIBLE);
            }
        }
        if (id == R.id.doodle_time_line) {
            showTimeDialog();
        }
    }

    /**
     * With nothing changed, the save item finishes at once and returns false; otherwise saving
     * goes to the save coroutine and the super call's result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.agree_save) {
            if (!hasUnsavedChanges) {
                setResult(RESULT_OK);
                finish();
                return false;
            } else {
                EditDoodleActivityKt.saveCoroutine(this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the preview and detaches the size and timeline listeners, then frees the frame
     * loader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.doodleMediaPreview.release();
        }
        if (binding != null) {
            binding.stickerview.setOnSizeChangedListener(null);
        }
        if (binding != null) {
            binding.playPreviewView.setAddRecInfoListener(null);
            binding.playPreviewView.setOnSeekToProgressListener(null);
            binding.playPreviewView.setScrollToRecListener(null);
        }
        thumbLoader.release();
    }

    /**
     * Leaving the screen pauses playback and shows the play button again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (binding.doodleMediaPreview.isPlaying()) {
            binding.doodleMediaPreview.pause();
            binding.previewPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        PreviewCallbackDefaults.onSurfaceSizeChanged(this, width, height);
    }

    /**
     * Bounds of the selected timeline range; selectedPosition is -1 when the playhead is outside
     * every range.
     */
    @Override
    @NonNull
    public long[] getCurrentRange() {
        return new long[]{binding.playPreviewView.getRectStart(selectedPosition), binding.playPreviewView.getRectEnd(selectedPosition)};
    }

    /**
     * Records the timeline start time before validating, then returns it on success or -1 on
     * rejection.
     */
    @Override
    public long adjustStartTime(@NonNull String[] timeParts) {
        lastStartTime = binding.playPreviewView.getStarTime();
        if (checkTimeInput(true, false, timeParts)) {
            return lastStartTime;
        }
        return -1;
    }

    /**
     * Same as adjustStartTime, but validated as an end adjustment.
     */
    @Override
    public long adjustEndTime(@NonNull String[] timeParts) {
        lastStartTime = binding.playPreviewView.getStarTime();
        if (checkTimeInput(false, true, timeParts)) {
            return lastStartTime;
        }
        return -1;
    }

    /**
     * On valid input, updates the selected range and moves the playhead to its middle: 2000 to
     * 5000 gives 3500.
     */
    @Override
    public boolean confirmTime(@NonNull String[] timeParts) {
        if (checkTimeInput(false, false, timeParts)) {
            binding.playPreviewView.updateRect(selectedPosition, selectedStart, selectedEnd);
            binding.playPreviewView.setProgress((int) ((selectedStart + selectedEnd) / 2));
            return true;
        }
        return false;
    }

    /**
     * Records the position at pause for later time checks; inside a range, the time-line button is
     * shown on the UI thread.
     */
    @Override
    public void onPlayPause() {
        lastStartTime = binding.doodleMediaPreview.getCurPosition();
        if (scrolling) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.doodleTimeLine.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onWidthChanged(int width) {
        PreviewCallbackDefaults.onWidthChanged(this, width);
    }

    @Override
    public void onReady() {
        PreviewCallbackDefaults.onReady(this);
    }

    /**
     * Marks a change and removes the timeline range and DoodleItem at the sticker's index; a
     * sticker with no paired item only loses its range.
     */
    private void removeDoodle(Sticker sticker) {
        hasUnsavedChanges = true;
        binding.playPreviewView.removeRect(stickers.indexOf(sticker));
        int index = stickers.indexOf(sticker);
        DebugLog.debug("removeDoodle", "index===" + index);
        if (index < doodleItems.size()) {
            doodleItems.remove(index);
        }
    }

    /**
     * Only the sticker view's size is used. Half of it becomes the base for offsets, so 1080 by
     * 960 gives 540 and 480, and the size is written to preferences on the IO dispatcher.
     */
    @Override
    public void onSizeChanged(View view, int width, int height, int oldWidth, int oldHeight) {
        if (view.getId() == R.id.stickerview) {
            centerX = (float) width / 2;
            centerY = (float) height / 2;
            KotlinBridge.INSTANCE.launchWithLifecycle(this, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> saveStickerBase(width, height));
        }
    }

    /**
     * Loads cover and thumbnail frames; released in onDestroy.
     */
    private MediaViewUtil thumbLoader = new MediaViewUtil();

    @Override
    public void onFocusChange(View view, boolean focused) {

    }

}
