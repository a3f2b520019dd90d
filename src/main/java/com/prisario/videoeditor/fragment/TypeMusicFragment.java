/*
 * Shows the songs of one music category as a list that the user can filter by keyword, download
 * and pick. onInitView and any SignalEvent call load(). loadData copies the library entries for
 * musicType, fills in duration and size for files already on disk, and for "general" puts the
 * recommended songs first. onDataLoaded hands that list to MusicAdapter, which keeps the full list
 * plus a filtered copy that every row reads. Each MusicHolder registers with DownloadRegistry for
 * its song's path, animates the download progress, and on click either posts the downloaded song
 * as a MediaEntityEvent on AppBus or starts a download.
 */
package com.prisario.videoeditor.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.view.CollectionUtils;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.TimeUtils;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.MediaEntityEvent;
import com.prisario.videoeditor.Event.SignalEvent;
import com.prisario.videoeditor.Event.TextPairEvent;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentMusicBinding;
import com.prisario.videoeditor.entity.MediaEntity;
import com.prisario.videoeditor.entity.MusicEntity;
import com.prisario.videoeditor.model.download.DownloadProgressView;
import com.prisario.videoeditor.model.MusicLibrary;
import com.prisario.videoeditor.utils.AndroidUtil2;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.MusicListHelper;
import com.prisario.videoeditor.utils.StringFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import download.DownloadManager;

import util.AdEligibilityChecker;
import com.prisario.videoeditor.utils.FileUtils;
import toast.ToastUtils;

import photo.video.maker.music.slideshow.R;

import v4.DownloadProgressListener;
import v4.DownloadRegistry;

/**
 * The category comes only from the "musicType" argument read in onInitView, which sets it before
 * its own call to load().
 */
public class TypeMusicFragment extends ViewBindingFragment<FragmentMusicBinding> {

  /**
   * Set to "" when the argument key is missing; stays null when the fragment has no arguments at
   * all.
   */
  private String musicType;
  private MusicAdapter adapter;

  /**
   * Passes the category through the arguments Bundle rather than a field, so Android restores it
   * when it recreates the fragment.
   */
  public static TypeMusicFragment newInstance(String musicType) {
    TypeMusicFragment fragment = new TypeMusicFragment();
    Bundle args = new Bundle();
    args.putString("musicType", musicType);
    fragment.setArguments(args);
    return fragment;
  }

  @NonNull @Override
  public FragmentMusicBinding createBinding(@NonNull LayoutInflater inflater) {
    return FragmentMusicBinding.inflate(inflater);
  }

  @Override protected Object loadData() {
    if (binding != null) {
      // Passes null to setEmptyView while loading; onDataLoaded sets binding.b back once the list
      // has arrived.
      binding.f.setEmptyView(null);
    }
    DebugLog.info(getClass().getSimpleName(), "musicType:" + musicType);
    // Copies into a new list so the duration fill-in order changes and the removeAll/addAll below
    // act on this copy only.
    List<MusicEntity> musicList = new ArrayList<>(MusicLibrary.INSTANCE.getMusicOfType(musicType));

    for (MusicEntity MusicEntity : musicList) {
      // Only entries whose local file exists get duration and size here; the others keep the
      // values the library gave them.
      if (MusicEntity.getLocalPath() != null && new File(MusicEntity.getLocalPath()).exists()) {
        long duration = SharedPreferencesUtil.getMusicDuration(MusicEntity.getLocalPath());
        // A cached 0 means the file has not been measured yet, so it is measured once and stored.
        // On the first load the cache returns 0 and, say, 180000 is measured and saved; later
        // loads read 180000 directly.
        if (duration == 0) {
          duration = AndroidUtil2.getAudioDuration(MusicEntity.getLocalPath());
          SharedPreferencesUtil.putMusicDuration(MusicEntity.getLocalPath(), duration);
        }
        MusicEntity.setDuration((int) duration);
        MusicEntity.setSize(new File(MusicEntity.getLocalPath()).length());
      }
    }

    // For "general", removeAll drops entries equal to recommended ones so none appears twice, then
    // addAll(0) puts the recommended list first. With list [A,B,C] and recommended [C,D]: [A,B]
    // becomes [C,D,A,B], so D is added even though the library list lacked it.
    if ("general".equals(musicType)) {
      List<MusicEntity> recommendMusicList = MusicListHelper.getMusicList();
      musicList.removeAll(recommendMusicList);
      musicList.addAll(0, recommendMusicList);
    }
    return musicList;
  }

  @Override protected void onInitView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    Bundle arguments = getArguments();
    if (arguments != null) {
      // Falls back to "" when the key is missing.
      musicType = arguments.getString("musicType", "");
    }

    // filterMusic later switches this text between no_data and search_not_found, depending on
    // whether a keyword is set.
    binding.h.setText(R.string.no_data);
    binding.f.setHasFixedSize(true);
    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    binding.f.setLayoutManager(manager);
    // The adapter must exist before load(), because onDataLoaded and setSearchKeyword both use it.
    adapter = new MusicAdapter();
    binding.f.setAdapter(adapter);
    load();
  }

  @Override protected void onDataLoaded(Object data) {
    // Unchecked cast that relies on loadData returning a List<MusicEntity>.
    adapter.setMusicList((List<MusicEntity>) data);
    if (binding != null) {
      binding.f.setEmptyView(binding.b);
    }
  }

  /**
   * Before onInitView creates the adapter, the keyword is dropped.
   */
  public void setSearchKeyword(String keyword) {
    if (adapter != null) {
      adapter.setKeyword(keyword);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Subscribe
  public void refreshMusic(SignalEvent signalEvent) {
    load();
  }

  /**
   * musicList is the full result of loadData; filteredMusicList is what getItemCount and binding
   * read, so every position refers to the filtered list.
   */
  private class MusicAdapter extends RecyclerView.Adapter<MusicHolder> {

    private List<MusicEntity> musicList;

    private List<MusicEntity> filteredMusicList = new ArrayList<>();
    private String keyword = "";
    private LayoutInflater inflater;

    public MusicAdapter(){
        inflater = mActivity.getLayoutInflater();
    }

    /**
     * The "state" payload sends each row through the payload branch of onBindViewHolder, so only
     * updateState runs and names and durations are not rebound.
     */
    private void notifyStateChanged() {
      notifyItemRangeChanged(0, getItemCount(), "state");
    }

    public void filterMusic() {
      if (CollectionUtils.isNull(binding.b)) {
        return;
      }
      filteredMusicList.clear();
      if (musicList != null) {
        // A null or empty keyword shows everything. Otherwise names are matched case-insensitively
        // as substrings, and entries with an empty name never match. For example, keyword "Rain"
        // matches "Summer rain" because both sides are lowercased.
        if (TextUtils.isEmpty(keyword)) {
          binding.h.setText(R.string.no_data);
          filteredMusicList.addAll(musicList);
        } else {
          binding.h.setText(R.string.search_not_found);
          for (MusicEntity MusicEntity : musicList) {
            if (!CollectionUtils.isEmpty(MusicEntity.getName()) && MusicEntity.getName().toLowerCase().contains(keyword.toLowerCase())) {
              filteredMusicList.add(MusicEntity);
            }
          }
        }
      }


      // Filtering can add or remove any rows, so the whole data set is refreshed.
      notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MusicHolder holder, int position) {
      holder.bind(filteredMusicList.get(position));
    }
    @Override
    public void onBindViewHolder(@NonNull MusicHolder holder, int position, @NonNull List<Object> payloads) {
      // With no payload, super falls through to the two-argument onBindViewHolder for a full bind.
      if (payloads.isEmpty()) {
        super.onBindViewHolder(holder, position, payloads);
      } else {
        holder.updateState();
      }
    }

    @NonNull @Override public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new MusicHolder(inflater.inflate(R.layout.item_music, parent, false));
    }

    @Override public int getItemCount() {
      // The list is created at construction and only cleared, so it is never null in this code.
      return filteredMusicList==null?0:filteredMusicList.size();
    }

    public void setMusicList(List<MusicEntity> musicList) {
      this.musicList = musicList;
      filterMusic();
    }

    public void setKeyword(String keyword) {
      // Refilters only when the keyword actually changes; TextUtils.equals also treats two nulls
      // as equal.
      if (!TextUtils.equals(this.keyword, keyword)) {
        this.keyword = keyword;
        filterMusic();
      }
    }
  }

  /**
   * entity is the song bound last, and every download callback is checked against its path.
   * animator is created lazily and reused across progress updates.
   */
  private class MusicHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadProgressListener {

    private DownloadProgressView progressView;
    private ImageView copyRightIcon;
    private TextView durationView;
    private MusicEntity entity;
    private ValueAnimator animator;
    private TextView nameView;

    public MusicHolder(@NonNull View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.tv_music_name);
      durationView = itemView.findViewById(R.id.tv_music_duration);
      progressView = itemView.findViewById(R.id.download_progress);
      copyRightIcon = itemView.findViewById(R.id.iv_copy_right);
      itemView.setOnClickListener(this);
      copyRightIcon.setOnClickListener(this);
    }

    /**
     * The size becomes a decimal string, and the type comes from the library's index for the
     * entity's type name.
     */
    private MediaEntity toMediaEntity(MusicEntity src) {
      MediaEntity dst = new MediaEntity();
      dst.id = (int) src.getId();
      dst.path = src.getPath();
      dst.title = src.getName();
      dst.duration = src.getDuration();
      dst.size = src.getSize() + "";
      dst.type = MusicLibrary.INSTANCE.getTypeIndex(src.getTypeName());
      return dst;
    }

    /**
     * Only builds the animator without starting it; the callbacks set its duration and float
     * values before calling start.
     */
    private void startProgressAnimation() {
      animator = ValueAnimator.ofFloat(0, 100);
      animator.setDuration(1000);
      animator.setInterpolator(new LinearInterpolator());
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
          DebugLog.debug("MusicHolder", "onAnimationUpdate:" + valueAnimator.getAnimatedValue());
          progressView.setProgress((Float) valueAnimator.getAnimatedValue());
        }
      });
    }
    private void showDuration(long duration) {
      durationView.setText(TimeUtils.formatDuration(duration));
    }

    /**
     * Runs on the IO dispatcher launched from updateState. It measures the file, caches the value
     * and updates the entity, then moves to the UI thread because the TextView must be updated
     * there.
     */
    private void computeDuration() {
      long duration = AndroidUtil2.getAudioDuration(entity.getLocalPath());
      SharedPreferencesUtil.putMusicDuration(entity.getLocalPath(), duration);
      DebugLog.debug("MusicHolder", ":" + duration);
      entity.setDuration((int) duration);
      getActivity().runOnUiThread(() -> {
        showDuration(duration);
      });
    }

    @Override
    public void onDownloadProgress(String url, long current, long total) {

      // Holders are reused for other songs, so events whose url is not the bound entity's path are
      // ignored.
      if (entity.getPath() != null && entity.getPath().equals(url)) {
        progressView.setState(DownloadProgressView.STATE_DOWNLOADING);
        float start = progressView.getProgress();
        // Fraction of bytes received: current 300 of total 1200 gives 0.25.
        float end = (float) current / total;
        if (animator == null) {
          startProgressAnimation();
        }
        DebugLog.debug("MusicHolder", "start" + start + ",current:" + end + ",downloadAnim.getDuration():" + animator.getDuration());
        // Cancelling before retargeting makes each update animate from the currently shown
        // progress to the new fraction.
        animator.cancel();
        // Below half progress a step takes 1000 ms; at half or above it takes 100 ms, so the bar
        // keeps up near the end.
        if(progressView.getProgress()<0.5f) {
          animator.setDuration(1000);
        }else{
          animator.setDuration(100);
        }
        animator.setFloatValues(progressView.getProgress(), end);
        animator.start();
      }
    }

    @Override
    public void onDownloadStart(String url) {
      if (entity.getPath() != null && entity.getPath().equals(url)) {
        progressView.setState(DownloadProgressView.STATE_DOWNLOADING);
        progressView.setProgress(0);
        startProgressAnimation();
      }

    }

    @Override
    public void onDownloadEnd(String url, int result) {
      DebugLog.debug("MusicHolder", "onDownloadEnd,,,");
      if (entity.getPath() != null && entity.getPath().equals(url)) {
        // When the end arrives while the bar is still below half, it first animates to 1 over 1000
        // ms and sets the final state when that animation ends; otherwise the final state is set
        // at once.
        if(progressView.getProgress()<0.5f) {
          if (animator == null) {
            startProgressAnimation();
          }
          animator.setDuration(1000);
          animator.setFloatValues(progressView.getProgress(), 1);
          animator.start();
          animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
              adapter.notifyStateChanged();
              // Result 0 marks the download done; any other code resets the row to STATE_NONE.
              if(result==0){
                progressView.setState(DownloadProgressView.STATE_DONE);

              }else{
                progressView.setState(DownloadProgressView.STATE_NONE);

              }

            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
          });
        }else{
          adapter.notifyStateChanged();
          if(result==0){
            progressView.setState(DownloadProgressView.STATE_DONE);

          }else{
            progressView.setState(DownloadProgressView.STATE_NONE);
          }
        }
      }
    }

    @Override public void onClick(View view) {
      if (view.getId() == R.id.iv_copy_right) {
        if (!CollectionUtils.isEmpty(entity.getCopyRight())) {
          AppBus.getInstance().post(new TextPairEvent(entity.getName(), entity.getCopyRight()));
        }
      } else {
        // Taps are ignored while the progress animation runs.
        if (animator!=null&&animator.isRunning()) {
          return;
        }
        // A downloaded file with a known size is re-posted as a new MusicEntity whose path is the
        // file's absolute local path and whose type is this fragment's musicType, then converted
        // to a MediaEntity.
        if (FileUtils.exists(entity.getLocalPath()) && entity.getSize() != 0) {
          MusicEntity MusicEntityData = new MusicEntity();
          File localPathFile = new File(entity.getLocalPath());
          MusicEntityData.setId(entity.getId());
          MusicEntityData.setName(entity.getName());
          MusicEntityData.setPath(localPathFile.getAbsolutePath());
          MusicEntityData.setTypeName(musicType);
          MusicEntityData.setSize(localPathFile.length());
          MusicEntityData.setDuration(entity.getDuration());
          AppBus.getInstance().post(new MediaEntityEvent(toMediaEntity(MusicEntityData)));
        } else {
          int newState = DownloadManager.getDownloadState(entity.getPath(), entity.getLocalPath());
          if (newState == DownloadManager.STATE_DOWNLOADING || newState == DownloadManager.STATE_WAITING) {
            // download already in progress
          } else if (newState == DownloadManager.STATE_NONE || entity.getSize() == 0) {
            // Reached when no download exists or the size is still 0. Without a network it shows a
            // toast and changes no state.
            boolean networkAvailable = AdEligibilityChecker.isNetworkAvailable(mActivity.getApplicationContext());
            if (!networkAvailable) {
              ToastUtils.showToast(mActivity, R.string.network_request_exception, 500);
              return;
            }
            // STATE_WAITING stays until onDownloadStart switches the row to downloading.
            progressView.setState(DownloadProgressView.STATE_WAITING);
            // The listener forwards every callback to this holder, so the url checks in those
            // methods still apply.
            DownloadManager.startDownload(entity.getPath(), entity.getLocalPath(), true, new DownloadProgressListener() {
              @Override
              public void onDownloadProgress(String url, long current, long total) {
                MusicHolder.this.onDownloadProgress(url, current, total);
              }

              @Override
              public void onDownloadStart(String url) {
                MusicHolder.this.onDownloadStart(url);
              }

              @Override
              public void onDownloadEnd(String url, int resultCode) {
                MusicHolder.this.onDownloadEnd(url, resultCode);
              }
            });
          }
        }
      }
    }

    public void bind(MusicEntity entity) {
      this.entity = entity;
      // The adapter's current keyword is highlighted in the theme color within the song name.
      nameView.setText(StringFormatUtils.highlightKeyword(entity.getName(), adapter.keyword, ContextCompat.getColor(mActivity, R.color.activity_theme)));

      durationView.setText(TimeUtils.formatDuration(entity.getDuration()));
      copyRightIcon.setVisibility(View.GONE);
      if (entity.getCopyRight() != null) {
        copyRightIcon.setVisibility(View.VISIBLE);
      }
      updateState();
    }

    /**
     * Called from bind and from the "state" payload. It re-reads the download state each time and
     * registers this holder for the current path.
     */
    public void updateState() {
      final int state = DownloadManager.getDownloadState(entity.getPath(), entity.getLocalPath());
      progressView.setState(state);
      DownloadRegistry.register(entity.getPath(), this);
      if (state == DownloadManager.STATE_DONE) {
        progressView.setVisibility(View.GONE);
        durationView.setVisibility(View.VISIBLE);
        // A cached duration of 0 starts computeDuration on the IO dispatcher, tied to this
        // fragment's lifecycle.
        if (SharedPreferencesUtil.getMusicDuration(entity.getLocalPath()) == 0) {
          KotlinBridge.INSTANCE.launchWithLifecycle(TypeMusicFragment.this, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> {
            computeDuration();
          });
        }
        // Fills in a missing size from the file, because onClick treats a size of 0 as not
        // downloaded.
        if (entity.getSize() == 0) {
          File localFile = new File(entity.getLocalPath());
          if (localFile.exists()) {
            entity.setSize(localFile.length());
          }
        }
      } else {
        progressView.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.GONE);
      }
    }
  }
}
