/*
 * Lists audio files made from videos and lets the user play, seek, rename, share and delete them,
 * one at a time or as a multi-selection. The view model feeds the list through eventFlow: code 0
 * replaces the adapter data, code 1 redraws one row, and any other code makes it reload, which
 * also happens on every resume. A row click first stores its position in selectedIndex, and the
 * popup menu, rename, delete and playback paths then read that index. One AudioPlayer is shared by
 * all rows, and the row showing the loaded file registers as its listener. The "music" and
 * "checkMode" payloads redraw only the play icons or the checkbox state. The menu fields are
 * filled in onCreateOptionsMenu, so the selection-mode code must run after the options menu
 * exists.
 */
package com.prisario.videoeditor.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ItemAudioLayoutBinding
import com.prisario.videoeditor.databinding.VideoToMp3Binding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.OutPutAudio
import com.prisario.videoeditor.model.floatToPx
import com.prisario.videoeditor.model.viewmodel.VideoToAudioViewModel
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.view.dialog.ShareAudioDialog
import export.ExportGuardHolder
import player.AudioPlayer
import player.LifecycleAudioPlayer
import app.permission.AllMediaPermission
import ui.text.OptionItem
import popup.ItemPopupMenu
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R
import java.util.ArrayList
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask

/**
 * Screen for the audio list; it also receives MediaPlayer errors from every player it creates.
 */
class VideoToAudioActivity : ViewBindingActivity<VideoToMp3Binding>(),
    MediaPlayer.OnErrorListener {

    /**
     * Lazy, because the inner adapter class is created from the activity instance.
     */
    val adapter: OutPutAudioAdapter by lazy {
        createAdapter()
    }
    /**
     * The one player for the whole list. Rows compare their file path with getPath() on it to
     * decide whether they are the one playing.
     */
    var audioPlayer: AudioPlayer? = null
        private set
    /**
     * Adapter position of the row clicked last, set in onClick. It stays -1 until a row is
     * clicked, so the menu, dialog and playback handlers all need a click to have happened first.
     */
    var selectedIndex = -1
    private var shareDialog: ShareAudioDialog? = null
    lateinit var viewModel: VideoToAudioViewModel
    /**
     * Lazy, because binding.root has to exist first; the !! throws if no controller is returned.
     */
    val windowInsetsController: WindowInsetsControllerCompat by lazy { createInsetsController() }
    /**
     * Filled in onCreateOptionsMenu; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deleteMenu: MenuItem
    lateinit var selectAllMenu: MenuItem
    /**
     * Entry order must match the indices 0, 1 and 2 that handleItemMenuAction switches on.
     */
    val popupMenu: ItemPopupMenu by lazy { createItemMenu() }
    private val mediaPermission: AllMediaPermission = AllMediaPermission.create(this)
    /**
     * playItem is the menu's own first entry; showItemMenu swaps pauseItem into that slot while
     * the selected row is playing.
     */
    lateinit var playItem: OptionItem
    lateinit var pauseItem: OptionItem

    private fun createAdapter(): OutPutAudioAdapter {
        return OutPutAudioAdapter()
    }

    /**
     * Building the menu also sets playItem and pauseItem, so both are ready on the first access to
     * popupMenu.
     */
    private fun createItemMenu(): ItemPopupMenu {
        val menu = ItemPopupMenu(this, intArrayOf(R.string.play, R.string.rename, R.string.delete)) {
            handleItemMenuAction(it)
        }
        playItem = menu.getItems()[0] as OptionItem
        pauseItem = OptionItem.create(R.string.pause)
        return menu
    }

    /**
     * Slot 0 shows Play or Pause, but both labels lead to togglePlayback, which decides from the
     * player's state.
     */
    private fun handleItemMenuAction(itemId: Int) {
        when (itemId) {
            0 -> togglePlayback()
            1 -> showRenameDialog()
            2 -> showDeleteDialog(false)
        }
    }

    /**
     * Reuses the player when it already holds this file and is prepared, and just toggles it.
     * Otherwise it releases the old player, opens a new lifecycle-bound one for the file and
     * attaches the row as listener. Finally it refreshes every row's play icon.
     */
    private fun togglePlayback() {
        val audio = adapter.audioList[selectedIndex]
        if (audio.path == audioPlayer?.getPath()) {
            if (audioPlayer?.isPrepared() == true) {
                audioPlayer?.togglePlay()
                return
            }
        }
        audioPlayer?.release()
        audioPlayer = LifecycleAudioPlayer(
            lifecycle, audio.path, true
        )
        audioPlayer?.setOnErrorListener(this)
        // The row at selectedIndex must be laid out on screen; a null holder fails this cast.
        val holder = binding.recyclerView.findViewHolderForAdapterPosition(selectedIndex)
                as OutPutAudioAdapter.OutPutAudioViewHolder
        ExportGuardHolder.getInstance()
        ExportGuardHolder.getInstance()
        audioPlayer?.setListener(holder)
        // The "music" payload only redraws play icons, so the other row can drop its pause state
        // without a full rebind.
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "music")
    }

    /**
     * One layout serves both cases; multiple picks between deleting the checked rows and deleting
     * the row at selectedIndex.
     */
    private fun showDeleteDialog(multiple: Boolean) {
        val view = layoutInflater.inflate(
            R.layout.dialog_work_delete_layout,
            null
        )
        val dialog: AlertDialog = DialogUtils.showViewDialog(this, view)
        dialog.show()
        val yesBtn = view.findViewById<TextView>(R.id.yes)
        val cancelBtn = view.findViewById<TextView>(R.id.no)
        if (multiple) {
            yesBtn.setOnClickListener { confirmDeleteSelected(dialog, it) }
        } else {
            yesBtn.setOnClickListener { confirmDeleteSingle(dialog, it) }
        }
        cancelBtn.setOnClickListener { cancelDialog(dialog, it) }
    }

    /**
     * The player is stopped only if it is currently playing this file. The view model deletes by
     * index, and its later event reloads the list.
     */
    private fun confirmDeleteSingle(dialog: AlertDialog, view: View) {
        val audio = adapter.audioList[selectedIndex]
        if (audio.path == audioPlayer?.getPath()) {
            if (audioPlayer?.isPlaying() == true) {
                audioPlayer?.stop()
                audioPlayer?.release()
            }
        }
        viewModel.deleteAudio(selectedIndex)
        dialog.dismiss()
    }

    /**
     * Playback stops once if any checked row holds the player's file; one match is enough, so the
     * loop breaks.
     */
    private fun confirmDeleteSelected(dialog: AlertDialog, view: View) {
        if (audioPlayer?.isPlaying() == true) {
            val selectedPositions = adapter.selectedPositions
            if (selectedPositions.isNotEmpty()) {
                for (position in selectedPositions) {
                    if (audioPlayer?.getPath() == adapter.audioList.get(position).path) {
                        audioPlayer?.stop()
                        audioPlayer?.release()
                        break
                    }
                }
            }
        }
        // A copy of the set goes to the view model, so clearing the adapter's set right after
        // leaves the request untouched.
        viewModel.deleteAudios(HashSet(adapter.selectedPositions))
        ExportGuardHolder.getInstance()
        adapter.selectedPositions.clear()
        dialog.dismiss()
    }

    private fun cancelDialog(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Keeps the first label in step with the state: when the selected row's file is playing it
     * reads Pause, otherwise Play.
     */
    private fun showItemMenu(targetView: View) {
        val itemMenu = popupMenu
        if (adapter.audioList[selectedIndex].path == audioPlayer?.getPath() && audioPlayer?.isPlaying() == true) {
            itemMenu.getItems()[0] = pauseItem
        } else {
            itemMenu.getItems()[0] = playItem
        }
        itemMenu.show(targetView)
    }

    /**
     * Prefills the current name from the view model at selectedIndex, then asks for focus again
     * after 500 ms through a Timer.
     */
    private fun showRenameDialog() {
        val view = layoutInflater.inflate(
            R.layout.dialog_rename_layout,
            null
        )
        val renameInput = view.findViewById<EditText>(R.id.edit_name)
        val confirmBtn = view.findViewById<TextView>(R.id.ok)
        val cancelBtn = view.findViewById<TextView>(R.id.cancel)
        val dialog: AlertDialog = DialogUtils.showViewDialog(this, view)
        val currentName: String = viewModel.outPutAudios.get(selectedIndex).name
        renameInput.setText(currentName)
        renameInput.requestFocus(currentName.length)
        // A new Timer is made for each dialog; its task runs once.
        Timer().schedule(showKeyboardTask(renameInput), 500L)
        confirmBtn.setOnClickListener { confirmRename(renameInput, dialog, it) }
        cancelBtn.setOnClickListener { dismissDialog(dialog, it) }
    }

    /**
     * TimerTask.run executes on the Timer's background thread, so the focus request is posted to
     * the UI thread.
     */
    private fun showKeyboardTask(renameInput: EditText) =
        object : TimerTask() {
            override fun run() {
                runOnUiThread { renameInput.requestFocus() }
            }
        }

    /**
     * renameAudio is a suspend call; the dialog closes only when it returns true, so a rejected
     * name leaves the dialog open for another try.
     */
    private fun confirmRename(renameInput: EditText, dialog: AlertDialog, v: View) {
        lifecycleScope.launch {
            if (viewModel.renameAudio(renameInput.text.toString(), selectedIndex)) dialog.dismiss()
        }
    }

    private fun dismissDialog(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * A single dialog instance is created once and reused; its mime type and audio are set again
     * before each show.
     */
    private fun shareAudio(position: Int) {
        if (shareDialog == null) {
            shareDialog = ShareAudioDialog()
        }
        shareDialog?.setMimeType("audio/*")
        shareDialog?.selectAudio(viewModel.outPutAudios[position])
        shareDialog?.show(supportFragmentManager, null)
    }

    private fun createInsetsController(): WindowInsetsControllerCompat {
        return ViewCompat.getWindowInsetsController(binding.root)!!
    }

    override fun onPreCreate(savedInstanceState: Bundle?): Boolean {
        // 默认实现为空
        return false
    }

    /** The MP3 list works on no project: there is nothing to restore. */
    override fun restoreProject(savedInstanceState: Bundle?) {}

    override fun createBinding(): VideoToMp3Binding {
        return VideoToMp3Binding.inflate(layoutInflater)
    }

    /**
     * Switches the toolbar to selection colours, shows the select-all and delete entries and hides
     * the bottom bar. The "checkMode" payload shows the checkboxes. The player is detached and
     * released and the play icons are reset, so no row shows progress while selecting. When only
     * one row is selected, as after a long press, the select-all item is marked checked.
     */
    fun enterCheckMode() {
        window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        windowInsetsController.isAppearanceLightStatusBars = false
        adapter.selectionMode = true
        binding.toolbar.navigationIcon =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.vector_back_inside_color_primary,
                null
            )
        binding.toolbar.setBackgroundColor(resources.getColor(R.color.colorAccent))
        binding.toolbar.setTitleTextColor(resources.getColor(R.color.white))
        selectAllMenu.isVisible = true
        deleteMenu.isVisible = true
        binding.bottomBar.visibility = View.GONE
        adapter.notifyItemRangeChanged(
            0,
            adapter.itemCount,
            "checkMode"
        )
        audioPlayer?.setListener(null)
        audioPlayer?.release()
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "music")
        if (adapter.selectedPositions.size == 1) {
            selectAllMenu.isChecked = true
        }
    }

    /**
     * Restores the default look and hides the checkboxes. selectedPositions is kept here;
     * onLongClick clears it when selection mode starts again.
     */
    fun exitCheckMode() {
        window.statusBarColor = Color.WHITE
        windowInsetsController.isAppearanceLightStatusBars = true
        adapter.selectionMode = false
        binding.toolbar.navigationIcon =
            ResourcesCompat.getDrawable(resources, R.drawable.vector_back_black, null)
        binding.toolbar.background = null
        binding.toolbar.setTitleTextColor(resources.getColor(R.color.black))
        selectAllMenu.isVisible = false
        deleteMenu.isVisible = false
        binding.bottomBar.visibility = View.VISIBLE
        adapter.notifyItemRangeChanged(
            0,
            adapter.itemCount,
            "checkMode"
        )
    }

    fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    /**
     * Sets up the toolbar, the view model and the list, then starts collecting view model events.
     */
    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setTitleTextColor(resources.getColor(R.color.black))
        binding.toolbar.navigationIcon =
            ResourcesCompat.getDrawable(resources, R.drawable.vector_back_black, null)
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        binding.addButton.setOnClickListener { onFinishClick(it) }
        viewModel = ViewModelProvider(this).get(VideoToAudioViewModel::class.java)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Collection runs in lifecycleScope and stops when the activity is destroyed.
        lifecycleScope.launch {
            // Event 0 carries the list; 1 (renamed) redraws; 2 (deleted) reloads the list.
            viewModel.eventFlow.collect { (code, value) ->
                @Suppress("UNCHECKED_CAST")
                when (code) {
                    // A fresh collector is made for each event; emitting into it replaces the
                    // whole adapter list.
                    0 -> eventCollector().emit(value as List<OutPutAudio>)
                    1 -> adapter.notifyItemChanged(value as Int)
                    else -> viewModel.loadOutPutAudios()
                }
            }
        }
        // ON_RESUME also fires after creation, so this observer does the first load and reloads
        // after returning from other screens.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.loadOutPutAudios()
            }
        })
        enableBackNavigation(true)
    }

    private fun enableBackNavigation(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    /** A file the player can't play: the player is released and the rows drop their play state. */
    private fun handleError() {
        audioPlayer?.release()
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "music")
    }

    private fun eventCollector() = FlowCollector<List<OutPutAudio>> { audios ->
        adapter.audioList = audios
        adapter.notifyDataSetChanged()
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    /**
     * Stops playback if it is playing, then hands the permission-gated block to mediaPermission.
     * That block clears the media repository and opens the trim screen in MP3 mode.
     */
    private fun onFinishClick(view: View) {
        audioPlayer?.let { player ->
            if (player.isPlaying()) {
                player.stop()
                player.release()
            }
        }
        mediaPermission.execute(lifecycleScope) {
            MediaDataRepository.getInstance()
                .onDestory()
            VideoTrimActivity.start(
                this,
                VideoTrimActivity.MODE_MP3
            )
        }
    }

    /**
     * 支持列表多选模式与默认模式下的返回事件
     */
    override fun onBackPressed() {
        // In selection mode, Back only leaves that mode and the screen stays open.
        if (adapter.selectionMode) {
            exitCheckMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Stores the two menu items that selection mode shows and hides.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.video_to_audio_menu, menu)
        deleteMenu = menu.findItem(R.id.choices_delete)
        selectAllMenu = menu.findItem(R.id.select_all_button)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returning true marks the error as handled for MediaPlayer, so its completion listener is not
     * called for this error.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Toast.makeText(this, R.string.music_file_unsupport, Toast.LENGTH_SHORT).show()
        handleError()
        return true
    }

    /**
     * Select-all works as a toggle. With 3 rows and 2 checked, the set becomes {0, 1, 2} and the
     * icon turns checked; with all 3 checked, the set is cleared. With an empty list, 0 equals 0,
     * so the set is cleared, and the size != 0 check keeps the unchecked icon.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item) {
            selectAllMenu -> {
                if (adapter.selectedPositions.size == adapter.itemCount) {
                    // 取消全选
                    adapter.selectedPositions.clear()
                } else {
                    // 全选
                    adapter.selectedPositions.clear()
                    adapter.selectedPositions.addAll(0 until adapter.itemCount)
                }
                adapter.notifyItemRangeChanged(
                    0,
                    adapter.itemCount,
                    "checkMode"
                )
                if (adapter.selectedPositions.size == adapter.itemCount && adapter.selectedPositions.size != 0) {
                    selectAllMenu.icon = resources.getDrawable(
                        R.drawable.vector_toolbar_checked
                    )
                } else {
                    selectAllMenu.icon = resources.getDrawable(
                        R.drawable.vector_toolbar_checkbox
                    )
                }
            }
            deleteMenu -> {
                // The hint shows only when nothing is checked and the list has items; in every
                // other case the bulk delete dialog opens.
                if (adapter.selectedPositions.isEmpty() && adapter.audioList.isNotEmpty()) {
                    Toast.makeText(
                        this,
                        R.string.no_audio_selected,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    showDeleteDialog(true)
                }
            }
        }
        // The super result is returned whichever item was handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Reading popupMenu here builds it lazily if it was never shown.
        if (popupMenu.isShowing()) {
            popupMenu.dismiss()
        }
    }

    /**
     * Extra space in pixels, given only to the last row's bottom margin.
     */
    val bottomMarginPx: Int = 80f.floatToPx()

    /**
     * One listener instance serves every row's seek bar; holders read its touching flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    val seekTouchListener = SeekTouchListener()

    inner class OutPutAudioAdapter() :
        RecyclerView.Adapter<OutPutAudioAdapter.OutPutAudioViewHolder>() {
        var audioList: List<OutPutAudio> = ArrayList()
        var selectionMode = false
        // Adapter positions of the checked rows, used as indices into audioList.
        val selectedPositions = HashSet<Int>()

        override fun onBindViewHolder(holder: OutPutAudioViewHolder, position: Int) {
            holder.bindAudio(audioList[position])
            updateBottomMargin(holder, position)
        }

        // Holders are recycled, so the margin is reset on every bind. With 5 items, only position
        // 4 gets bottomMarginPx and the others get 0.
        fun updateBottomMargin(holder: OutPutAudioViewHolder, position: Int) {
            if (position == (audioList.size - 1)) {
                val params = holder.binding.itemLayout.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = bottomMarginPx
            } else {
                val params = holder.binding.itemLayout.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = 0
            }
        }

        // Handles partial redraws: "checkMode" refreshes the checkbox and buttons, "music"
        // refreshes the play state. With no payload, super calls the full two-argument bind. A
        // payload with neither key changes nothing.
        override fun onBindViewHolder(holder: OutPutAudioViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.contains("checkMode")) {
                holder.updateCheckMode()
            }
            if (payloads.contains("music")) {
                holder.updatePlayIcon()
            }
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutPutAudioViewHolder {
            return OutPutAudioViewHolder(
                ItemAudioLayoutBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int = audioList.size

        // A row holder handles the row's clicks and, while its file is loaded, the player's
        // callbacks.
        inner class OutPutAudioViewHolder(val binding: ItemAudioLayoutBinding) :
            RecyclerView.ViewHolder(binding.itemLayout), View.OnClickListener,
            View.OnLongClickListener, AudioPlayer.AudioPlayerListener {
            private var audio: OutPutAudio? = null

            init {
                binding.moreButton.setOnClickListener(this)
                binding.checkBox.setOnClickListener(this)
                binding.itemLayout.setOnLongClickListener(this)
                binding.itemLayout.setOnClickListener(this)
                binding.playIcon.setImageResource(R.mipmap.play)
                binding.shareButton.setOnClickListener(this)
                binding.seekBar.setOnTouchListener(seekTouchListener)
            }

            /**
             * Progress is in percent of the row's duration: position 30000 ms with duration 120000
             * ms gives 25. The time uses hours once the player's duration reaches 3600000 ms. When
             * the player holds another file, this holder detaches itself so stale rows stop
             * getting updates.
             */
            override fun onProgress(position: Int) {
                audioPlayer!!.let { player ->
                    if (player.getPath() == audio?.path) {
                        binding.seekBar.progress = (position.toLong() * 100 / audio!!.duration).toInt()
                        val timeText =
                            if (0 >= player.getDuration() / 3600000) TimeUtils.formatTime(position.toLong(),
                                "mm:ss"
                            ) else
                                TimeUtils.formatWithHours(position.toLong())
                        binding.currentTime.text = timeText
                    } else {
                        audioPlayer?.setListener(null)
                    }
                }
            }

            /**
             * For this row's file, starting playback fills in the total time and shows the
             * progress area. The icon is not updated during a seek touch, because the touch
             * listener toggles play around the drag.
             */
            override fun onPlayStateChanged(playing: Boolean) {
                audioPlayer!!.let { player ->
                    if (player.getPath() == audio!!.path) {
                        ExportGuardHolder.getInstance()
                        audio?.let { currentAudio ->
                            if (playing) {
                                binding.totalTime.text = if (audioPlayer!!.getDuration() / 3600000 <= 0)
                                    TimeUtils.formatTime(currentAudio.duration, "mm:ss")
                                else TimeUtils.formatWithHours(currentAudio.duration)
                                binding.progressLayout.visibility = View.VISIBLE
                            }
                            if (!seekTouchListener.touching) {
                                updatePlayIcon()
                            }
                        }
                    } else {
                        ExportGuardHolder.getInstance()
                        ExportGuardHolder.getInstance()
                        ExportGuardHolder.getInstance()
                        ExportGuardHolder.getInstance()
                    }
                }
            }

            override fun onRangeChanged(current: Int, duration: Int) {
                // 默认实现为空
            }

            /**
             * Duration under one hour uses mm:ss. For 3599000 ms, 3599000 / 3600000 + 1 = 1, which
             * gives mm:ss; 3600000 ms gives 2 and the hours format.
             */
            fun bindAudio(audio: OutPutAudio) {
                this.audio = audio
                ExportGuardHolder.getInstance()
                val durationText = if (audio.duration / 3600000 + 1 <= 1)
                    TimeUtils.formatTime(audio.duration, "mm:ss")
                else TimeUtils.formatWithHours(audio.duration)
                binding.durationText.text = durationText
                binding.nameText.text = audio.name

                lifecycleScope.launch {
                }
                // Because holders are recycled, the holder now showing the loaded file takes over
                // the player callbacks.
                if (audioPlayer?.getPath() == audio.path) {
                    audioPlayer?.setListener(this)
                }
                updateCheckMode()
                updatePlayIcon()
            }

            /**
             * selectedIndex is stored before dispatching, because the menu, share and playback
             * paths read it.
             */
            override fun onClick(v: View) {
                selectedIndex = bindingAdapterPosition
                when (v) {
                    binding.moreButton -> showItemMenu(v)
                    binding.itemLayout -> if (selectionMode) toggleSelection() else togglePlayback()
                    binding.shareButton -> shareAudio(bindingAdapterPosition)
                    binding.checkBox -> toggleSelection()
                }
            }

            /**
             * Flips the checkbox and the set entry together. When every row is checked, for
             * example 3 of 3, the select-all icon turns checked; otherwise it shows the empty
             * checkbox.
             */
            fun toggleSelection() {
                binding.checkBox.isSelected = !binding.checkBox.isSelected
                if (binding.checkBox.isSelected) {
                    selectedPositions.add(bindingAdapterPosition)
                } else {
                    selectedPositions.remove(bindingAdapterPosition)
                }
                if (selectedPositions.size == itemCount && itemCount != 0) {
                    selectAllMenu.icon = resources.getDrawable(
                        R.drawable.vector_toolbar_checked
                    )
                } else {
                    selectAllMenu.icon = resources.getDrawable(
                        R.drawable.vector_toolbar_checkbox
                    )
                }
            }

            /**
             * Returns false in selection mode, so a long press there is left unconsumed. Otherwise
             * it starts selection with this row alone; in a one-row list that already means
             * everything is selected.
             */
            override fun onLongClick(v: View): Boolean {
                if (selectionMode) {
                    return false
                }
                selectedPositions.clear()
                selectedPositions.add(bindingAdapterPosition)
                enterCheckMode()
                if (itemCount == 1) {
                    selectAllMenu.icon = resources.getDrawable(
                        R.drawable.vector_toolbar_checked
                    )
                } else {
                    selectAllMenu.icon = resources.getDrawable(
                        R.drawable.vector_toolbar_checkbox
                    )
                }
                return true
            }

            /**
             * In selection mode the checkbox state comes from selectedPositions; in normal mode it
             * is cleared and hidden.
             */
            fun updateCheckMode() {
                if (selectionMode) {
                    binding.moreButton.visibility = View.INVISIBLE
                    binding.shareButton.visibility = View.INVISIBLE
                    binding.checkBox.visibility = View.VISIBLE
                    binding.checkBox.isSelected = selectedPositions.contains(position)
                } else {
                    binding.moreButton.visibility = View.VISIBLE
                    binding.shareButton.visibility = View.VISIBLE
                    binding.checkBox.isSelected = false
                    binding.checkBox.visibility = View.GONE
                }
            }

            /**
             * Shows the pause icon and the progress area only when this row's file is loaded and
             * playing. Every other case shows play and hides progress.
             */
            fun updatePlayIcon() {
                if (audioPlayer?.getPath() == audio?.path && audio != null) {
                    if (audioPlayer?.isPlaying() == true) {
                        binding.progressLayout.visibility = View.VISIBLE
                        binding.playIcon.setImageResource(R.mipmap.audio_img_pause)
                        return
                    }
                }
                binding.progressLayout.visibility = View.GONE
                binding.playIcon.setImageResource(R.mipmap.play)
            }
        }
    }

    /**
     * Handles seeking by touch. A touch down toggles play, which pauses a playing file. A drag
     * shows the time under the thumb, and lifting the finger seeks and toggles play again. All of
     * this reads audioPlayer with !!, so a player must exist.
     */
    inner class SeekTouchListener : View.OnTouchListener{
        var touching=false
            private set
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when(event?.action){
                MotionEvent.ACTION_DOWN -> {
                    touching = true
                    audioPlayer!!.togglePlay()
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP-> {
                    touching = false
                }
            }
            // The seek bar handles the event itself first, so its progress is already updated when
            // MOVE and UP read it.
            val res = v?.onTouchEvent(event)
            when (event?.action) {
                MotionEvent.ACTION_MOVE -> {
                    val seekBar = v as SeekBar
                    // Maps percent to milliseconds: duration 200000 ms at progress 40 gives 80000
                    // ms.
                    val current =
                        (audioPlayer!!.getDuration() * (seekBar.progress / 100.0f)).toLong()
                    // Relies on the layout: the first child of the seek bar's parent LinearLayout
                    // is the time label.
                    val content = (seekBar.parent as LinearLayout).getChildAt(0) as TextView
                    val timeText =
                        if (0 >= audioPlayer!!.getDuration() / 3600000) TimeUtils.formatTime(
                            current,
                            "mm:ss"
                        ) else
                            TimeUtils.formatWithHours(current)
                    content.text = timeText
                }
                MotionEvent.ACTION_UP -> {
                    val seek = (v as SeekBar).progress / 100.0f
                    // The same percent-to-milliseconds mapping sets the seek target before play is
                    // toggled back on.
                    val pos = (audioPlayer!!.getDuration() * seek).toInt()
                    audioPlayer!!.seekTo(pos)
                    audioPlayer!!.togglePlay()
                }
            }
            return res ?: false
        }
    }
}
