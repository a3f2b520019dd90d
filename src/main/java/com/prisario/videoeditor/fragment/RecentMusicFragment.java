/*
 * Lists the user's recently used local music, filters it by a search keyword, and offers a button
 * that switches the original video audio on or off. loadData reads the saved entries from shared
 * preferences and drops those whose file no longer exists. onDataLoaded hands the result to the
 * inner adapter, which rebuilds a mixed display list whenever the list or the keyword changes.
 * That list holds either the matching recent entries or, when a keyword matches nothing, an
 * empty-result row followed by featured library music. Row taps and the audio button only post
 * events on AppBus.
 */
package com.prisario.videoeditor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlinx.coroutines.CoroutineScope;

import media.view.CollectionUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.videoeditor.Event.ActiveEvent;
import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.MediaEntityEvent;
import com.prisario.videoeditor.adapter.ItemMusicEmptyHolder;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentMusicRecentBinding;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.MediaEntity;
import com.prisario.videoeditor.entity.MusicEntity;
import com.prisario.videoeditor.model.MusicLibrary;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import com.prisario.videoeditor.utils.StringFormatUtils;
import com.prisario.videoeditor.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.video.maker.music.slideshow.R;

/**
 * The audio button's label text also serves as its state: onClick reads it back. So onInitView and
 * setVoiceState must always set the icon and the text as a matching pair.
 */
public class RecentMusicFragment extends ViewBindingFragment<FragmentMusicRecentBinding> implements EditMusicFragment.MusicInterface, View.OnClickListener {
    /**
     * Null until onInitView runs, which is why filterTitle checks it before use.
     */
    private RecentMusicAdapter adapter;

    @Override
    protected Object loadData() {
        // Clearing the empty view keeps the "no recent music" placeholder hidden while loading;
        // onDataLoaded attaches it again once the adapter has real data.
        binding.recyclerView.setEmptyView(null);
        List<MediaEntity> list = SharedPreferencesUtil.getList("save_local_recent_music", MediaEntity.class);
        ArrayList<MediaEntity> list2 = new ArrayList<>();
        for (int i2 = 0; i2 < list.size(); i2++) {
            MediaEntity mediaEntity = list.get(i2);
            // Null entries and entries whose file was deleted since they were saved are skipped,
            // so the adapter only gets playable paths.
            if (mediaEntity != null && new File(mediaEntity.path).exists()) {
                list2.add(mediaEntity);
            }
        }
        // onDataLoaded casts its argument back to a List, so this return type must stay a list of
        // MediaEntity.
        return list2;
    }

    @Override
    protected void onInitView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        binding.llCloseOrginalAudio.setOnClickListener(this);
        binding.emptyText.setText(R.string.recent_music_empty);

        binding.recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        RecentMusicAdapter recentMusicAdapter = new RecentMusicAdapter();
        // The field must be set before load() below, because onDataLoaded writes into it.
        adapter = recentMusicAdapter;
        binding.recyclerView.setAdapter(recentMusicAdapter);

        load();
        // The audio button is shown only when a video is present; otherwise it keeps its layout
        // visibility.
        if (MediaDataRepository.getInstance().checkExistVideo()) {
            binding.llCloseOrginalAudio.setVisibility(View.VISIBLE);
        }
        // When the voice is not silenced, the icon shows volume-off with the "remove" text;
        // otherwise it shows volume-on with the "recover" text. This is the same pairing
        // setVoiceState uses.
        if (MediaDataRepository.getInstance().checkNotSilenceVoice()) {
            binding.voiceIcon.setImageResource(R.drawable.vector_volume_off);
            binding.voiceText.setText(getString(R.string.remove_voice_close));
        } else {
            binding.voiceIcon.setImageResource(R.drawable.vector_volume_on);
            binding.voiceText.setText(getString(R.string.recover_voice_close));
        }
    }

    @Override
    protected void onDataLoaded(Object obj) {
        adapter.setEntities((List) obj);
        binding.recyclerView.setEmptyView(binding.emptyView);
    }

    @Override
    public void attachAppBar(AppBarLayout appBarLayout) {
    }

    @Override
    public void filterTitle(String script) {
        if (adapter != null) {
            adapter.setKeyword(script);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_close_orginal_audio) {
            // If the label is the "recover" text, ActiveEvent(false) is posted; any other label
            // posts ActiveEvent(true). This depends on the label having been set by onInitView or
            // setVoiceState.
            if (binding.voiceText.getText().toString().equals(getString(R.string.recover_voice_close))) {
                AppBus.getInstance().post(new ActiveEvent(false));
            } else {
                AppBus.getInstance().post(new ActiveEvent(true));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @NonNull
    @Override
    public FragmentMusicRecentBinding createBinding(@NonNull LayoutInflater inflater) {
        return FragmentMusicRecentBinding.inflate(inflater);
    }

    /**
     * true selects volume-on with the "recover" text, and false selects volume-off with the
     * "remove" text. The call is ignored when no view binding exists, so it can be called before
     * the view is created or after it is destroyed.
     */
    public void setVoiceState(boolean isOriginEnable) {
        if (!hasBinding()) {
            return;
        }
        if (isOriginEnable) {
            binding.voiceIcon.setImageResource(R.drawable.vector_volume_on);
            binding.voiceText.setText(getString(R.string.recover_voice_close));
        } else {
            binding.voiceIcon.setImageResource(R.drawable.vector_volume_off);
            binding.voiceText.setText(getString(R.string.remove_voice_close));
        }
    }

    /**
     * Row for one saved local track. It is bound with a MediaEntity and posts that entity when
     * tapped.
     */
    private class RecentMusicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView durationView;
        private MediaEntity entity;
        private TextView nameView;

        public RecentMusicHolder(@NonNull View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_music_name);
            this.durationView = (TextView) view.findViewById(R.id.tv_music_duration);
            view.findViewById(R.id.iv_copy_right).setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        public void bind(MediaEntity mediaEntity) {
            this.entity = mediaEntity;
            // Parts of the title that match the adapter's current keyword are drawn in the theme
            // color.
            this.nameView.setText(StringFormatUtils.highlightKeyword(mediaEntity.title, adapter.keyword, ContextCompat.getColor(mActivity, R.color.activity_theme)));
            long duration = mediaEntity.duration;
            // 3600000 ms is one hour. A 4000000 ms track takes the formatDuration branch, while a
            // 200000 ms track is shown with the "mm:ss" pattern.
            if (duration >= 3600000) {
                this.durationView.setText(TimeUtils.formatDuration(duration));
            } else {
                this.durationView.setText(TimeUtils.formatTime(duration, "mm:ss"));
            }
        }

        @Override
        public void onClick(View view) {
            // Posts the entity from the most recent bind call, so each tap reports whatever the
            // recycled row currently shows.
            AppBus.getInstance().post(new MediaEntityEvent(this.entity));
        }
    }

    /**
     * Keeps the full recent list in entities and the visible rows in displayList. displayList
     * holds MediaEntity objects for recent tracks and MusicEntity objects for the empty-result row
     * and featured suggestions.
     */
    private class RecentMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private TypeMusicSearchFragment.AdapterProxy callback;
        private List<Object> displayList;
        private List<MediaEntity> entities;
        private String keyword;
        private LayoutInflater layoutInflater;

        public RecentMusicAdapter() {
            this.displayList = new ArrayList<>();
            this.keyword = "";
            // The proxy gives featured-music rows a coroutine scope tied to this fragment and the
            // current keyword. It also provides a way to refresh every row with the "state"
            // payload.
            this.callback = new TypeMusicSearchFragment.AdapterProxy() {
                @Override
                public CoroutineScope getScope() {
                    return KotlinBridge.INSTANCE.fragmentScope(RecentMusicFragment.this);
                }

                @Override
                public String getMatchText() {
                    return RecentMusicAdapter.this.keyword;
                }

                @Override
                public void notifyChanged() {
                    RecentMusicAdapter.this.notifyItemRangeChanged(0, RecentMusicAdapter.this.getItemCount(), "state");
                }
            };
            // Taken from mActivity when the adapter is built, so the adapter must be created while
            // the fragment is attached to an activity, as it is in onInitView.
            this.layoutInflater = mActivity.getLayoutInflater();
        }

        /**
         * Each call starts from an empty list. With no entities set, the list stays empty. With an
         * empty keyword, every entity is shown. Otherwise the match is a case-insensitive
         * substring test on the title, skipping empty titles: the keyword "rain" matches the title
         * "Purple Rain". The fallback rows appear whenever a non-empty keyword leaves nothing,
         * including when the recent list itself is empty.
         */
        public void applyFilter() {
            displayList.clear();
            if (entities != null) {
                if (TextUtils.isEmpty(keyword)) {
                    displayList.addAll(entities);
                } else {
                    for (MediaEntity entity : entities) {
                        if (!CollectionUtils.isEmpty(entity.title) && entity.title.toLowerCase().contains(keyword.toLowerCase())) {
                            displayList.add(entity);
                        }
                    }
                    // Nothing matched: show the empty placeholder followed by suggested music
                    if (displayList.isEmpty()) {
                        displayList.add(ItemMusicEmptyHolder.getEmptyEntity());
                        displayList.addAll(MusicLibrary.INSTANCE.getFeaturedMusic());
                    }
                }
            }
            // The whole list is refreshed, because its contents and view types may all have
            // changed.
            notifyDataSetChanged();
        }

        public void setEntities(List<MediaEntity> list) {
            this.entities = list;
            applyFilter();
        }

        public void setKeyword(String script) {
            // The comparison skips rebuilding the list when the same keyword arrives again. It
            // relies on keyword starting as "".
            if (!this.keyword.equals(script)) {
                this.keyword = script;
                applyFilter();
            }
        }

        @Override
        public int getItemCount() {
            List<Object> list = displayList;
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = displayList.get(position);
            // 2: empty placeholder, 1: suggested music, 0: recent local entry
            if (object instanceof MusicEntity) {
                // The empty-result row is recognized by identity, so this relies on getEmptyEntity
                // returning the same instance that applyFilter added. Every other MusicEntity is a
                // featured suggestion.
                return (object == ItemMusicEmptyHolder.getEmptyEntity()) ? 2 : 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i, @NonNull List<Object> payloads) {
            // Without payloads this falls through to the full bind below. With the "state" payload
            // from the proxy, only featured-music rows refresh their state, and other rows are
            // left untouched.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, i, payloads);
            } else if (holder instanceof TypeMusicSearchFragment.MusicHolder) {
                ((TypeMusicSearchFragment.MusicHolder) holder).refreshState();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // Types 0 and 1 inflate the same item_music layout but get different holders. Only
            // featured rows get the proxy callback.
            if (viewType == 2) {
                return new ItemMusicEmptyHolder(layoutInflater.inflate(R.layout.item_search_empty, parent, false), R.string.search_not_found);
            } else if (viewType == 0) {
                return new RecentMusicHolder(layoutInflater.inflate(R.layout.item_music, parent, false));
            } else {
                return new TypeMusicSearchFragment.MusicHolder(layoutInflater.inflate(R.layout.item_music, parent, false), callback);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object data = displayList.get(position);
            // The empty-result holder matches neither branch, so it receives no data.
            if (holder instanceof RecentMusicHolder) {
                ((RecentMusicHolder) holder).bind((MediaEntity) data);
            } else if (holder instanceof TypeMusicSearchFragment.MusicHolder) {
                ((TypeMusicSearchFragment.MusicHolder) holder).bind((MusicEntity) data);
            }
        }
    }
}
