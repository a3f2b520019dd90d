/*
 * Shows a grid of slideshow themes from ThemeRepository and lets the user pick one. initViews sets
 * up the toolbar, an empty-state view, item spacing, the adapter and a grid layout, then calls
 * startDownload. startDownload runs loadThemes on a background executor, and loadThemes posts the
 * result back to the UI thread, where updateList hands it to the adapter. A DownloadStateEvent
 * from another source reloads the list at once if the activity is started, or otherwise registers
 * a lifecycle observer that reloads it on the next ON_START. Tapping a theme stores it in
 * MediaDataRepository as the current slide entity and then calls AdManager.execute with an empty
 * callback.
 */
package com.prisario.videoeditor.theme.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.videoeditor.Event.DownloadStateEvent;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.SlideshowEntity;
import com.prisario.videoeditor.model.AdManager;
import theme.ThemeRepository;
import com.prisario.videoeditor.utils.ImageLoader;
import com.prisario.videoeditor.utils.AsyncUtils;
import com.prisario.videoeditor.view.recyclerview.GalleryRecyclerView;
import com.prisario.videoeditor.view.recyclerview.SpacesItemDecoration;
import com.prisario.videoeditor.utils.ScreenUtil;
import com.prisario.videoeditor.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import photo.video.maker.music.slideshow.R;

@Deprecated
public class DownloadThemeActivity extends BaseActivity {

    private GalleryRecyclerView recyclerView;
    private ThemeAdapter adapter;
    private View emptyView;

    /**
     * One reused instance, so adding it for repeated events registers the same observer object
     * rather than a new one each time.
     */
    private final AdapterRefreshStateObserver refreshStateObserver = new AdapterRefreshStateObserver();

    public class AdapterRefreshStateObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStarted() {
            startDownload();
        }
    }

    /**
     * Must run on the UI thread because the adapter notifies its views. loadThemes guarantees this
     * by posting through runOnUiThread.
     */
    private void updateList(List list) {
        adapter.setThemes(list);
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Landscape gets 3 columns and portrait gets 2. The check is made once, when initViews runs.
     */
    private void setupLayoutManager() {
        int spanCount;
        boolean isLandscape = ScreenUtil.isLandscape(this);
        if (isLandscape) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void startDownload() {
        // loadThemes runs on the DEFAULT pool's executor, off the UI thread.
        AsyncUtils.instance.execute(this, AsyncUtils.Pool.DEFAULT.getExecutor(), ()-> loadThemes());
    }

    private void loadThemes() {
       // The repository is queried on the background thread, and the lambda captures the resulting
       // list for the UI-thread update.
       List themes = ThemeRepository.getThemes();
       runOnUiThread(()-> updateList(themes));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_theme;
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        initViews();
    }

    public void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_view);
        // Inside the empty view, the info line is cleared and an icon is placed above the message,
        // in the top slot of setCompoundDrawables.
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.empty_message);
        TextView emptyTextInfo = (TextView) emptyView.findViewById(R.id.empty_message_info);
        emptyTextView.setText(getString(R.string.image_no_items));
        emptyTextInfo.setText("");
        Drawable leftImg = getResources().getDrawable(R.mipmap.download_ematy);
        // setCompoundDrawables only draws a drawable whose bounds are set, so the bounds are sized
        // here from its minimum width and height.
        leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
        emptyTextView.setCompoundDrawables(null, leftImg, null, null);

        recyclerView.setHasFixedSize(false);
        // The 5dp and 10dp values are converted to pixels for the current screen density before
        // being passed to the decoration.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 5.0F),
                DensityUtil.dp2px(this, 10.0F)));
        adapter = new ThemeAdapter(this);
        // Without stable ids, each notifyDataSetChanged rebinds every visible holder.
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);

        setupLayoutManager();
        startDownload();
    }

    @Override
    protected void restoreProject(Bundle savedInstanceState) {
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Subscribe
    public void onDownloadStateChange(DownloadStateEvent event) {
        // Events posted by this activity itself are ignored, matched by reference identity.
        if (event.getSource() == this) {
            return;
        }
        // isAtLeast(STARTED) holds for both STARTED and RESUMED, so a visible activity reloads
        // immediately.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            startDownload();
        } else {
            getLifecycle().addObserver(refreshStateObserver);
        }
    }

    /**
     * A raw adapter type. The cast in onBindViewHolder holds because onCreateViewHolder always
     * creates a ThemeHolder.
     */
    private class ThemeAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        /**
         * setThemes may replace this list with null, and getItemCount treats null as an empty
         * list.
         */
        private List<SlideshowEntity> themes = new ArrayList<>();

        public ThemeAdapter (BaseActivity activity) {
            inflater = activity.getLayoutInflater();
        }

        public ThemeHolder createThemeHolder(ViewGroup parent, int viewType) {
            return new ThemeHolder(inflater.inflate(R.layout.item_download_theme, parent, false));
        }

        public void bindThemeHolder(ThemeHolder holder, int position) {
            holder.bind(themes.get(position));
        }

        /**
         * Keeps the caller's list reference, then rebinds everything.
         */
        public void setThemes(List<SlideshowEntity> themes) { this.themes = themes; notifyDataSetChanged();}
        @Override
        public int getItemCount() { return themes == null ? 0 : themes.size(); }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindThemeHolder((ThemeHolder)holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createThemeHolder(parent, viewType);
        }
    }

    public class ThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView themeIcon;
        private TextView themeName;
        private SlideshowEntity entity;

        public ThemeHolder (View view) {
            super(view);
            themeIcon = view.findViewById(R.id.iv_theme_icon);
            themeName = view.findViewById(R.id.tv_theme_name);
            view.setOnClickListener(this);
        }

        public void bind(SlideshowEntity entity) {
            this.entity = entity;
            // The entity index is stored as a tag under the iv_theme_icon key, and the same key
            // and index are passed to ImageLoader.load.
            themeIcon.setTag(R.id.iv_theme_icon, entity.getIndex());
            boolean isBuiltIn = ThemeRepository.isBuiltIn(this.entity.getThemeEnum());
            String iconPath = isBuiltIn ? "file:///android_asset/cover/cover_"
                    + this.entity.getThemeEnum().getEnumName() + ".webp" : this.entity.getResRequestPath();
            ImageLoader.load(DownloadThemeActivity.this, iconPath,
                    themeIcon, R.id.iv_theme_icon, this.entity.getIndex(), isBuiltIn);
            themeName.setText(this.entity.getResName());
        }

        @Override
        public void onClick(View v) {
            // Stores whichever entity this holder was last bound to.
            MediaDataRepository.getInstance().setCurrentSlideEntity(entity);

            // The callback passed to AdManager.execute has an empty body, so nothing further runs
            // after the selection is stored.
            AdManager.execute(DownloadThemeActivity.this, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
