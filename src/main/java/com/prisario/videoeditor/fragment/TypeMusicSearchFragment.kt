/*
 * Loads the music library, fills in duration and file size for tracks already on disk, and lists
 * them filtered by a search string. Text from filterTitle goes to the adapter, which rebuilds the
 * shown list on a background coroutine after stopping any earlier match; when nothing matches it
 * shows a placeholder row followed by featured music. Each row holder binds a track, highlights
 * the search text, and on tap either posts the local file as a media event or starts a download
 * whose progress it animates. Holders reach the adapter only through AdapterProxy, which gives
 * them the live search text, the fragment's lifecycle scope and a state refresh for every row.
 */
package com.prisario.videoeditor.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.MediaEntityEvent
import com.prisario.videoeditor.Event.TextPairEvent
import com.prisario.videoeditor.adapter.ItemMusicEmptyHolder
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentMusicBinding
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.MusicEntity
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.model.MusicLibrary
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.StringFormatUtils
import com.prisario.videoeditor.utils.DebugLog
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.TimeUtils
import download.DownloadManager
import com.prisario.videoeditor.utils.FileUtils
import util.AdEligibilityChecker as NetworkUtils
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry
import photo.video.maker.music.slideshow.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList
import java.util.Locale

class TypeMusicSearchFragment : ViewBindingFragment<FragmentMusicBinding>(), EditMusicFragment.MusicInterface {

    private var adapter: MusicAdapter? = null

    /**
     * The adapter is created before load() is called, because onDataLoaded dereferences it with
     * !!.
     */
    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        binding!!.emptyText.setText(R.string.search_not_found)
        binding!!.recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = layoutManager
        adapter = MusicAdapter()
        binding!!.recyclerView.adapter = adapter
        load()
    }

    /**
     * The cast is unchecked: data is expected to be the list that loadData returns. The empty view
     * is attached only after the items are set, since loadData detaches it, so it is not shown
     * while loading.
     */
    override fun onDataLoaded(data: Any?) {
        adapter!!.setItems(data as List<MusicEntity>)
        if (binding != null) {
            binding!!.recyclerView.setEmptyView(binding!!.emptyView)
        }
    }

    override fun createBinding(inflater: LayoutInflater): FragmentMusicBinding {
        return FragmentMusicBinding.inflate(inflater)
    }

    /**
     * Only tracks with a non-null local path whose file exists are updated. The duration is read
     * from the preference cache, and a cached 0 counts as missing: it is computed from the audio
     * and stored. The size is the file length. All other tracks keep their current duration and
     * size.
     */
    override fun loadData(): List<MusicEntity>? {
        if (binding != null) {
            binding!!.recyclerView.setEmptyView(null)
        }
        val allMusic = MusicLibrary.getAllMusic()
        for (musicEntity in allMusic) {
            if (musicEntity.localPath != null) {
                val file = File(musicEntity.localPath)
                if (file.exists()) {
                    var savedDuration = SharedPreferencesUtil.getMusicDuration(musicEntity.localPath)
                    if (savedDuration == 0L) {
                        savedDuration = AndroidUtil2.getAudioDuration(musicEntity.localPath)
                        SharedPreferencesUtil.putMusicDuration(musicEntity.localPath, savedDuration)
                    }
                    musicEntity.duration = savedDuration.toInt()
                    musicEntity.size = file.length()
                }
            }
        }
        return allMusic
    }

    override fun attachAppBar(appBarLayout: AppBarLayout) {
    }

    /**
     * When the adapter is still null, the view has not been set up yet. The text is then applied
     * once the lifecycle reaches at least STARTED, and the adapter is assumed to exist by then.
     */
    override fun filterTitle(matchText: String) {
        adapter?.setMatchText(matchText) ?: run {
            lifecycleScope.launch {
                withStarted { adapter!!.setMatchText(matchText) }
            }
        }
    }

    /**
     * items holds the full loaded list and matchedItems holds the rows actually shown. Every read
     * and write of matchedItems happens on the main thread.
     */
    private inner class MusicAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater = mActivity.layoutInflater
        val matchedItems = ArrayList<MusicEntity>()
        private var items: List<MusicEntity> = emptyList()
        private var matchText = ""
        private var matchJob: Job? = null

        override fun getItemCount(): Int {
            return matchedItems.size
        }
        /**
         * The placeholder is matched by identity, so only the shared emptyEntity instance gets
         * view type 2 and the empty layout.
         */
        override fun getItemViewType(position: Int): Int {
            return if (matchedItems[position] === ItemMusicEmptyHolder.emptyEntity) 2 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MusicHolder) {
                holder.bind(matchedItems[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 2) {
                return ItemMusicEmptyHolder(inflater.inflate(R.layout.item_search_empty, parent, false))
            }
            return MusicHolder(inflater.inflate(R.layout.item_music, parent, false), proxy)
        }
        /**
         * A call with no payloads goes through super, which forwards to the full two-argument
         * bind. Any payload, such as the "state" payload from notifyStateChanged, refreshes only
         * the download state and leaves the name and duration as they are.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any?>) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }
            if (holder is MusicHolder) {
                holder.refreshState()
            }
        }

        /**
         * The payload covers every row, so each MusicHolder re-reads its status from
         * DownloadManager without being fully rebound.
         */
        fun notifyStateChanged() {
            notifyItemRangeChanged(0, itemCount, "state" )
        }
        /**
         * Each call replaces matchJob. The new job first cancels the previous one and waits for it
         * to finish, so an older result cannot be published after a newer one. Matching is a
         * case-insensitive substring test in the default locale; for example "Rain" matches
         * "Summer rain". An empty search text keeps all items. When the result is empty, because
         * nothing matched or there were no items, it becomes the placeholder followed by the
         * featured list.
         */
        fun matchData() {
            val currentJob = matchJob
            matchJob = lifecycleScope.launch(Dispatchers.Default) {
                // the previous search is cancelled before the new one runs
                currentJob?.cancelAndJoin()
                val result = ArrayList<MusicEntity>()
                if (TextUtils.isEmpty(matchText)) {
                    result += items
                } else {
                    for (entity in items) {
                        // Entities whose name is empty by CollectionUtils are never matched.
                        if (!CollectionUtils.isEmpty(entity.name) && entity.name.lowercase(Locale.getDefault())
                                .contains(matchText.lowercase(Locale.getDefault()))
                        ) {
                            result += entity
                        }
                    }
                }
                if (result.isEmpty()) {
                    result += ItemMusicEmptyHolder.emptyEntity
                    result += MusicLibrary.getFeaturedMusic()
                }
                // The shown list is swapped and the adapter notified on Main, because RecyclerView
                // must only see changes on the UI thread.
                withContext(Dispatchers.Main) {
                    matchedItems.clear();
                    matchedItems.addAll(result)
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * A null list is treated as empty, which leads to the placeholder plus featured music.
         */
        fun setItems(musics: List<MusicEntity>?) {
            items = musics ?: emptyList()
            matchData()
        }

        /**
         * Setting the same text again returns early, so repeated identical queries do not restart
         * the match.
         */
        fun setMatchText(matchText: String) {
            if (this.matchText == matchText) {
                return
            }
            this.matchText = matchText
            matchData()
        }

        /**
         * matchText is read live from the adapter, so a holder highlights whatever text is current
         * when it binds.
         */
        private val proxy = object : AdapterProxy() {
            override val matchText: String
                get() = this@MusicAdapter.matchText
            override val scope: CoroutineScope
                get() = this@TypeMusicSearchFragment.lifecycleScope

            override fun notifyChanged() {
                notifyStateChanged()
            }
        }
    }

    /**
     * Gives holders the few adapter and fragment services they use, without referring to the inner
     * adapter class.
     */
    abstract class AdapterProxy {
        abstract val matchText: String
        abstract val scope: CoroutineScope
        abstract fun notifyChanged()
    }

    /**
     * Listens for download events and handles only those whose path equals the bound entity's
     * path. Because the handlers dereference entity with !!, a holder must be bound before it
     * receives events; it registers itself in DownloadRegistry during refreshState.
     */
    class MusicHolder(itemView: View, val proxy: AdapterProxy) : RecyclerView.ViewHolder(itemView), View.OnClickListener, DownloadProgressListener {
        private val nameView = itemView.findViewById<TextView>(R.id.tv_music_name)
        private val durationView = itemView.findViewById<TextView>(R.id.tv_music_duration)
        private val progressView = itemView.findViewById<DownloadProgressView>(R.id.download_progress)
        private val copyRightView = itemView.findViewById<ImageView>(R.id.iv_copy_right)
        private var entity: MusicEntity? = null
        private var animator: ValueAnimator? = null

        init {
            itemView.setOnClickListener(this)
            copyRightView.setOnClickListener(this)
        }

        /**
         * The id is narrowed to Int and the size is stored as a string. The type comes from
         * MusicLibrary's index for the type name.
         */
        private fun toMediaEntity(music: MusicEntity): MediaEntity {
            val media = MediaEntity()
            media.id = music.id.toInt()
            media.path = music.path
            media.title = music.name
            media.duration = music.duration.toLong()
            media.size = music.size.toString()
            media.type = MusicLibrary.getTypeIndex(music.typeName)
            return media
        }

        /**
         * Creates the animator but does not start it; callers set the start and end values and the
         * duration before calling start. Each frame writes the animated value into
         * progressView.progress.
         */
        private fun startProgressAnimation() {
            animator = ValueAnimator.ofFloat(0f, 100f)
            animator!!.duration = 1000
            animator!!.interpolator = LinearInterpolator()
            animator!!.addUpdateListener { animation -> updateProgress(this@MusicHolder, animation) }
        }

        private fun updateProgress(holder: MusicHolder, animation: ValueAnimator) {
            DebugLog.log(TAG, "onAnimationUpdate:" + animation.animatedValue)
            holder.progressView.progress = animation.animatedValue as Float
        }

        /**
         * end is a fraction: 300 of 1200 bytes gives 0.25. The running animation is cancelled and
         * retargeted from the currently shown progress to end. It takes 1000 ms while progress is
         * below 0.5 and 100 ms after that, so later updates follow the download more closely.
         */
        override fun onDownloadProgress(path: String, current: Long, total: Long) {
            if (entity!!.path != null && entity!!.path == path) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                if (animator == null) startProgressAnimation()
                val start = progressView.progress
                val end = current.toFloat() / total
                DebugLog.log(
                    TAG,
                    "start" + start + ",current:" + end + ",downloadAnim.getDuration():" + animator!!.duration
                )
                animator!!.cancel()
                if (progressView.progress < 0.5f) {
                    animator!!.duration = 1000
                } else {
                    animator!!.duration = 100
                }
                animator!!.setFloatValues(progressView.progress, end)
                animator!!.start()
            }
        }

        /**
         * Resets the bar to 0 and replaces any previous animator with a new one.
         */
        override fun onDownloadStart(path: String) {
            if (entity!!.path != null && entity!!.path == path) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.progress = 0f
                startProgressAnimation()
            }
        }

        /**
         * When shown progress is below 0.5, the bar is first animated to 1 over 1000 ms, and the
         * final state is applied when that animation ends. Otherwise the state is applied at once.
         * State 0 gives STATE_DONE and any other value gives STATE_NONE. notifyChanged makes every
         * row re-read its status.
         */
        override fun onDownloadEnd(path: String, state: Int) {
            DebugLog.log(TAG, "onDownloadEnd,,,")
            if (entity!!.path != null && entity!!.path == path) {
                if (progressView.progress < 0.5f) {
                    if (animator == null) startProgressAnimation()
                    animator!!.duration = 1000
                    animator!!.setFloatValues(progressView.progress, 1f)
                    animator!!.start()
                    animator!!.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }
                        override fun onAnimationEnd(animation: Animator) {
                            proxy.notifyChanged()
                            if (state == 0) {
                                progressView.setState(DownloadProgressView.STATE_DONE)
                            } else {
                                progressView.setState(DownloadProgressView.STATE_NONE)
                            }
                        }
                        override fun onAnimationCancel(animation: Animator) {
                        }
                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                } else {
                    proxy.notifyChanged()
                    if (state == 0) {
                        progressView.setState(DownloadProgressView.STATE_DONE)
                    } else {
                        progressView.setState(DownloadProgressView.STATE_NONE)
                    }
                }
            }
        }

        override fun onClick(v: View) {
            if (v.id == R.id.iv_copy_right) {
                if (!CollectionUtils.isEmpty(entity!!.copyRight)) {
                    AppBus.getDefault().post(TextPairEvent(entity!!.name, entity!!.copyRight))
                }
                return
            }
            if (animator != null && animator!!.isRunning) {
                return
            }
            // A track counts as usable only when its local file exists and its size is nonzero.
            // The event then carries a copy whose path points at the local file instead of the
            // remote path.
            if (FileUtils.exists(entity!!.localPath) && entity!!.size != 0L) {
                val newEntity = MusicEntity()
                val file = File(entity!!.localPath)
                newEntity.id = entity!!.id
                newEntity.name = entity!!.name
                newEntity.path = file.absolutePath
                newEntity.typeName = entity!!.typeName
                newEntity.size = file.length()
                newEntity.duration = entity!!.duration
                val mediaEntity = toMediaEntity(newEntity)
                AppBus.getDefault().post(MediaEntityEvent(mediaEntity))
            } else {
                // Waiting or downloading tracks ignore the tap. A new download starts when the
                // status is none or the size is still 0, but only if the network is available;
                // otherwise a toast is shown.
                val status = DownloadManager.getStatus(entity!!.path, entity!!.localPath)
                if (status == DownloadManager.STATE_WAITING || status == DownloadManager.STATE_DOWNLOADING) {
                    return
                }
                if (status == DownloadManager.STATE_NONE || entity!!.size == 0L) {
                    if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                        ToastUtils.show(
                            MyApplication.getInstance(), R.string.network_request_exception, 500
                        )
                    } else {
                        // The row shows waiting right away, before the first download callback
                        // arrives.
                        progressView.setState(DownloadProgressView.STATE_WAITING)
                        DownloadManager.download(
                            entity!!.path,
                            entity!!.localPath,
                            true,
                            object: DownloadProgressListener{
                                override fun onDownloadProgress(
                                    path: String,
                                    current: Long,
                                    total: Long
                                ) {
                                    this@MusicHolder.onDownloadProgress(path, current, total)
                                }
                                override fun onDownloadStart(path: String) {
                                    this@MusicHolder.onDownloadStart(path)
                                }
                                override fun onDownloadEnd(path: String, state: Int) {
                                    this@MusicHolder.onDownloadEnd(path, state)
                                }
                            }
                        )
                        return
                    }
                }
            }
        }

        fun bind(music: MusicEntity) {
            entity = music
            nameView.text = StringFormatUtils.highlightKeyword(
                music.name, proxy.matchText,
                ResourcesCompat.getColor(
                    nameView.resources, R.color.activity_theme, null
                )
            )
            durationView.text = TimeUtils.formatDuration(music.duration)
            copyRightView.visibility = View.GONE
            if (music.copyRight != null) {
                copyRightView.visibility = View.VISIBLE
            }
            refreshState()
        }

        /**
         * The progress view takes its state from DownloadManager, and registering here ties this
         * holder to the bound path. A finished download shows the duration instead of the progress
         * bar.
         */
        fun refreshState() {
            val status = DownloadManager.getStatus(entity!!.path, entity!!.localPath)
            progressView.setState(status)
            DownloadRegistry.register(entity!!.path, this)
            if (status == DownloadManager.STATE_DONE) {
                progressView.visibility = View.GONE
                durationView.visibility = View.VISIBLE
                // A cached 0 means no duration is stored, so it is read from the file on IO in the
                // fragment's scope. The result is cached and written to the view on Main.
                var savedDuration = SharedPreferencesUtil.getMusicDuration(entity!!.localPath)
                if (savedDuration == 0L) {
                    proxy.scope.launch(Dispatchers.IO) {
                        savedDuration = AndroidUtil2.getAudioDuration(entity!!.localPath)
                        SharedPreferencesUtil.putMusicDuration(entity!!.localPath, savedDuration)
                        DebugLog.log(TAG, ":$savedDuration")
                        entity!!.duration = savedDuration.toInt()
                        withContext(Dispatchers.Main) {
                            durationView.text = TimeUtils.formatDuration(savedDuration)
                        }
                    }
                }
                // Filling in a missing size matters because onClick uses the local file only when
                // the size is nonzero.
                if (entity!!.size == 0L) {
                    val file = File(entity!!.localPath)
                    if (file.exists()) {
                        entity!!.size = file.length()
                    }
                }
            } else {
                progressView.visibility = View.VISIBLE
                durationView.visibility = View.GONE
            }
        }

        private companion object {
            const val TAG = "MusicHolder"
        }
    }

    /**
     * Takes no arguments and sets none, so the fragment has no initial state beyond its defaults.
     */
    companion object {
        fun create(): TypeMusicSearchFragment {
            val fragment = TypeMusicSearchFragment()
            return fragment
        }
    }
}
