/*
 * Lists the shared audio library as a searchable, sortable list, lets the user pick an audio file
 * from another app, and toggles the project's original audio. loadData sorts the shared
 * MediaListModel list in place and may start a MatchMusicTask. onDataLoaded and the task's finish
 * listener both go through applySort, which hands that list to MusicAdapter. The adapter filters
 * it on a background coroutine and swaps the visible rows on the main thread. Picks and the audio
 * toggle leave through AppBus events, while the sidebar and scroll listener keep the letter index
 * aligned with the first visible row.
 */
package com.prisario.videoeditor.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.prisario.videoeditor.Event.ActiveEvent
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.MediaEntityEvent
import com.prisario.videoeditor.adapter.ItemMusicEmptyHolder
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentLibraryMusicBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.MusicEntity
import com.prisario.videoeditor.entity.MusicSortType
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.MatchMusicTask
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.model.MusicLibrary
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.ContentUriResolver
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.StringFormatUtils
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.view.CatchLayoutErrorLinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.DebugLog
import photo.video.maker.music.slideshow.R
import java.util.Locale

class LibraryMusicFragment : ViewBindingFragment<FragmentLibraryMusicBinding>(),
    EditMusicFragment.MusicInterface, View.OnClickListener {
    private val pickRequestCode = 111
    private var musicAdapter: MusicAdapter? = null
    /**
     * Mirrors the volume icon: true while the "off" drawable is shown. onClick posts it unchanged
     * as an ActiveEvent.
     */
    private var muted = false
    private var pickMusicLauncher: ActivityResultLauncher<Unit>? = null
    private var matchTask: MatchMusicTask? = null
    /**
     * Read only by loadData, so it must be set before loading starts to have any effect.
     */
    private var autoMatch = true
    /**
     * True only for SORT_NAME. matchData reads it to decide whether the sidebar reappears after a
     * non-empty result.
     */
    private var nameSort = true
    override fun createBinding(inflater: LayoutInflater): FragmentLibraryMusicBinding {
        return FragmentLibraryMusicBinding.inflate(inflater)
    }

    fun setAutoMatch(autoMatch: Boolean) {
        this.autoMatch = autoMatch
    }

    /**
     * Does nothing until onInitView has created the adapter. Otherwise it re-reads the shared list
     * and re-runs the current search over it.
     */
    fun refreshMatches() {
        if (musicAdapter != null) {
            musicAdapter!!.setMusicList(MediaListModel.getInstance().mediaList)
        }
    }

    fun updateVolumeIcon(notSilenceVoice: Boolean) {
        if (!hasBinding()) return
        if (notSilenceVoice) {
            binding.ivVolume.setImageResource(R.drawable.vector_volume_on)
            muted = false
        } else {
            binding.ivVolume.setImageResource(R.drawable.vector_volume_off)
            muted = true
        }
    }

    /**
     * Does not reorder anything itself. The list order comes from the in-place sort done in
     * loadData. This only shows or hides the letter sidebar and re-feeds the adapter, so
     * musicAdapter must already exist.
     */
    fun applySort(musicSortType: MusicSortType?, reverse: Boolean) {
        if (binding.sideBar == null) return
        nameSort = musicSortType == MusicSortType.SORT_NAME
        if (musicSortType == MusicSortType.SORT_NAME) {
            binding.sideBar.visibility = View.VISIBLE
            binding.sideBar.setIndexText(reverse)
            binding.sideBar.setCurrentLetter(' ')
        } else {
            binding.sideBar.visibility = View.GONE
        }
        musicAdapter!!.setMusicList(MediaListModel.getInstance().mediaList)
    }

    /**
     * Runs the match task only when the shared list is empty and autoMatch is on. The task
     * finishes asynchronously, so its listener cancels it and re-runs applySort on the UI thread
     * to replace the empty list with the matched one.
     */
    override fun loadData(): Any? {
        //通过音乐和视频匹配，对主页的音乐列表进行赋值
        if (CollectionUtils.isEmpty(MediaListModel.getInstance().mediaList) && autoMatch) {
            matchTask = MatchMusicTask(true)
            matchTask!!.execute()
            matchTask!!.setOnFinishedListener {
                matchTask!!.cancel()
                mActivity.runOnUiThread { applySort() }
            }
        }
        // The same two preference keys and defaults (0, false) are read again in the private
        // applySort; change both together.
        val sortType = MusicSortType.getMusicSortType(
            SharedPreferencesUtil.getInt("music_sort", 0)
        )
        val reverse = SharedPreferencesUtil.getBoolean("music_re_sort", false)
        MediaListModel.getInstance().sort(sortType, reverse)
        return MediaListModel.getInstance().mediaList
    }

    private fun applySort() {
        val sortType = MusicSortType.getMusicSortType(
            SharedPreferencesUtil.getInt("music_sort", 0)
        )
        val reverse = SharedPreferencesUtil.getBoolean("music_re_sort", false)
        applySort(sortType, reverse)
    }

    override fun onInitView(
        view: View?,
        inflater: LayoutInflater?,
        savedInstanceState: Bundle?
    ) {
        binding.llOpenFolder.setOnClickListener(this)
        // The mute toggle is shown only when EditorConfigProvider.isVipOnly() returns true;
        // otherwise it is hidden.
        binding.llCloseOrginalAudio.visibility =
            if (EditorConfigProvider.isVipOnly()) View.VISIBLE else View.GONE
        binding.llCloseOrginalAudio.setOnClickListener(this)
        muted = MediaDataRepository.getInstance().checkNotSilenceVoice()
        if (muted) {
            binding.ivVolume.setImageResource(R.drawable.vector_volume_off)
        } else {
            binding.ivVolume.setImageResource(R.drawable.vector_volume_on)
        }
        binding.recyclerView.setHasFixedSize(true)
        val linearLayoutManager = CatchLayoutErrorLinearLayoutManager(activity)
        binding.recyclerView.setLayoutManager(linearLayoutManager)
        musicAdapter = MusicAdapter()
        binding.recyclerView.setAdapter(musicAdapter)
        // onDataLoaded reaches applySort, which dereferences musicAdapter, so the adapter is
        // created and attached before loading starts.
        load()
        // Two buttons share the screen width minus 48dp. For example, if 48dp comes to 144px on a
        // 1080px-wide screen, each button gets (1080 - 144) / 2 = 468px.
        val itemWidth =
            (ScreenUtil.getScreenWidth(requireContext()) - DensityUtil.dip2px(requireContext(), 48f)) / 2
        val params = binding.llCloseOrginalAudio.layoutParams
        params.width = itemWidth
        binding.llCloseOrginalAudio.layoutParams = params
        val params1 = binding.llOpenFolder.layoutParams
        params1.width = itemWidth
        binding.llOpenFolder.layoutParams = params1
        // Made visible only when checkExistVideo() is true; otherwise the layout's own visibility
        // stays.
        if (MediaDataRepository.getInstance().checkExistVideo()) binding.llOpenFolder.visibility =
            View.VISIBLE
        binding.recyclerView.setNestedScrollingEnabled(true)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //界面第一项的位置
                val position =
                    (binding.recyclerView.getLayoutManager() as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
                // While the list is empty or mid-layout the first visible position is NO_POSITION,
                // and the sidebar is left as it is.
                if (position != RecyclerView.NO_POSITION) {
                    binding.sideBar.setCurrentLetter(musicAdapter!!.getPinyinCharAt(position))
                }
            }
        })
        binding.sideBar.setTextView(binding.letterView)
        // indexOfLetter returns the first row with that letter. Scrolling with offset 0 puts that
        // row at the very top, not merely on screen.
        binding.sideBar.setOnTouchingLetterChangedListener { letter: Char ->
            val index = musicAdapter!!.indexOfLetter(letter)
            if (index != RecyclerView.NO_POSITION) {
                binding.recyclerView.scrollToPosition(index)
                (binding.recyclerView.getLayoutManager() as LinearLayoutManager?)!!.scrollToPositionWithOffset(
                    index,
                    0
                )
            }
        }
        // The callback waits until the fragment is resumed. A cancelled pick arrives as null and
        // is ignored. A content URI the quick lookup can't resolve is resolved on the IO
        // dispatcher behind a loading dialog. If both lookups fail, the event is still posted with
        // a null entity.
        pickMusicLauncher = registerForActivityResult(pickMusicContract()) { uri: Uri? ->
            lifecycleScope.launchWhenResumed {
                if (uri == null) return@launchWhenResumed
                var mediaEntity: MediaEntity? = ContentUriResolver.getMediaEntity(requireContext(), uri)
                if (mediaEntity == null) {
                    if ("content" == uri.scheme) {
                        mActivity.showLoading("")
                        withContext(Dispatchers.IO) {
                            mediaEntity = ContentUriResolver.resolveContentUri(
                                context,
                                uri
                            )
                        }
                        mActivity.dismissLoading()
                    }
                }
                AppBus.getInstance().post(MediaEntityEvent(mediaEntity))
            }
        }
    }

    override fun onDataLoaded(data: Any?) {
        // Loading has finished, so the list is sorted and shown; a running match task applies
        // the sort again when it finishes.
        applySort()
        // Setting the empty view after the adapter is filled makes the list, not the placeholder,
        // decide what shows first.
        if (binding != null) binding.recyclerView.setEmptyView(binding.emptyView)
    }

    override fun onDestroyView() {
        // Cancelling here stops the finish listener from calling applySort on a view that no
        // longer exists.
        if (matchTask != null) matchTask!!.cancel()
        super.onDestroyView()
    }

    /**
     * The search text from the host goes straight to the adapter, which filters only when the text
     * has changed.
     */
    override fun filterTitle(title: String) {
        if (musicAdapter != null) musicAdapter?.updateSearch(title)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The launcher is null only before onInitView has registered it.
            R.id.ll_open_folder -> if (pickMusicLauncher != null) pickMusicLauncher!!.launch(
                Unit
            )

            R.id.ll_close_orginal_audio -> {
                if (muted) {
                    // Posts the current muted value. This listener never changes muted or the icon
                    // itself.
                    AppBus.getInstance().post(ActiveEvent(true))
                } else {
                    AppBus.getInstance().post(ActiveEvent(false))
                }
            }
        }
    }

    override fun attachAppBar(appBarLayout: AppBarLayout) {

    }

    /**
     * Asks any app that handles GET_CONTENT for a single audio item. parseResult keeps the URI
     * only on RESULT_OK with a non-null intent, so a cancel or a reply without data yields null.
     */
    inner class pickMusicContract : ActivityResultContract<Unit, Uri?>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent("android.intent.action.GET_CONTENT").setType("audio/*")
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == Activity.RESULT_OK && intent != null) intent.data else null
        }
    }

    /**
     * The row used for plain MediaEntity items (view type 0). It keeps the bound entity so a tap
     * can clone it.
     */
    private inner class MusicHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val titleView: TextView = itemView.findViewById(R.id.tv_music_name)
        private val durationView: TextView = itemView.findViewById(R.id.tv_music_duration)
        private var mediaEntity: MediaEntity? = null

        init {
            itemView.findViewById<View>(R.id.iv_copy_right).visibility = View.GONE
            itemView.setOnClickListener(this)
        }

        /**
         * With no search it shows the title. During a search it shows the file name from
         * originPath, falling back to path, with the keyword highlighted, even when the match came
         * from the title instead.
         */
        fun bindMedia(mediaEntity: MediaEntity?) {
            this.mediaEntity = mediaEntity
            if (musicAdapter!!.searchText.isEmpty()) {
                titleView.text = mediaEntity!!.title
            } else {
                titleView.text = StringFormatUtils.highlightKeyword(
                    FileUtils.getFileName(mediaEntity!!.originPath ?: mediaEntity.path),
                    musicAdapter!!.searchText, ContextCompat.getColor(mActivity, R.color.activity_theme)
                )
            }
            val duration = mediaEntity.duration
            // 3600000 ms is one hour. For example, 3725000 ms takes the hour formatter, while
            // 185000 ms is shown as mm:ss, 03:05.
            if (duration >= 3600000) {
                durationView.text = TimeUtils.formatHourDuration(duration)
            } else {
                durationView.text = TimeUtils.formatDuration(duration, "mm:ss")
            }
        }

        /**
         * The clone is posted at once with type -1 while the duration is re-measured on IO. If the
         * measured value differs, the already posted clone is updated in place and the row is
         * redrawn.
         */
        override fun onClick(v: View) {
            val clone = mediaEntity!!.clone() as MediaEntity
            clone.setType(-1)
            lifecycleScope.launch {
                var duration = 0L
                withContext(Dispatchers.IO) {
                    duration = AndroidUtil2.getAudioDuration(clone.getPath())
                }
                if (duration != clone.duration) {
                    clone.duration = duration
                    if (musicAdapter != null) {
                        val position =
                            musicAdapter!!.matchedItems.indexOf(mediaEntity!!)
                        musicAdapter!!.notifyItemChanged(
                            position
                        )
                    }
                }
            }
            AppBus.getInstance().post(MediaEntityEvent(clone))
        }
    }

    /**
     * allMusic holds the whole library and matchedItems holds what is drawn. matchedItems can mix
     * MediaEntity rows, the empty marker and featured MusicEntity rows, so every read goes through
     * a type check.
     */
    private inner class MusicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var searchText = ""
            private set
        private var allMusic: List<MediaEntity> = emptyList()
        private val inflater: LayoutInflater
        val matchedItems = mutableListOf<Any>()
        private var matchJob: Job? = null

        init {
            inflater = mActivity.layoutInflater
        }

        /**
         * Used only by TypeMusicSearchFragment.MusicHolder rows. notifyChanged sends the "state"
         * payload so bound rows refresh their state instead of rebinding.
         */
        private val searchCallback: TypeMusicSearchFragment.AdapterProxy =
            object : TypeMusicSearchFragment.AdapterProxy() {
                override val scope: CoroutineScope
                    get() = this@LibraryMusicFragment.lifecycleScope

                override val matchText: String
                    get() = searchText

                override fun notifyChanged() {
                    notifyItemRangeChanged(0, itemCount, "state")
                }
            }

        /**
         * Unchanged text skips filtering and only redraws, which also repaints highlights.
         */
        fun updateSearch(newSearch: String) {
            if (newSearch != searchText) {
                searchText = newSearch
                matchData(searchText)
            } else {
                notifyDataSetChanged()
            }
        }

        /**
         * Indexes allMusic, not matchedItems. It returns '#' for an empty list or a position past
         * its end.
         */
        fun getPinyinCharAt(position: Int): Char {
            if (CollectionUtils.isEmpty(allMusic)) return '#'
            return if (position < allMusic.size) allMusic[position].pinyinChar else '#'
        }

        /**
         * It returns without filtering while the list scrolls or lays out, and the update is
         * dropped, not queued. Each call cancels and joins the previous job before starting, so
         * only the latest search writes matchedItems, always on the main thread.
         */
        fun matchData(newSearch: String = searchText) {
            if (binding.recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
            if (binding.recyclerView.isComputingLayout) return
            val lastJob = matchJob
            matchJob = this@LibraryMusicFragment.lifecycleScope.launch(Dispatchers.Default) {
                lastJob?.cancelAndJoin()
                val searched: MutableList<Any> = mutableListOf()
                if (TextUtils.isEmpty(newSearch)) {
                    searched.addAll(allMusic)
                } else {
                    allMusic.forEach search@{
                        // A newer matchData call cancels this job; leaving here keeps the stale
                        // result from overwriting the newer one.
                        if (!this.isActive) return@launch
                        if (it == null) return@search
                        if (matchesMedia(newSearch, it)) {
                            searched.add(it)
                        }
                    }
                }
                // No match shows the empty marker first and then the featured music. The sidebar
                // is hidden since those rows have no letters.
                if (searched.isEmpty()) {
                    searched.add(0, ItemMusicEmptyHolder.emptyEntity)
                    searched.addAll(MusicLibrary.getFeaturedMusic())
                    withContext(Dispatchers.Main) {
                        binding.sideBar.visibility = View.GONE
                        matchedItems.clear()
                        matchedItems.addAll(searched)
                        notifyDataSetChanged()
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    binding.sideBar.visibility = if (nameSort) View.VISIBLE else View.GONE
                    matchedItems.clear()
                    matchedItems.addAll(searched)
                    notifyDataSetChanged()
                }
            }
        }

        fun indexOfLetter(letter: Char): Int {
            if (CollectionUtils.isEmpty(allMusic)) return RecyclerView.NO_POSITION

            for (i in allMusic.indices) {
                if (allMusic[i].pinyinChar == letter) {
                    return i
                }
            }
            return RecyclerView.NO_POSITION
        }

        /**
         * The empty marker is recognised by identity, not equality: 2 is the empty row, 1 is any
         * other MusicEntity (featured music), and 0 is every other item, a library MediaEntity.
         */
        override fun getItemViewType(position: Int): Int {
            val item = matchedItems[position]
            return if (item is MusicEntity) {
                if (item === ItemMusicEmptyHolder.emptyEntity) {
                    2
                } else {
                    1
                }
            } else {
                0
            }

        }

        override fun getItemCount(): Int {
            DebugLog.debug("test", "matchMusics?.size:" + matchedItems.size.toString())
            return matchedItems.size
        }

        /**
         * A null list is treated as empty. The current search text is re-applied to the new list.
         */
        fun setMusicList(list: List<MediaEntity>?) {
            this.allMusic = list ?: emptyList()
            matchData()
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // An empty payload means a full bind. The "state" payload only refreshes search-holder
            // rows; other holders ignore it.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }
            if (holder is TypeMusicSearchFragment.MusicHolder) {
                holder.refreshState()
            }
        }

        /**
         * Types 0 and 1 inflate the same layout but use different holders. Type 1 gets the search
         * callback for state refreshes.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> MusicHolder(inflater.inflate(R.layout.item_music, parent, false))

                2 -> ItemMusicEmptyHolder(
                    inflater.inflate(
                        R.layout.item_search_empty,
                        parent,
                        false
                    )
                )

                else -> TypeMusicSearchFragment.MusicHolder(
                    inflater.inflate(
                        R.layout.item_music,
                        parent,
                        false
                    ), searchCallback
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = matchedItems[position]
            if (holder is MusicHolder) {
                holder.bindMedia(data as MediaEntity)
            } else if (holder is TypeMusicSearchFragment.MusicHolder) {
                holder.bind(data as MusicEntity)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): LibraryMusicFragment {
            return LibraryMusicFragment()
        }

        /**
         * Matches on the title or on the file name of originPath, falling back to path. Either one
         * is enough.
         */
        fun matchesMedia(
            matchText: String,
            mediaItem: MediaEntity
        ): Boolean {
            return containsIgnoreCase(mediaItem.title, matchText) ||
                    containsIgnoreCase(
                        FileUtils.getFileName(mediaItem.originPath ?: mediaItem.path),
                        matchText
                    )
        }

        /**
         * A null or empty string never matches. Both sides are lowercased with the default locale,
         * so an empty search matches any non-empty string.
         */
        fun containsIgnoreCase(str: String?, searchStr: String): Boolean {
            if (CollectionUtils.isEmptyText(str)) return false
            return str!!.lowercase(Locale.getDefault())
                .contains(
                    searchStr.lowercase(Locale.getDefault())
                )
        }

    }

}
