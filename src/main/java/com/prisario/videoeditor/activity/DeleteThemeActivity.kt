/*
 * Lists downloaded slideshow themes in a grid and lets the user delete their unpacked files,
 * either one at a time through an item's delete icon or in bulk through a multi-select mode. On
 * each resume the screen reloads the themes from ThemeRepository on the IO dispatcher, keeping
 * only those whose music file and unzipped folder still exist, and hands them to the inner
 * adapter. Selection lives in the activity's selectedNames set, keyed by theme enum name, and the
 * adapter and holders read that set while binding. Every deletion goes through one shared
 * confirmation dialog, and the result returned to the caller is a Pair of deleted theme types and
 * an optional chosen theme, which DeleteThemeActivityContract parses.
 */
package com.prisario.videoeditor.activity

import app.permission.AllMediaPermission
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.prisario.videoeditor.Event.ConfigChangeEvent
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.DeleteThemeLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.ThemeStyle
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.view.recyclerview.SpacesItemDecoration
import media.view.Analytics
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.FileUtils
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import com.prisario.videoeditor.utils.PathUtil
import photo.video.maker.music.slideshow.R
import theme.ThemeRepository
import download.DownloadManager
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.ScreenUtil
import toast.ToastUtils

open class DeleteThemeActivity : ViewBindingActivity<DeleteThemeLayoutBinding>() {

    /**
     * Enum names of the themes ticked in multi-select mode. Holders read it on every bind and on
     * each "select" payload, it is saved across recreation, and it is cleared after each delete
     * and on leaving multi mode.
     */
    val selectedNames = HashSet<String>()
    val pendingNames = LinkedHashSet<String>()
    /**
     * Theme types of every theme whose files were deleted during this visit. It only grows, and it
     * is returned as the first half of the result Pair both on back and when a theme is picked.
     */
    val selectedIds = HashSet<Int>()
    val mediaPermission = AllMediaPermission.create(this)
    protected lateinit var themeAdapter: MyThemeAdapter
    private var confirmDialog: AlertDialog? = null
    /**
     * Adapter position of the item awaiting confirmation, or -1 for a bulk delete of the
     * selection. It is stored before the dialog is shown so that the single, reused yes-listener
     * deletes the right target.
     */
    private var pendingPosition = 0
    /**
     * Read from the "open_type" extra and defaults to -1 when absent. Only 0 makes a tap open the
     * clip picker; any other value returns the tapped theme to the caller instead.
     */
    private var openType = 0
    /**
     * True when the screen's background color resource resolves to the same value as the white
     * color resource. This picks the light status bar, the dark back icon, the item text color and
     * the cover options.
     */
    val isWhiteBackground by lazy {
        ResourcesCompat.getColor(
            resources,
            R.color.delete_theme_bg, null
        ) == ResourcesCompat.getColor(resources, R.color.bg_white, null)
    }


    override fun restoreProject(savedInstanceState: Bundle?) {

    }

    override fun isLightStatusBar() = isWhiteBackground

    override fun initView(veiw: View, savedInstanceState: Bundle?) {
        openType = intent.getIntExtra("open_type", -1)

        binding.recyclerView.setHasFixedSize(false)
        binding.recyclerView.setEmptyView(binding.emptyView)
        binding.recyclerView.addItemDecoration(
            SpacesItemDecoration(
                DensityUtil.dp2px(this, 5f),
                DensityUtil.dp2px(this, 10f)
            )
        )
        // Restores the selection saved in onSaveInstanceState before the adapter is created, so
        // the first bind already shows the ticked items.
        savedInstanceState?.getStringArray("select")
            ?.let { selectedNames.addAll(it) }
        themeAdapter = createAdapter()
        // Uses the flag-only setter because the adapter is not attached yet and has no items to
        // refresh.
        themeAdapter.setMultiModeFlag(savedInstanceState?.getBoolean("mode", false) ?: false)
        themeAdapter.setHasStableIds(false)
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.recyclerView.adapter = themeAdapter
        setupRecyclerLayout()

        setSupportActionBar(binding.toolbar)

        if (isWhiteBackground) {
            binding.toolbar.setNavigationIcon(R.drawable.vector_back_black)
        } else {
            binding.toolbar.setNavigationIcon(R.drawable.vector_back_delete)
        }

        binding.toolbar.setNavigationOnClickListener { onNavClick(it) }

        val onClickListener = View.OnClickListener {
            onToolbarAction(it)
        }
        binding.selectAll.setOnClickListener(onClickListener)
        binding.delete.setOnClickListener(onClickListener)
        binding.multiMode.setOnClickListener(onClickListener)
    }

    open fun createAdapter(): MyThemeAdapter {
        return MyThemeAdapter()
    }

    protected open fun setupRecyclerLayout() {
        // Three columns in landscape and two in portrait. It is called again from onConfigChange
        // so the grid follows rotation without rebuilding the screen.
        binding.recyclerView.layoutManager =
            GridLayoutManager(this, if (ScreenUtil.isLandscape(this)) 3 else 2)
    }

    override fun onBackPressed() {
        // While the delete button is visible the screen is in multi-select mode, so back only
        // leaves that mode and does not finish.
        if (binding.delete.visibility == View.VISIBLE) {
            exitMultiMode()
            return
        }
        // Finishing through back reports the deleted theme types with no chosen theme.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("select_theme", Pair(selectedIds, null))
        )
        super.onBackPressed()
    }

    @Subscribe
    fun onConfigChange(event: ConfigChangeEvent) {
        setupRecyclerLayout()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            pendingNames.clear()
            // The list is rebuilt on every resume, so themes whose files vanished while the screen
            // was hidden drop out.
            val list =
                withContext(Dispatchers.IO) {
                    // A theme is kept only if both its music file and the unzip folder derived
                    // from its zip path exist.
                    ArrayList(ThemeRepository.getDownloadedThemes().filter {
                        FileUtils.exists(it.musicLocalPath)
                                && FileUtils.exists(PathUtil.getUnzipPath(DownloadManager.getLocalPath(it.zipPath)))
                    })
                }

            themeAdapter.setEntities(list)

            // The select-all icon shows the all-selected state when the selection count equals the
            // item count; with no items and no selection both are 0, so the selected icon is
            // shown.
            if (selectedNames.size == themeAdapter.itemCount) {
                binding.selectAll.setImageResource(R.drawable.vector_theme_delete_all_selected)
            } else {
                binding.selectAll.setImageResource(R.drawable.vector_theme_delete_all)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArray("select", selectedNames.toTypedArray())
        outState.putBoolean("mode", themeAdapter.isMultiMode())
    }


    override fun createBinding(): DeleteThemeLayoutBinding {
        return DeleteThemeLayoutBinding.inflate(layoutInflater)
    }

    /**
     * Leaves multi-select mode: it restores the back icon, hides the bulk controls, resets the
     * select-all icon and drops the selection. The adapter rebinds every item with the "mode"
     * payload so the checkboxes disappear.
     */
    fun exitMultiMode() {
        binding.toolbar.setNavigationIcon(R.drawable.vector_back_delete)
        themeAdapter.setMultiMode(false)
        binding.multiMode.visibility = View.VISIBLE
        binding.delete.visibility = View.GONE
        binding.selectAll.visibility = View.GONE
        binding.selectAll.setImageResource(R.drawable.vector_theme_delete_all)
        selectedNames.clear()
    }

    private fun onToolbarAction(view: View) {
        when (view.id) {
            R.id.select_all -> {
                // Select-all works as a toggle. For example, with 4 items all ticked, a tap clears
                // the set; with 2 of 4 ticked, it adds every item's enum name, giving 4, and
                // switches the icon.
                if (selectedNames.size == themeAdapter.itemCount) {
                    selectedNames.clear()
                    binding.selectAll.setImageResource(R.drawable.vector_theme_delete_all)
                } else {
                    themeAdapter.getEntities()!!.forEach {
                        it.themeEnum?.enumName?.let { e ->
                            selectedNames.add(e)
                        }
                    }

                    if (selectedNames.size == themeAdapter.itemCount) {
                        binding.selectAll.setImageResource(R.drawable.vector_theme_delete_all_selected)
                    }
                }
                // The "select" payload makes each holder refresh only its checkbox state instead
                // of fully rebinding.
                themeAdapter.notifyItemRangeChanged(0, themeAdapter.itemCount, "select")

            }

            R.id.delete -> {
                if (selectedNames.isEmpty()) {
                    ToastUtils.show(
                        this,
                        R.string.nothing_selected
                    )
                    return
                }
                // -1 deletes only the selected themes
                showConfirmDialog(-1)
            }

            R.id.multi_mode -> {
                // Multi mode is entered only when there is at least one theme to select.
                if (CollectionUtils.isEmpty(themeAdapter.getEntities())) {
                    ToastUtils.show(
                        this,
                        R.string.nothing_selected
                    )
                    return
                }
                binding.multiMode.visibility = View.GONE
                binding.delete.visibility = View.VISIBLE
                binding.selectAll.visibility = View.VISIBLE
                binding.toolbar.setNavigationIcon(R.drawable.vector_theme_delete_cancel)
                themeAdapter.setMultiMode(true)
            }

            else -> {}
        }
    }

    private fun onNavClick(view: View) {
        // In multi mode the toolbar navigation icon acts as cancel; otherwise it behaves like
        // back.
        if (themeAdapter.isMultiMode()) {
            exitMultiMode()
        } else {
            onBackPressed()
        }
    }


    private fun showConfirmDialog(position: Int) {
        pendingPosition = position
        // The dialog and its listeners are built once and reused. The title view is hidden, and
        // both buttons dismiss it, with yes first running the delete for the current
        // pendingPosition.
        if (confirmDialog == null) {
            val layout = layoutInflater.inflate(R.layout.dialog_work_delete_layout, null)
            confirmDialog = DialogUtils.createViewDialog(this, layout)
            layout.findViewById<TextView>(R.id.title_delete).visibility = View.GONE
            val yes = layout.findViewById<TextView>(R.id.yes)
            val no = layout.findViewById<TextView>(R.id.no)
            yes.setOnClickListener {
                deleteThemes(pendingPosition)
                confirmDialog!!.dismiss()
            }
            no.setOnClickListener {
                confirmDialog!!.dismiss()
            }
        }
        confirmDialog!!.show()
    }

    /**
     * Deletes on the IO dispatcher while a loading indicator is shown. First, every listed theme
     * whose enum name is selected has its type recorded and its unzip folder deleted. Then, for a
     * non-negative position, that single item is also recorded, deleted and removed from the
     * adapter on the main thread.
     */
    private fun deleteThemes(
        position: Int
    ) {
        lifecycleScope.launch {
            showLoading("")
            try {
                withContext(Dispatchers.IO) {
                    themeAdapter.getEntities()!!.forEach {
                        if (selectedNames.contains(it.themeEnum.enumName)) {
                            selectedIds.add(
                                ThemeRepository.getThemeType(it.themeEnum)
                            )
                            FileUtils.delete(PathUtil.getUnzipPath(DownloadManager.getLocalPath(it.zipPath)))
                        }
                    }

                    // A bulk delete passes -1, so no single entity is taken and the block ends
                    // after the selected themes are processed.
                    val entity = (if (position >= 0) themeAdapter.getEntities()?.get(position) else null)
                        ?: return@withContext
                    selectedIds.add(
                        ThemeRepository.getThemeType(entity.themeEnum)
                    )
                    FileUtils.delete(PathUtil.getUnzipPath(DownloadManager.getLocalPath(entity.zipPath)))
                    withContext(Dispatchers.Main) {
                        themeAdapter.removeItem(
                            position
                        )
                    }
                }
            } finally {
                themeAdapter.removeSelectedItems()
                if (CollectionUtils.isEmpty(themeAdapter.getEntities()) && themeAdapter.isMultiMode()) {
                    exitMultiMode()
                }
                selectedNames.clear()
                dismissLoading()
            }
        }
    }

    /**
     * Grid adapter whose items are the reloaded themes. Selection state is not stored here; it is
     * read from the activity's selectedNames. Partial rebinds use the "select" and "mode" payload
     * strings.
     */
    open inner class MyThemeAdapter : RecyclerView.Adapter<ThemeHolder>() {
        private var entities: ArrayList<SlideshowEntity>? = ArrayList()
        private var multiMode = false

        fun setMultiMode(multiMode: Boolean) {
            this.multiMode = multiMode
            // The "mode" payload lets every visible holder switch between the delete icon and the
            // checkbox without a full rebind.
            notifyItemRangeChanged(0, itemCount, "mode")
        }

        fun removeItem(position: Int) {
            // -1 means no single item, as in a bulk delete, so nothing is removed.
            if (position < 0) {
                return
            }
            entities?.removeAt(position)
            notifyDataSetChanged()
        }

        fun removeSelectedItems() {
            // Removes every entity whose enum name is in the selection. It must run before
            // selectedNames is cleared, which is why deleteThemes calls it first in its finally
            // block.
            entities?.let { list ->
                list.removeAll(
                    list.filter {
                        this@DeleteThemeActivity.selectedNames.contains(it.themeEnum?.enumName)
                    }
                )
            }
            notifyDataSetChanged()
        }

        fun setMultiModeFlag(multiMode: Boolean) {
            this.multiMode = multiMode
        }

        fun isMultiMode(): Boolean {
            return multiMode
        }

        fun getEntities(): ArrayList<SlideshowEntity>? {
            return entities
        }

        override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
            holder.bind(position, entities!![position], multiMode)
        }

        override fun onBindViewHolder(
            holder: ThemeHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // A lone "select" payload updates only the checkbox. Any payload list containing
            // "mode" switches the icons. Everything else falls back to the base call, which
            // performs a full bind.
            if (payloads.contains("select") && payloads.size == 1) {
                holder.updateSelectionState()
            } else if (payloads.contains("mode")) {
                holder.setMultiMode(multiMode)
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        override fun getItemCount(): Int {
            return entities?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
            return ThemeHolder(layoutInflater.inflate(ThemeStyle.getItemLayout(), parent, false))
        }

        /**
         * Replaces the whole list and redraws all items, and the analytics tracking call runs on
         * each replacement.
         */
        fun setEntities(entities: ArrayList<SlideshowEntity>?) {
            Analytics.track()
            this.entities = entities
            notifyDataSetChanged()
        }
    }

    /**
     * Binds one theme cell and handles its taps. The delete icon asks for confirmation of this
     * single item. Outside multi mode, a tap on the cell opens the clip picker when openType is 0,
     * or returns the theme to the caller otherwise. A tap also toggles the cell's membership in
     * selectedNames.
     */
    open inner class ThemeHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        /**
         * Nullable because not every item layout is required to contain the VIP label.
         */
        private val vipLabel: ImageView? = view.findViewById(R.id.vip_label)
        private val deleteIcon: ImageView = view.findViewById(R.id.delete_icon)
        private val multiSelectIcon: ImageView = view.findViewById(R.id.multi_select)
        private val themeIcon: ImageView = view.findViewById(R.id.iv_theme_icon)
        private val themeName: TextView = view.findViewById(R.id.tv_theme_name)
        private var position = 0
        private var multiMode = false
        protected var entity: SlideshowEntity? = null
            private set

        init {
            deleteIcon.setOnClickListener(this)
            view.setOnClickListener(this)

            // Only the delete-specific item layout follows the background, with black text on
            // white and white text otherwise; any other layout always uses white text.
            if (ThemeStyle.getItemLayout() == R.layout.item_all_theme_delete) {
                if (isWhiteBackground)
                    themeName.setTextColor(Color.BLACK)
                else themeName.setTextColor(Color.WHITE)
            } else themeName.setTextColor(Color.WHITE)
        }

        /**
         * Stores position, mode and entity for later clicks, then fills the cover, name and VIP
         * label. Outside multi mode it shows the delete icon; in multi mode it shows the checkbox
         * and refreshes that checkbox from selectedNames.
         */
        fun bind(position: Int, entity: SlideshowEntity?, multiMode: Boolean) {
            this.position = position
            this.multiMode = multiMode
            this.entity = entity
            // The entity's index is stored as a tag on the icon view under the icon's own id.
            themeIcon.setTag(R.id.iv_theme_icon, entity!!.index)
            vipLabel?.visibility = if (entity.isVip()) View.VISIBLE else View.GONE
            loadCover()
            themeName.text = entity.resName
            deleteIcon.visibility = View.GONE
            if (multiMode) {
                multiSelectIcon.visibility = View.VISIBLE
                deleteIcon.visibility = View.GONE
            } else {
                multiSelectIcon.visibility = View.GONE
                deleteIcon.visibility = View.VISIBLE
            }
            updateSelectionState()
        }

        override fun onClick(v: View) {
            if (v.id == R.id.delete_icon) {
                showConfirmDialog(
                    position
                )
                return
            }
            if (!multiMode) {
                if (openType == 0) {
                    // The permission helper runs the block only after media permission is handled.
                    // Then the theme becomes the current slide entity, and the callback either
                    // opens clip selection or finishes the screen.
                    mediaPermission.runAction(lifecycleScope) {
                        MediaDataRepository.getInstance()
                            .setCurrentSlideEntity(entity!!) {
                                if (it) {
                                    startActivityClass(SelectClipActivity::class.java)
                                } else finish()
                            }
                    }
                    return
                }
                // Any openType other than 0 reports the tapped theme together with the types
                // deleted so far.
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("select_theme", Pair(selectedIds, entity))
                )
                finish()
            }
            entity?.themeEnum?.let {
                // Toggles this theme's enum name in the shared selection and flips the checkbox to
                // match.
                if (selectedNames.contains(it.enumName!!)) {
                    multiSelectIcon.isSelected = false
                    selectedNames.remove(it.enumName)
                } else {
                    multiSelectIcon.isSelected = true
                    selectedNames.add(it.enumName)
                }
            }

            // After each toggle the select-all icon is recomputed by comparing the selection size
            // with the item count, and the cell is refreshed through the "select" payload.
            if (selectedNames.size == themeAdapter.itemCount) {
                binding.selectAll.setImageResource(R.drawable.vector_theme_delete_all_selected)
            } else {
                binding.selectAll.setImageResource(R.drawable.vector_theme_delete_all)
            }
            themeAdapter.notifyItemChanged(position, "select")
        }

        /**
         * Requires a bound entity with a theme enum; it reads the checked state from the shared
         * selection.
         */
        fun updateSelectionState() {
            multiSelectIcon.isSelected = selectedNames.contains(entity!!.themeEnum!!.enumName)
        }


        fun getIconView(): ImageView {
            return themeIcon
        }

        /**
         * Asset themes load a bundled webp cover whose file name is built from the enum name, and
         * the isAssetFile flag is passed to the loader. Other themes use the entity's request
         * path.
         */
        open fun loadCover() {
            val resoucePath: String
            val isAssetFile = ThemeRepository.isAssetTheme(entity!!.themeEnum)
            if (isAssetFile) {
                resoucePath = "file:///android_asset/cover/cover_" + entity!!.themeEnum.enumName + ".webp"
            } else {
                resoucePath = entity?.resRequestPath ?: ""
            }
            ImageLoader.loadImage(
                this@DeleteThemeActivity,
                resoucePath, themeIcon,
                ThemeStyle.getCoverOptions(
                    !isLightStatusBar(),
                    false
                ),
                isAssetFile
            )
        }

        /**
         * Unlike bind, leaving multi mode here also unticks the checkbox. The selection itself is
         * cleared separately in exitMultiMode.
         */
        fun setMultiMode(multiMode: Boolean) {
            this.multiMode = multiMode
            if (multiMode) {
                multiSelectIcon.visibility = View.VISIBLE
                deleteIcon.visibility = View.GONE
            } else {
                multiSelectIcon.visibility = View.GONE
                deleteIcon.visibility = View.VISIBLE
                multiSelectIcon.isSelected = false
            }
        }
    }

    /**
     * Launches DeleteThemeActivity with the Int input as its open type. It turns a RESULT_OK reply
     * into the Pair of deleted theme types and chosen theme, and any other result code into null.
     */
    open class DeleteThemeActivityContract :
        ActivityResultContract<Int, Pair<Set<Int>, SlideshowEntity?>?>() {

        companion object {}

        override fun createIntent(context: Context, input: Int): Intent {
            return Intent(context, DeleteThemeActivity::class.java).apply {
                putExtra("open_type", input)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Set<Int>, SlideshowEntity?>? {
            return if (resultCode == Activity.RESULT_OK) {
                // The Pair is read back as a serializable extra and cast to the expected types.
                intent?.getSerializableExtra("select_theme") as Pair<Set<Int>, SlideshowEntity?>
            } else null
        }
    }
}
