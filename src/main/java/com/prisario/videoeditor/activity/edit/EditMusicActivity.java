/*
 * Runs the screen where the user picks one background music track, trims it to a time range and
 * returns the trimmed file to the calling screen. Tracks come from three pager pages (recent,
 * online, local library) as bus events, or are preselected from the repository's current audio. An
 * AudioPlayer plays the selection, and the wave view's handles, the ±1000 ms buttons and the time
 * sheet all edit the same player start and end times. On save, the chosen range is checked, the
 * track is added to the recent list on the IO dispatcher, cut by a background media task, and its
 * CutMusicItem is sent back in the result Intent. Leaving with back instead returns RESULT_OK
 * without a cut item.
 */
package com.prisario.videoeditor.activity.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import media.view.CollectionUtils;
import com.prisario.videoeditor.utils.FileUtils;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.TimeUtils;

import config.AppConfig;
import executor.BackgroundExecutor;

import com.prisario.mediasdk.module.entity.AudioMediaItem;
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager;
import com.prisario.mediasdk.module.mediacodec.BackroundTask;
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType;
import com.prisario.mediasdk.module.mediacodec.MediaExportManager;
import com.prisario.videoeditor.Event.ActiveEvent;
import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.MediaEntityEvent;
import com.prisario.videoeditor.Event.MusicUpdateEvent;
import com.prisario.videoeditor.Event.TextPairEvent;
import com.prisario.videoeditor.Event.ToggleEvent;
import com.prisario.videoeditor.adapter.MusicPagerAdapter;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.base.BaseFragment;
import com.prisario.videoeditor.databinding.ActivityEditMusicBinding;
import com.prisario.videoeditor.entity.CutMusicItem;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.MediaEntity;
import com.prisario.videoeditor.entity.MusicSortType;
import com.prisario.videoeditor.fragment.LibraryMusicFragment;
import com.prisario.videoeditor.fragment.OnlineMusicFragment;
import com.prisario.videoeditor.fragment.RecentMusicFragment;
import com.prisario.videoeditor.fragment.SetTimeBottomSheet;
import com.prisario.videoeditor.model.LoadingConnectingCallback;
import com.prisario.videoeditor.model.MediaListModel;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import com.prisario.videoeditor.utils.AndroidUtil2;
import com.prisario.videoeditor.utils.DialogUtils;
import com.prisario.videoeditor.utils.FileSizeUtils;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.PathUtil;
import com.prisario.videoeditor.view.dialog.CommonDialog;
import com.prisario.videoeditor.view.waveAudio.WaveAudioView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import player.AudioPlayer;

import photo.video.maker.music.slideshow.R;

import popup.SortMenu;

import logging.ErrorLogger;
import toast.ToastUtils;
import util.KeyboardUtil;

public class EditMusicActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher,
        AudioPlayer.AudioPlayerListener,
        View.OnFocusChangeListener,
        MediaPlayer.OnErrorListener,
        SetTimeBottomSheet.SetTimePopupActivity{
    private static final String TAG = "EditMusicActivity";

    /**
     * Launch mode read from the "open_key" extra in handleIntent; the value 1 makes resetPlayer
     * skip preselecting any repository audio.
     */
    private int openKey;

    private RecentMusicFragment recentFragment;
    private OnlineMusicFragment onlineFragment;
    private LibraryMusicFragment libraryFragment;
    private MusicPagerAdapter pagerAdapter;

    private ActivityEditMusicBinding binding;


    /**
     * Player for the current selection, or null when nothing is selected; most handlers test it
     * first and show the "please select music" toast when it is null.
     */
    private AudioPlayer player;
    /**
     * Holds the list object the repository returns, so removing from it in the delete handler acts
     * on that same list.
     */
    private List<AudioMediaItem> extAudioList;
    /**
     * Separate ArrayList copied from the repository list when the screen opens; onBackPressed
     * hands it back to the repository unchanged by the delete button.
     */
    private ArrayList<AudioMediaItem> multiAudioList;
    private AudioMediaItem themeAudio;
    /**
     * True while playback should resume after a wave drag or handle touch; set when a new track is
     * picked or when the play button leaves the player playing.
     */
    private boolean playPending;
    /**
     * -1 until a toggle event arrives, then 0 when the event is enabled and 1 when it is disabled;
     * every result Intent carries it as "remove_origin_music".
     */
    private int removeOriginFlag = -1;

    /**
     * Written by checkTimeInput and read by confirmTime, so the range last parsed from the time
     * sheet is the one that gets applied.
     */
    private long cutStart;
    private long cutEnd;
    /**
     * The track that will be saved; null when the selection came from repository audio cloned by
     * origin path, or after delete.
     */
    private MediaEntity currentEntity;

    private SortMenu sortMenu;
    private MusicSortType sortType;
    /**
     * Reverse-order flag persisted as "music_re_sort" and passed with sortType to the list model
     * and the library fragment.
     */
    private boolean reSort;

    private void initData() {
        // The field keeps the repository's list object while the next line builds an independent
        // copy, so later removals affect only the first.
        extAudioList = MediaDataRepository.getInstance().getExtAudioList();
        multiAudioList = new ArrayList<>(MediaDataRepository.getInstance().getExtAudioList());
        themeAudio = MediaDataRepository.getInstance().getThemeAudio();
        // A theme project swaps the delete icon for the reset icon, since deleting then falls back
        // to the theme audio.
        if (MediaDataRepository.getInstance().checkIsTheme()) {
            binding.btnMusicDelete.setImageResource(R.drawable.vector_choose_music_reset);
        }
        if (!CollectionUtils.isEmpty(extAudioList) || themeAudio != null) {
            binding.btnMusicDelete.setVisibility(View.VISIBLE);
        }
        // Must run after binding is bound, because it clears the labels and wave view before
        // preselecting audio.
        resetPlayer();
        MediaExportManager.getInstance().bindLifecycle(getLifecycle(), getApplicationContext());
        MediaExportManager.getInstance().setLoadingCallback(new LoadingConnectingCallback(this));

        // The stored int is the last code passed to applySort and is mapped back to a
        // MusicSortType here.
        sortType = MusicSortType.getMusicSortType(SharedPreferencesUtil.getInt("music_sort", 0));
        reSort = SharedPreferencesUtil.getBoolean("music_re_sort", false);
    }

    /**
     * 重置播放器
     */
    public void resetPlayer() {
        // Stops and drops the old player before the labels are zeroed, so no progress callback
        // rewrites them afterwards.
        if (player != null) {
            player.stop();
            player = null;
        }
        binding.tvMusicName.setText(getString(R.string.please_select_music));
        binding.tvStartTime.setText(TimeUtils.formatTime(0f));
        binding.tvEndTime.setText(TimeUtils.formatTime(0f));
        binding.tvSelectDuration.setText(TimeUtils.formatTime(0f));
        binding.tvPlayTime.setText(TimeUtils.formatTime(0f));
        binding.waveView.reset();
        // Mode 1 opens with nothing selected, so the zeroed state is final.
        if (openKey == 1) {
            return;
        }
        // External audio wins over theme audio; AppConfig decides whether currentEntity is rebuilt
        // from it or kept as is.
        if (extAudioList.size() > 0) {
            selectAudio(extAudioList.get(0), AppConfig.isCloneOriginPath());
        } else {
            // Theme audio is always selected with cloneOriginPath true, so currentEntity is not
            // rebuilt from it.
            if (themeAudio != null) {
                selectAudio(themeAudio, true);
                // In a theme project the theme track cannot be deleted, only reset to, so the
                // delete button is hidden.
                if (MediaDataRepository.getInstance().checkIsTheme()) {
                    binding.btnMusicDelete.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initViews() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> onBackClick(view));
        binding.toolbar.setTitleTextColor(getResources().getColor(R.color.vm_text_color));
        binding.toolbar.setTitle(R.string.music);
        binding.btnMusicSearchClose.setOnClickListener(this);
        binding.btnMusicSearch.setOnClickListener(this);
        binding.ivSortMenu.setOnClickListener(this);
        // A limit of 2 around any page keeps all three music pages alive, so switching tabs does
        // not recreate their lists.
        binding.musicViewpager.setOffscreenPageLimit(2);
        binding.musicViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page closes search and shows the sort icon only on the library page.
                clearSearch();
                updateTabVisibility(position);
            }
        });
        // The add order fixes the page indices used elsewhere: 0 recent, 1 online, 2 library.
        List<BaseFragment> fragments = new ArrayList<>();
        recentFragment = new RecentMusicFragment();
        onlineFragment = new OnlineMusicFragment();
        libraryFragment = LibraryMusicFragment.newInstance();
        fragments.add(recentFragment);
        fragments.add(onlineFragment);
        fragments.add(libraryFragment);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.recent));
        titles.add(getString(R.string.online));
        titles.add(getString(R.string.local));
        pagerAdapter = new MusicPagerAdapter(getSupportFragmentManager(), fragments, titles);
        binding.etSearch.addTextChangedListener(this);
        binding.musicViewpager.setAdapter(pagerAdapter);
        binding.tabLayout.setupWithViewPager(binding.musicViewpager);
        // The online page is selected first; openMusicTab may move to another page once layout has
        // run.
        binding.tabLayout.getTabAt(1).select();

        binding.btnMusicDelete.setOnClickListener(this);
        binding.btnMusicPlay.setOnClickListener(this);
        binding.btnStartTimeReduce.setOnClickListener(this);
        binding.btnStartTimeAdd.setOnClickListener(this);
        binding.btnEndTimeAdd.setOnClickListener(this);
        binding.btnEndTimeReduce.setOnClickListener(this);
        binding.tvStartTime.setOnClickListener(this);
        binding.tvEndTime.setOnClickListener(this);
        binding.save.setOnClickListener(this);

        binding.waveView.setOnSeekToProgressListener(new WaveAudioView.ProgressListener() {
            @Override
            public void onProgressDragging() {
                // Playback is paused while the user drags so the position does not move under the
                // finger.
                if (player != null) {
                    player.pause();
                }
            }

            @Override
            public void onProgressDragEnd(long relativeTime) {
                // Resumes only if the user had playback going, tracked by playPending.
                if (playPending && player != null) {
                    player.play();
                }
            }

            @Override
            public void onHandleTouchEnd(boolean leftWidget) {
                if (playPending && player != null) {
                    player.play();
                }
            }

            @Override
            public void onSeekTo(long time) {
                if (player != null) {
                    player.seekTo((int) time);
                }

            }

            @Override
            public void onLeftHandleChanged(final long time) {
                // Handle moves set the player range directly; the labels follow through
                // onRangeChanged.
                if (player != null) {
                    player.setStartTime((int) time);
                }
            }

            @Override
            public void onRightHandleChanged(final long time) {
                if (player != null) {
                    player.setEndTime((int) time);
                }
            }
        });
        binding.tvMusicName.setOnClickListener(view -> openMusicTabSmooth(view));
        // Starts collecting wave spectrum data in a scope tied to this activity, before any track
        // asks for a spectrum in selectAudio or selectMusicEvent.
        binding.waveView.collectWaveSpectrum(KotlinBridge.INSTANCE.activityScope(this));
    }

    private void openMusicTabSmooth(View view) {
        openMusicTab(true);
    }

    private void openMusicTabDefault() {
        openMusicTab(false);
    }

    @Override
    public void onClick(View v) {
        // Both time labels open the same time sheet, which needs a player because getCurrentRange
        // reads it.
        if (v.getId() == R.id.tv_start_time || v.getId() == R.id.tv_end_time) {
            if (player == null) {
                ToastUtils.show(this, R.string.please_select_music);
                return;
            }
            showSetTimeDialog();
        } else if (v.getId() == R.id.btn_music_search) {
            binding.btnMusicSearch.setVisibility(View.GONE);
            binding.llSearch.setVisibility(View.VISIBLE);
            KeyboardUtil.showKeyboard(binding.etSearch, this);
        } else if (v.getId() == R.id.btn_music_search_close) {
            // The close button first clears non-empty text and only a second press hides the
            // search bar and keyboard.
            if (TextUtils.isEmpty(binding.etSearch.getText())) {
                binding.btnMusicSearch.setVisibility(View.VISIBLE);
                binding.llSearch.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(binding.etSearch, this);
            } else {
                binding.etSearch.setText("");
            }
        } else if (v.getId() == R.id.btn_music_delete) {
            // With external audio, the first item is removed from the list object and resetPlayer
            // preselects the next item or the theme audio.
            if (extAudioList.size() > 0) {
                currentEntity = null;
                extAudioList.remove(0);
                resetPlayer();
            } else {
                // In a theme project, delete resets to the theme track instead of clearing.
                if (themeAudio != null && MediaDataRepository.getInstance().checkIsTheme()) {
                    resetPlayer();
                    return;
                }
                // Without external audio the current track is dropped and the labels and wave view
                // are zeroed as in resetPlayer, but without preselection.
                if (currentEntity != null) {
                    currentEntity = null;
                    if (player != null) {
                        player.stop();
                        player = null;
                    }
                }
                binding.tvMusicName.setText(getString(R.string.please_select_music));
                binding.tvStartTime.setText(TimeUtils.formatTime(0f));
                binding.tvEndTime.setText(TimeUtils.formatTime(0f));
                binding.tvSelectDuration.setText(TimeUtils.formatTime(0f));
                binding.tvPlayTime.setText(TimeUtils.formatTime(0f));
                binding.waveView.reset();
            }

        } else if (v.getId() == R.id.btn_music_play) {
            // Cleared first so playPending ends true only when this press leaves the player
            // playing.
            playPending = false;
            if (player == null) {
                ToastUtils.show(this, R.string.please_select_music);
                return;
            }
            // A position outside the selected range restarts from the range start; inside it, the
            // press toggles pause and play.
            if (player.getCurrentPosition() < player.getStartTime() || player.getCurrentPosition() > player.getEndTime()) {
                player.playFrom(player.getStartTime());
            } else {
                player.togglePlay();
            }
            if (player.isPlaying()) {
                playPending = true;
            }
        } else if (v.getId() == R.id.btn_start_time_reduce) {
            if (player == null) {
                ToastUtils.show(this, R.string.please_select_music);
                return;
            }
            // Moves the start back 1000 ms, floored at 0; for example a start of 500 becomes 0.
            int time = player.getStartTime();
            time -= 1000;
            time = Math.max(time, 0);
            player.setStartTime(time);
            binding.waveView.setCurLeftX(player.getStartTime());
            player.play();
        } else if (v.getId() == R.id.btn_start_time_add) {
            if (player == null) {
                ToastUtils.show(this, R.string.please_select_music);
                return;
            }
            // Moves the start forward 1000 ms, capped at the end; start 9500 with end 10000 gives
            // 10000.
            int time = player.getStartTime();
            time += 1000;
            time = Math.min(time, player.getEndTime());
            player.setStartTime(time);
            binding.waveView.setCurLeftX(player.getStartTime());
            player.play();
        } else if (v.getId() == R.id.btn_end_time_add) {
            if (player == null) {
                ToastUtils.show(this, R.string.please_select_music);
                return;
            }
            // The handler for this id moves the end back 1000 ms, floored at the start; end 10000
            // with start 9500 gives 9500.
            int time = player.getEndTime();
            time -= 1000;
            time = Math.max(time, player.getStartTime());
            player.setEndTime(time);
            binding.waveView.setCurRightX(player.getEndTime());
            player.play();
        } else if (v.getId() == R.id.btn_end_time_reduce) {
            if (player == null) {
                ToastUtils.show(this, R.string.please_select_music);
                return;
            }
            // The handler for this id moves the end forward 1000 ms, capped at the track duration.
            int time = player.getEndTime();
            time += 1000;
            time = Math.min(time, player.getDuration());
            player.setEndTime(time);
            binding.waveView.setCurRightX(player.getEndTime());
            player.play();
        } else if (v.getId() == R.id.iv_sort_menu) {
            // The menu reports the chosen code, which applySort uses to change the order or flip
            // the reverse flag.
            sortMenu = new SortMenu(this, sortType.getType(), code -> sortMusic(code));
            sortMenu.show(binding.ivSortMenu, Gravity.TOP | Gravity.END);
        } else if (v.getId() == R.id.save) {
            saveMusic();
        }

    }


    private void saveMusic() {
        // Picks which entity to cut, if any; a null result means nothing changed and the screen
        // closes with RESULT_CANCELED.
        MediaEntity currentEntityCopy = null;
        // Cuts currentEntity unless it is just the theme audio kept unchanged; any of no theme,
        // another path, a theme longer than the selection, no external audio, or an external
        // origin differing from the theme's is enough.
        if (currentEntity != null && (themeAudio == null || !currentEntity.path.equals(themeAudio.getPath())
                || themeAudio.getDuration() > (player.getEndTime() - player.getStartTime()) || extAudioList.isEmpty() ||
                !extAudioList.get(0).getOriginPath().equals(themeAudio.getOriginPath()))) {
            // This names the same object as currentEntity, so the originPath and originDuration
            // written next change currentEntity as well.
            currentEntityCopy = currentEntity;
            currentEntityCopy.originPath = currentEntityCopy.path;
            if (currentEntityCopy.originDuration == 0) {
                currentEntityCopy.originDuration = currentEntityCopy.duration;
            }
        } else if (themeAudio != null && player != null && (extAudioList.isEmpty()
                || extAudioList.get(0).getOriginPath().equals(themeAudio.getOriginPath()))
                && themeAudio.getDuration() > (player.getEndTime() - player.getStartTime())) {
            // The theme track trimmed shorter than its length is cut from a new entity built from
            // the theme item; if reading the file size throws, the entity is dropped and the
            // screen closes as unchanged.
            currentEntityCopy = new MediaEntity();
            currentEntityCopy.path = this.themeAudio.getPath();
            try {
                currentEntityCopy.size = FileSizeUtils.getFileSize(new File(currentEntityCopy.path)) + "";
                currentEntityCopy.duration = themeAudio.getDuration();
                currentEntityCopy.originDuration = themeAudio.getOriginDuration();
                currentEntityCopy.title = themeAudio.getTitle();
                currentEntityCopy.originPath = themeAudio.getOriginPath();
            } catch (Exception e) {
                e.printStackTrace();
                currentEntityCopy = null;
            }
        }
        if (currentEntityCopy != null && player != null) {
            long totalDuration = (player.getEndTime() - player.getStartTime());
            // Example: start 1000 and end 3000 give 2000 and are rejected, while end 3001 passes.
            if (totalDuration <= 2000 || player.getStartTime() < 0) {
                //如果截取时长不超过2000ms，则无效
                ToastUtils.showText(this, getResources().getString(R.string.cut_video_min_time));
                return;
            }
            MediaEntity finalCurrentEntity = currentEntityCopy;
            // The recent list and file checks run on the IO dispatcher within this activity's
            // lifecycle; UI steps go back through runOnUiThread.
            KotlinBridge.INSTANCE.launchWithLifecycle(this, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> saveRecentAndCut(finalCurrentEntity, totalDuration));
        } else {
            // Nothing to cut: RESULT_CANCELED with only the toggle flag.
            Intent intent = new Intent();
            intent.putExtra("remove_origin_music", removeOriginFlag);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    private void sortMusic(int code) {
        applySort(code);
    }

    private void saveRecentAndCut(MediaEntity finalCurrentEntity, long totalDuration) {
        handleSelectedMusic(finalCurrentEntity, totalDuration);
    }


    /**
     * Opens the screen for a result; extra is stored as "open_key" and read back by handleIntent.
     */
    public static void start(BaseActivity activity, int extra, int requestCode) {
        Intent intent = new Intent(activity, EditMusicActivity.class);
        intent.putExtra("open_key", extra);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Created in onBeforeInit and reused for every opening of the time sheet.
     */
    SetTimeBottomSheet setTimeSheet;

    private void showSetTimeDialog() {
        setTimeSheet.show(getSupportFragmentManager(), "setTime");
    }


    /**
     * Loads a stored AudioMediaItem with its saved cut range into a new player and the wave view;
     * cloneOriginPath true leaves currentEntity as it was, false rebuilds it from the item's
     * origin path.
     */
    private void selectAudio(AudioMediaItem audio, boolean cloneOriginPath) {
        // Recorded in the view model so openMusicTab can jump to the page this audio came from.
        viewModel.currentAudio = audio;
        this.binding.tvMusicName.setText(audio.getTitle());
        // Items with no origin duration take their current duration, so the wave range has a
        // nonzero total.
        if (audio.getOriginDuration() == 0) {
            audio.setOriginDuration(audio.getDuration());
        }
        long totalDuration = audio.getDuration();
        // The player opens the origin file, not a cut copy, so the stored cut start and end
        // address positions in the full track.
        this.player = new AudioPlayer(audio.getOriginPath(), false);
        player.setListener(this);
        this.player.setOnErrorListener(this);
        player.setStartTime((int) audio.getCutStart());
        player.setEndTime((int) audio.getCutEnd());
        binding.waveView.setTimeRange(audio.getCutStart(), audio.getCutEnd(), audio.getOriginDuration());
        binding.waveView.updateWaveSpectrum(this, audio.getOriginPath());
        binding.tvStartTime.setText(TimeUtils.formatTime(audio.getCutStart()));
        // A cut end of 0 means no cut was saved, so the whole duration is shown as the end.
        binding.tvEndTime.setText(TimeUtils.formatTime(audio.getCutEnd() == 0 ? (float) totalDuration : audio.getCutEnd()));
        binding.tvSelectDuration.setText(TimeUtils.formatTime(audio.getCut() == 0 ? totalDuration : audio.getDuration()));
        binding.tvPlayTime.setText(TimeUtils.formatTime(audio.getCutStart()));
        binding.llMusicInfo.setVisibility(View.VISIBLE);
        if (!cloneOriginPath) {
            currentEntity = new MediaEntity();
            currentEntity.path = audio.getOriginPath();
            currentEntity.duration = audio.getDuration();
            currentEntity.size = audio.getSize() + "";
            currentEntity.title = audio.getTitle();
            currentEntity.originDuration = audio.getOriginDuration();
            currentEntity.originPath = audio.getOriginPath();
        }
    }

    private void showCopyrightDialog(String titles, String contents) {
        View view = getLayoutInflater().inflate(R.layout.dialog_copyright_info_layout, null);
        AlertDialog dialog = DialogUtils.showViewDialog(this, view);
        TextView content = view.findViewById(R.id.tv_copyright_content);
        // A literal backslash followed by n in the text is shown as a line break, while the copy
        // button copies the text unchanged.
        content.setText(contents.replace("\\n", "\n"));
        TextView title = view.findViewById(R.id.tv_copyritht_title);
        title.setText(titles);

        String finalContents = contents;
        view.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ClipboardManager manager = (ClipboardManager) EditMusicActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", finalContents);
                manager.setPrimaryClip(clip);
                ToastUtils.show(EditMusicActivity.this, R.string.music_copyright_had_copy);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        DialogUtils.disableFocus(dialog);
        dialog.show();
        DialogUtils.noop(dialog.getWindow().getDecorView());
        DialogUtils.enableFocus(dialog);

    }


    private void updateTabVisibility(int position) {
        // Only page 2, the local library, has a sort menu.
        if (position != 2) {
            binding.ivSortMenu.setVisibility(View.GONE);
        } else {
            binding.ivSortMenu.setVisibility(View.VISIBLE);
        }
    }

    public void clearSearch() {
        // Emptying the text runs onTextChanged, which passes an empty filter to the fragment now
        // current.
        binding.etSearch.setText("");
        binding.btnMusicSearch.setVisibility(View.VISIBLE);
        binding.llSearch.setVisibility(View.GONE);
        if (KeyboardUtil.isKeyboardShown(binding.etSearch, this)) {
            KeyboardUtil.hideKeyboard(binding.etSearch, this);
        }
    }


    private void applySort(int sort) {

        // The reverse code only flips reSort and keeps the current sort type; any other code sets
        // the type.
        if (sort == MusicSortType.SORT_REVERSE.getType()) {
            reSort = !reSort;
        } else {
            sortType = MusicSortType.getMusicSortType(sort);
        }
        SharedPreferencesUtil.putBoolean("music_re_sort", reSort);
        // The code chosen is written here whichever branch ran, and initData maps it back at the
        // next opening.
        SharedPreferencesUtil.putInt("music_sort", sort);
        MediaListModel.getInstance().setSort(sortType, reSort);

        libraryFragment.applySort(sortType, reSort);
    }


    /**
     * Runs on the IO dispatcher: checks the file, adds it to the recent list, rejects bitrates
     * that are too low, then starts the cut on the UI thread.
     */
    private void handleSelectedMusic(MediaEntity mediaEntity, long totalDuration) {
        if (!FileUtils.exists(mediaEntity.path)) {
            runOnUiThread(() -> showNoAudioToast());
            return;
        }
        List<MediaEntity> list = SharedPreferencesUtil.getList("save_local_recent_music", MediaEntity.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        // At exactly 20 entries the oldest is dropped without a duplicate check; below that an
        // equal entry is removed first, so a re-pick moves to the front.
        if (list.size() == 20) {
            list.remove(list.size() - 1);
        } else {
            if (list.contains(mediaEntity)) {
                list.remove(mediaEntity);
            }
        }
        list.add(0, mediaEntity);
        SharedPreferencesUtil.setDataList("save_local_recent_music", list);
        // Size divided by duration*1024/60000; for example 60000 ms gives a divisor of 1024, and a
        // size of 51200 gives 50, which is below 60 and shows the audio error.
        float ceil = (Float.valueOf(mediaEntity.size) / (mediaEntity.duration * 1024 / 60000));
        if (ceil < 60) {
            runOnUiThread(() -> showAudioErrorToast());
            return;
        }
        runOnUiThread(() -> cutAudioFromSelection(mediaEntity, totalDuration));
    }

    private void showNoAudioToast() {
        ToastUtils.showText(this, getString(R.string.no_audio));
    }

    private void showAudioErrorToast() {
        ToastUtils.showText(this, getString(R.string.audio_error));
    }

    private void cutAudioFromSelection(MediaEntity mediaEntity, long totalDuration) {
        cutAudio(mediaEntity, totalDuration);
    }

    private void cutAudio(MediaEntity mediaEntity, long totalDuration) {
        // The output path depends on the project id, so each project writes its own cut file.
        String audioOut = PathUtil.getCutAudioPath(MediaDataRepository.getInstance().getProjectID());
        // Stops before cutting if the source size alone exceeds the free external space.
        if (Long.valueOf(mediaEntity.size) > AndroidUtil2.getExternalFreeSpaceAlt()) {
            CommonDialog dialog = DialogUtils.newCommonDialog(this);
            dialog.setMessage(getString(R.string.memory_no_enough));
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        showDismissableLoading(getResources().getString(R.string.cutting_tip), true);
        String[] args;
        // Files that need transcoding get a re-encoding cut; the others take the lossless cut,
        // which is also given the selected length.
        if (FileUtils.needTranscode(mediaEntity.path)) {
            args = VideoEditManager.cutAudio(mediaEntity.path, audioOut, TimeUtils.toCommandTime(player.getStartTime()), TimeUtils.toCommandTime(player.getEndTime()), null, false);
        } else {
            args = VideoEditManager.cutAudioLossle(mediaEntity.path, audioOut, TimeUtils.toCommandTime(player.getStartTime()), TimeUtils.toCommandTime(player.getEndTime()), (int) totalDuration, null, false);
        }
        // The export manager is prepared before execute, and the length given to execute serves as
        // the base for progress.
        MediaExportManager.getInstance().prepare(this);
        BackroundTask task = new BackroundTask(args, FfmpegTaskType.COMMON_TASK);

        // The result item records the origin track and the exact cut range so a later edit can
        // reopen the same selection through selectAudio.
        CutMusicItem cutMusicItem = new CutMusicItem();
        cutMusicItem.setOriginPath(mediaEntity.originPath);
        cutMusicItem.setTitle(mediaEntity.title);
        cutMusicItem.setDuration(totalDuration);
        cutMusicItem.setType(mediaEntity.type);
        cutMusicItem.setOriginDuration(mediaEntity.originDuration);
        cutMusicItem.setSize(Long.valueOf(mediaEntity.size));
        cutMusicItem.setCutStart(player.getStartTime());
        cutMusicItem.setCutEnd(player.getEndTime());
        cutMusicItem.setVolume(100f);
        MediaExportManager.getInstance().execute(task, (int) totalDuration, new MediaExportManager.TaskCallback() {
            @Override
            public void onFailed() {
                // Called off the UI thread possibly, so the toast is posted through runOnUiThread.
                dismissLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(EditMusicActivity.this, getString(R.string.trim_fail));
                    }
                });
            }

            @Override
            public void finish() {
                // Playback is stopped before leaving, so the preview is not still playing while
                // the result is delivered.
                if (player != null) {
                    player.stop();
                    player = null;
                }
                BackgroundExecutor.getInstance().execute(() -> applyOutputPath(cutMusicItem, audioOut));
            }

            @Override
            public void progress(int progress) {
                // Progress can arrive after the activity is gone, so the loading text is updated
                // only while it still exists.
                if (!EditMusicActivity.this.isDestroyed()) {
                    showLoading(EditMusicActivity.this.getResources().getString(R.string.cutting_tip) + progress + " %");
                }
            }

            @Override
            public void onMessage(@Nullable String ffmpegStr) {

            }

            // Resolves the output path on the background executor, then hands the item to the UI
            // thread.
            private void applyOutputPath(CutMusicItem cutMusicItem, String audioOut) {
                cutMusicItem.setPath(FileUtils.resolvePath(audioOut));
                runOnUiThread(() -> deliverResult(cutMusicItem));
            }

            private void deliverResult(CutMusicItem cutMusicItem) {
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("cut_music", cutMusicItem);
                intent.putExtra("remove_origin_music", removeOriginFlag);
                // A finished cut also returns RESULT_CANCELED, with the item under "cut_music".
                EditMusicActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                EditMusicActivity.this.finish();
            }
        });
    }


    @Override
    public void onProgress(int progress) {
        // Progress can arrive during teardown, so both binding and player are checked.
        if (binding != null && player != null) {
            this.binding.waveView.setProgress(progress);
            binding.tvPlayTime.setText(TimeUtils.formatTime(progress));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_music;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra gives 0, which lets resetPlayer preselect audio.
        openKey = intent.getIntExtra("open_key", 0);
    }

    public void openMusicTab(boolean smooth) {
        // Type -1 maps to the library page; any type of 0 or more maps to the online page, where
        // that type selects an inner tab.
        if (viewModel.currentAudio != null) {
            if (viewModel.currentAudio.getType() == -1) {
                binding.musicViewpager.setCurrentItem(2, smooth);
            } else if (viewModel.currentAudio.getType() > -1) {
                binding.musicViewpager.setCurrentItem(1, smooth);
                // Posted so the online fragment selects its tab after the pager has moved.
                binding.musicViewpager.post(() -> refreshOnlineMusic());
            }
        }

    }

    private void refreshOnlineMusic() {
        int type = viewModel.currentAudio.getType();
        onlineFragment.selectTab(type);
    }

    /**
     * 不保存状态，页面被内存回收后不进行恢复
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

    }

    /**
     * Survives configuration changes; holds the audio last loaded by selectAudio.
     */
    MusicViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_music;
    }

    @Override
    protected void onBeforeInit(Bundle savedInstanceState) {
        // Order matters: the view model must exist before initData, because resetPlayer may call
        // selectAudio, which writes viewModel.currentAudio.
        binding = ActivityEditMusicBinding.bind(getContentView());
        viewModel = new ViewModelProvider(this).get(MusicViewModel.class);
        this.setTimeSheet = new SetTimeBottomSheet();
        // Registered before initData, so bus events can reach handlers that use the views and
        // fragments built in initViews.
        AppBus.getInstance().register(this);
        initViews();
        initData();
        // Posted so the tab jump runs after the first layout, once the pager has its adapter.
        binding.tvMusicName.post(() -> openMusicTabDefault());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus, releases the player, and clears the loading callback set in
        // initData.
        AppBus.getInstance().unregister(this);
        if (player != null) {
            player.stop();
            player.release();
        }
        MediaExportManager.getInstance().setLoadingCallback(null);
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // Player callbacks are moved to the UI thread before touching views.
        runOnUiThread(() -> updatePlayButton(isPlaying));
    }

    private void updatePlayButton(boolean isPlaying) {
        // The blank loading shown by selectMusicEvent stays until the first play state change.
        if (isLoadingShowing()) {
            dismissLoading();
        }
        binding.btnMusicPlay.setSelected(isPlaying);
        DebugLog.log(TAG, "onPlayerStateChanged playing:" + isPlaying);
    }

    /**
     * Only state kept across configuration changes; everything else is rebuilt in onBeforeInit.
     */
    public static class MusicViewModel extends ViewModel {
        public AudioMediaItem currentAudio = null;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String search = "";
        if (charSequence != null) {
            search = charSequence.toString();
        }
        // Search text goes only to the visible page; a null fragment matches no branch and is
        // ignored.
        BaseFragment fragment = getCurrentFragment();
        if (fragment instanceof RecentMusicFragment) {
            ((RecentMusicFragment) fragment).filterTitle(search);
        }
        if (fragment instanceof OnlineMusicFragment) {
            ((OnlineMusicFragment) fragment).filterTitle(search);
        }
        if (fragment instanceof LibraryMusicFragment) {
            ((LibraryMusicFragment) fragment).filterTitle(search);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public BaseFragment getCurrentFragment() {
        try {
            // The pager adapter works out the fragment's tag from the pager id and current index;
            // any failure is logged and gives null.
            return (BaseFragment) getSupportFragmentManager().findFragmentByTag(
                    pagerAdapter.getFragmentTag(binding.musicViewpager.getId(), binding.musicViewpager.getCurrentItem()));
        } catch (Exception e) {
            ErrorLogger.log(TAG, e);
            return null;
        }
    }

    @Override
    @NonNull
    public long[] getCurrentRange() {
        // Precondition: player is non-null; the sheet is opened only after onClick checks this.
        return new long[]{player.getStartTime(), player.getEndTime()};
    }

    @Override
    public void onRangeChanged(int start, int end) {
        DebugLog.log(TAG, "onPlayerRangeChanged" + start + "," + end);
        // Labels are read back from the player rather than from the arguments, so they show the
        // range the player holds.
        if (start >= 0 && end >= 0) {
            binding.tvStartTime.setText(TimeUtils.formatTime(player.getStartTime()));
            binding.tvEndTime.setText(TimeUtils.formatTime(player.getEndTime()));
            binding.tvSelectDuration.setText(TimeUtils.formatTime(player.getEndTime() - player.getStartTime()));
        }
    }

    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @org.greenrobot.eventbus.Subscribe
    public void musicCopyrightEvent(TextPairEvent event) {
        showCopyrightDialog(event.getFirst(), event.getSecond());
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(binding.etSearch, this);
        Intent intent = new Intent();
        intent.putExtra("remove_origin_music", removeOriginFlag);
        setResult(Activity.RESULT_OK, intent);
        // Returns the list as copied when the screen opened, unaffected by removals made through
        // the delete button.
        MediaDataRepository.getInstance().setMultiAudio(multiAudioList);
        super.onBackPressed();

    }

    @org.greenrobot.eventbus.Subscribe
    public void removeOriginMusic(ActiveEvent event) {
        Intent intent = new Intent();
        // Enabled maps to 0 and disabled to 1; the result Intents read this field.
        removeOriginFlag = event.getEnabled() ? 0 : 1;
        intent.putExtra("remove_origin_music", removeOriginFlag);
        if (event.getEnabled()) {
            ToastUtils.showText(this, getString(R.string.origin_voice_close));
        } else {
            ToastUtils.showText(this, getString(R.string.recover_voice_close));
        }
        recentFragment.setVoiceState(event.getEnabled());
        libraryFragment.updateVolumeIcon(event.getEnabled());
        // Forwards the new state on the bus as a ToggleEvent.
        AppBus.getInstance().post(new ToggleEvent(event.getEnabled()));
    }

    @org.greenrobot.eventbus.Subscribe
    public void selectMusicEvent(MediaEntityEvent event) {
        // Events that arrive while finishing are ignored, so no new player is created on a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        if (player != null) {
            player.stop();
            // Listeners are cleared before release, so callbacks from the old player cannot reach
            // this activity.
            player.setListener(null);
            player.setOnErrorListener(null);
            player.release();
            player = null;
        }

        playPending = true;
        currentEntity = event.getEntity();
        // A freshly picked track is uncut, so its origin duration equals its duration.
        currentEntity.originDuration = currentEntity.duration;
        // A size of "0" or a duration formatting as 00:00 is rejected and the display is cleared,
        // leaving player null.
        if ("0".equals(currentEntity.size)
                || TimeUtils.formatTime(currentEntity.duration, "mm:ss")
                .equals("00:00")) {
            ToastUtils.showText(this, getResources().getString(R.string.music_incorret));
            binding.tvMusicName.setText(getString(R.string.please_select_music));
            binding.tvStartTime.setText(TimeUtils.formatTime(0f));
            binding.tvEndTime.setText(TimeUtils.formatTime(0f));
            binding.tvSelectDuration.setText(TimeUtils.formatTime(0f));
            binding.waveView.reset();
            return;
        }
        binding.tvMusicName.setText(currentEntity.title);
        binding.tvStartTime.setText(TimeUtils.formatTime(0f));
        binding.tvEndTime.setText(TimeUtils.formatTime(currentEntity.duration));
        binding.tvSelectDuration.setText(TimeUtils.formatTime(currentEntity.duration));
        binding.waveView.reset();
        this.player = new AudioPlayer(currentEntity.path, true);
        // Only the end is set; the range runs from 0 to the full duration.
        player.setEndTime((int) currentEntity.duration);
        player.setListener(this);
        this.player.setOnErrorListener(this);
        binding.llMusicInfo.setVisibility(View.VISIBLE);
        binding.btnMusicDelete.setVisibility(View.VISIBLE);
        // Picking the theme track again hides delete, matching resetPlayer.
        if (themeAudio != null && themeAudio.getPath().equals(event.getEntity().getPath())) {
            binding.btnMusicDelete.setVisibility(View.GONE);
        }

        if (binding.llSearch.getVisibility() == View.VISIBLE) {
            KeyboardUtil.hideKeyboard(binding.etSearch, this);
        }
        binding.waveView.setTimeRange(0, currentEntity.duration, currentEntity.duration);
        binding.waveView.updateWaveSpectrum(this, currentEntity.getPath());
        // The blank loading is dismissed by updatePlayButton on the first play state change, or by
        // onError.
        showLoading("");
    }

    @org.greenrobot.eventbus.Subscribe
    public void updateMusicUpdate(MusicUpdateEvent event) {
        libraryFragment.refreshMatches();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A missing entity or an empty path makes no suffix to report, so the error is left to the
        // player's default handling.
        if (currentEntity == null || CollectionUtils.isEmpty(currentEntity.path)) {
            return false;
        }
        // The part after the last dot is reported as the format: "song.flac" gives "flac", and a
        // path with no dot gives the whole path.
        String[] name = currentEntity.path.split("\\.");
        String suffix = name[name.length - 1];
        ToastUtils.showText(this, getResources().getString(R.string.music_file_unsupport, suffix));
        resetPlayer();
        dismissLoading();
        // Returning true marks the error as handled after the screen has been reset.
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // For the six time fields, the cursor moves to the end of the text when focus changes.
        if (v.getId() == R.id.min_edit
                || v.getId() == R.id.sec_edit
                || v.getId() == R.id.edit_ms
                || v.getId() == R.id.bottom_min_edit
                || v.getId() == R.id.bottom_sec_edit
                || v.getId() == R.id.bottom_edit_ms) {
            ((EditText) v).setSelection(((EditText) v).getText().toString().length());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only pauses; the player is kept so playback can resume when the user returns.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public long adjustStartTime(@NonNull String[] starts) {
        if (player == null) {
            ToastUtils.show(this, R.string.please_select_music);
            return -1;
        }
        // isEdit true skips the start-before-end rule, so the start may pass the end while the
        // user is still editing.
        if (checkTimeInput(false, true, starts)) {
            return player.getCurrentPosition();
        } else {
            return -1;
        }
    }

    @Override
    public long adjustEndTime(@NonNull String[] ends) {
        if (player == null) {
            ToastUtils.show(this, R.string.please_select_music);
            return -1;
        }
        if (checkTimeInput(false, true, ends)) {
            return player.getCurrentPosition();
        } else {
            return -1;
        }
    }

    @Override
    public boolean confirmTime(@NonNull String[] times) {
        if (checkTimeInput(false, false, times)) {
            // cutStart and cutEnd hold the values just parsed by checkTimeInput, and both the wave
            // and the player take them.
            binding.waveView.updatePlayRange((int) cutStart, cutEnd);
            if (player != null) {
                player.setStartTime((int) cutStart);
                player.setEndTime((int) cutEnd);
                player.play();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * times holds six strings: start minutes, seconds and fraction, then end minutes, seconds and
     * fraction, joined into "mm:ss.S" text.
     */
    public boolean checkTimeInput(boolean isFullTime, boolean isEdit, String[] times) {
        StringBuilder start = new StringBuilder();
        start.append(times[0]).append(":").append(times[1]).append(".").append(times[2]);
        StringBuilder end = new StringBuilder();
        end.append(times[3]).append(":").append(times[4]).append(".").append(times[5]);
        // Subtracting the parse of "00:00.0" with the same pattern leaves only the offset from
        // zero.
        cutStart = TimeUtils.parseTime(start.toString(), "mm:ss.S") - TimeUtils.parseTime("00:00.0", "mm:ss.S");
        cutEnd = TimeUtils.parseTime(end.toString(), "mm:ss.S") - TimeUtils.parseTime("00:00.0", "mm:ss.S");
        if (cutEnd > player.getDuration()) {
            ToastUtils.showText(this, getResources().getString(R.string.time_out_of_bound_end));
            return false;
        }
        // The joined texts are compared by content, so equal fields fail even when isEdit would
        // skip the order rule.
        if (TextUtils.equals(end, start)) {
            ToastUtils.showText(this, getResources().getString(R.string.start_same_as_end));
            return false;
        }
        // Only the confirm path, with both flags false, rejects a start at or after the end.
        if (!isFullTime && !isEdit && cutStart >= cutEnd) {
            ToastUtils.showText(this, getResources().getString(R.string.start_more_than_end));
            return false;
        }
        return true;
    }


}
