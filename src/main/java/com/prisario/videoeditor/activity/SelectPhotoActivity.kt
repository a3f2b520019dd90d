/*
 * Lets the user pick one photo by browsing a grid, choosing a folder, taking a camera shot or
 * using the system document picker, then acts on the pick according to the "mode" intent extra.
 * initView reads the mode, adds a PhotoFragment, sets up the toolbar and starts loading through a
 * LoadMediaViewModel, which may be shared with SelectClipActivity. A pick arrives through an
 * event-bus subscription (registered from onStart to onStop), through onMediaPicked or through
 * onActivityResult. Depending on mode, it opens the photo editor, returns a GIF path, crops a
 * still image, or returns the MediaEntity to the caller. Folder, sort and view-mode changes run
 * the view model's work on the IO dispatcher, then refresh the fragment with onSave on the main
 * thread.
 */
package com.prisario.videoeditor.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.prisario.videoeditor.Event.IndexedTextEvent
import com.prisario.videoeditor.Event.TouchPreviewEvent
import com.prisario.videoeditor.Event.MediaSelectionEvent
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.CropRedirectEvent
import com.prisario.videoeditor.Event.MediaChangedEvent
import com.prisario.videoeditor.base.MediaSelectActivity
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.databinding.ActivitySelectPhotoBinding
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.MediaShowType
import com.prisario.videoeditor.entity.MediaSortType
import com.prisario.videoeditor.fragment.PhotoFragment
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import com.prisario.videoeditor.utils.ContentUriResolver
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.showView
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.ViewUtils
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import ui.text.OptionItem
import ui.text.OptionPopup
import app.folder.MediaFolderPopup
import app.folder.SortTypePopup
import app.permission.DataModel
import toast.ToastUtils
import java.io.File
import java.util.Locale

/**
 * Routes selections by mode: "edit_photo" opens the editor, an empty mode or MODE_STICKER returns
 * a GIF path directly or crops other images, and any other mode returns the entity through
 * finishWithEntity.
 */
class SelectPhotoActivity : MediaSelectActivity<ActivitySelectPhotoBinding>(), ValueProvider {

    private var selectClipFragment: SelectClipActivity.LayoutFragment? = null
    /**
     * Set by takePhoto just before the camera is launched, and read again when request 100 returns
     * so the new file can be scanned and, in edit_photo mode, opened.
     */
    private var captureFile: File? = null
    private var captureUri: Uri? = null
    private var photoFragment: PhotoFragment? = null
    private var fragmentManager: androidx.fragment.app.FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var showType: MediaShowType? = null
    private var sortType: MediaSortType? = null
    private var folderPopup: MediaFolderPopup? = null
    /**
     * Created only after a successful capture; its own client callback uses this field to start
     * the scan once connected.
     */
    private var mediaScannerConnection: MediaScannerConnection? = null
    /**
     * Read from the "mode" extra in initView, with "" when the extra is absent; compared against
     * "select", "edit_photo", MODE_STICKER and the empty string.
     */
    private var mode: String = ""
    private var popupMenu: OptionPopup? = null
    private val dataModel = DataModel(this)
    /**
     * -1 stands for the all-photos view, which selectMediaSetEvent maps to load type 10; any other
     * id uses load type 11.
     */
    private var selectedSetId = -1
    private var selectedSetName: String? = null
    /**
     * Width reserved in the title row, subtracted from the title layout's width before the folder
     * name is fitted into the title.
     */
    private var titleWidth = 0f
    /**
     * Delegates to the base class's viewModel, which createViewModel supplies and which may be
     * shared with SelectClipActivity.
     */
    private val loadMediaViewModel: LoadMediaViewModel get() = viewModel


    /**
     * MODE_SELECT is the mode set by PickSingleMediaEntityContact; initFragment compares against
     * the same literal "select" to force single selection.
     */
    companion object {
        const val MODE_SELECT = "select"
        const val MODE_STICKER = "select_sticker"
    }

    /**
     * singleMode comes from the "single" extra but is forced to true for "select" and
     * "edit_photo". Any fragment already under the tag, such as one restored after recreation, is
     * removed first so only one grid exists. The back-stack entry is what onBackPressed counts.
     * The collector skips the flow's current value with drop(1), because initView applies that
     * value itself, and so it only handles changes made after initView has set sortType. For each
     * change while resumed, it stores the show type, re-sorts off the main thread, then switches
     * the fragment page and refreshes it.
     */
    private fun initFragment() {
        loadMediaViewModel.setPageType(1)
        photoFragment = PhotoFragment().apply {
            singleMode = intent.getBooleanExtra("single", false)
        }

        if (mode == "select" || mode == "edit_photo") {
            photoFragment?.singleMode = true
        }

        photoFragment?.setSupportGif(intent.getBooleanExtra("photo_support_gif", false))
        fragmentManager = supportFragmentManager
        val oldFragment = fragmentManager?.findFragmentByTag("select_photo_pick")
        if (oldFragment != null) {
            fragmentManager?.beginTransaction()?.remove(oldFragment)?.commit()
        }
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.add(R.id.fl_containner, photoFragment!!, "select_photo_pick")
        fragmentTransaction!!.addToBackStack("0")
        fragmentTransaction!!.commit()

        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                SharedPreferencesUtil.photoShowTypeFlow.drop(1).collect { showMode ->
                    showType = MediaShowType.valueOf(showMode)
                    val loadMediaViewModel = loadMediaViewModel
                    loadMediaViewModel.setShowType(showType!!)

                    lifecycleScope.launch(Dispatchers.Main) {
                        showLoading("")
                        withContext(Dispatchers.IO) {
                            loadMediaViewModel.sortMedia(sortType!!)
                        }
                        photoFragment!!.onPageSelected(showMode)
                        photoFragment!!.onSave()
                        dismissLoading()
                    }
                }
            }
        }
    }

    /**
     * The toolbar's own title is blanked because the folder name is shown in titleLayout, and
     * tapping that layout opens the folder popup. titleWidth adds the two dimensions, one for text
     * size and one for spacing, that selectMediaSetEvent keeps free.
     */
    private fun initToolbar() {
        binding.toolbar.title = ""
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.vector_back_theme)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.titleLayout.tvTitle.setText(R.string.all)
        binding.titleLayout.root.setOnClickListener {
            showMediaFolder()
        }
        titleWidth = resources.getDimension(R.dimen.sp_16) +
                resources.getDimension(R.dimen.dp_12)
    }

    /**
     * index follows the item order built in onOptionsItemSelected: 0 is camera, 1 is view mode and
     * 2 is sort. The view-mode sheet is created once and reused. The sort popup opens with the
     * current sort type selected and is anchored to the grid_layout menu view.
     */
    private fun showSortOrSelectMenu(index: Int) {
        when (index) {
            0 -> {
                takePhoto()
            }

            1 -> {
                if (selectClipFragment == null) {
                    selectClipFragment = SelectClipActivity.LayoutFragment()
                }
                selectClipFragment!!.show(supportFragmentManager, "")
            }

            2 -> {
                val value = sortType!!.getType()
                val options = listOf(
                    R.string.date,
                    R.string.name,
                    R.string.compress_size)

                val clip = SortTypePopup(this, value, options) { type ->
                    changeSortType(type)
                }
                clip.show(binding.toolbar.findViewById(R.id.grid_layout), Gravity.TOP or Gravity.END)
            }
        }
    }

    /**
     * The loading indicator is shown before the coroutine starts and hidden after the fragment
     * refresh. The int from SortTypePopup is mapped to a MediaSortType and stored, so later
     * show-type changes sort the same way.
     */
    private fun changeSortType(value: Int) {
        showLoading("")
        lifecycleScope.launch {
            sortType = MediaSortType.getSortType(value)
            withContext(Dispatchers.IO) {
                loadMediaViewModel.sortMedia(sortType!!)
            }
            photoFragment!!.onSave()
            dismissLoading()
        }
    }

    /**
     * Uses request code 14. onActivityResult answers it by returning CROP_PATH when the result is
     * OK, and it finishes this activity whatever the result code.
     */
    private fun startCropActivity(cropPath: String, rotation: Int) {
        val intent = Intent(this, CropPhotoActivity::class.java)
        intent.putExtra("CROP_PATH", cropPath)
        intent.putExtra("stickegallery", true)
        intent.putExtra("rotation", rotation)
        startActivityForResult(intent, 14)
    }

    /**
     * The entity is stored under "result", the key PickSingleMediaEntityContact.parseResult reads
     * back.
     */
    private fun finishWithEntity(entity: MediaEntity) {
        val intent = Intent()
        intent.putExtra("result", entity)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Only sets the result; every caller finishes the activity itself afterwards, either at once
     * or after the crop screen returns.
     */
    private fun returnStickerPath(path: String?) {
        val intent = Intent()
        intent.putExtra("sticker_photo_path", path)
        setResult(RESULT_OK, intent)
    }


    /**
     * On the first call it waits for the folder-loading job, builds the popup from the loaded
     * media sets and caches it in folderPopup; later calls reuse that popup. The list is made one
     * pixel taller than the popup, and both are sized to the content area minus the toolbar. The
     * arrow is flipped through scaleY from 1 to -1 when the popup opens and back again when it is
     * dismissed.
     */
    private fun showMediaFolder() {
        // Local copy of the cached popup; in the else branch it is non-null because folderPopup
        // was checked.
        var mediaFolderPopup = folderPopup
        if (folderPopup == null) {
            showLoading("")
            lifecycleScope.launch {
                loadMediaViewModel.getLoadMediaSetJob()?.join()
                val storage = loadMediaViewModel.getMediaSets()!!
                mediaFolderPopup = MediaFolderPopup(
                    storage,
                    1,
                    this@SelectPhotoActivity)
                folderPopup = mediaFolderPopup
                mediaFolderPopup!!.setOnDismissListener {
                    ObjectAnimator.ofFloat(binding.titleLayout.ivArrow, "scaleY", -1.0f, 1.0f)
                        .setDuration(300).start()
                }
                dismissLoading()
                // Passes the same "photo_support_gif" extra that initFragment gives the fragment,
                // so the folder list and grid agree on GIF support.
                mediaFolderPopup!!.isFlag1 =
                    intent?.getBooleanExtra("photo_support_gif", false) ?: false
                mediaFolderPopup!!.setListHeight(binding.contentLayout.height + 1 - binding.toolbar.height)
                mediaFolderPopup!!.setHeight(binding.contentLayout.height - binding.toolbar.height)
                mediaFolderPopup!!.showAsDropDown(binding.toolbar)
                ObjectAnimator.ofFloat(binding.titleLayout.ivArrow, "scaleY", 1.0f, -1.0f)
                    .setDuration(300).start()
            }
        } else {
            mediaFolderPopup!!.setListHeight(binding.contentLayout.height + 1 - binding.toolbar.height)
            mediaFolderPopup!!.setHeight(binding.contentLayout.height - binding.toolbar.height)
            mediaFolderPopup!!.showAsDropDown(binding.toolbar)
            ObjectAnimator.ofFloat(binding.titleLayout.ivArrow, "scaleY", 1.0f, -1.0f).setDuration(300).start()
        }
    }

    override fun getDataModel(): DataModel = dataModel

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * The permission banner starts visible only if dataModel reports it should be; the close
     * button hides it without changing the permission state. mode must be read before
     * initFragment, which depends on it. Sort and show types are then passed to the view model
     * together before the first loadMedia(1).
     */
    override fun initView(savedInstanceState: Bundle?) {
        binding.permissionBanner.visibility = if (dataModel.isVisible()) View.VISIBLE else View.GONE

        dataModel.setOnVisibleChangedListener { isVisible ->
            onVisibleChanged(isVisible)
        }

        binding.permissionBanner.setOnClickListener(dataModel.getOnClickListener())
        binding.permissionBannerClose.setOnClickListener {
            binding.permissionBanner.visibility = View.GONE
        }
        selectedSetName = getString(R.string.all)
        mode = intent.getStringExtra("mode") ?: ""
        initFragment()
        initToolbar()
        sortType = loadMediaViewModel.getSortType()
        showType = MediaShowType.valueOf(SharedPreferencesUtil.photoShowTypeFlow.value)
        loadMediaViewModel.setSortAndShowType(sortType!!, showType!!)
        loadMediaViewModel.loadMedia(1)
    }

    /**
     * A change in the permission state resets the shared MediaListModel and clears and reloads the
     * view model, so the grid is rebuilt from the newly visible media.
     */
    private fun onVisibleChanged(isVisible: Boolean) {
        binding.permissionBanner.visibility = if (isVisible) View.VISIBLE else View.GONE
        MediaListModel.getInstance().reset()
        val loadMediaViewModel = loadMediaViewModel
        loadMediaViewModel.clearMedia()
        loadMediaViewModel.reloadMedia(1)
    }

    override fun createBinding(): ActivitySelectPhotoBinding {
        return ActivitySelectPhotoBinding.inflate(layoutInflater)
    }

    /**
     * When SelectClipActivity's weakly held owner is still alive, the view model is taken from
     * that owner so both screens share one loaded media list; otherwise it is scoped to this
     * activity.
     */
    override fun createViewModel(): LoadMediaViewModel {
        val owner = SelectClipActivity.viewModelOwnerRef?.get() as ViewModelStoreOwner?
        return if (owner != null) {
            ViewModelProvider(owner)[LoadMediaViewModel::class.java]
        } else {
            ViewModelProvider(this)[LoadMediaViewModel::class.java]
        }
    }

    fun getSelectedSetId(): Int = selectedSetId

    fun getMediaScannerConnection(): MediaScannerConnection? = mediaScannerConnection

    /**
     * The bus stays registered until onStop, so events are ignored unless the activity is resumed.
     * A path that no longer exists on disk shows a toast and stops. Only an empty mode takes the
     * GIF-or-crop branch here; every other mode except edit_photo returns the entity.
     */
    @Subscribe
    fun addClipAndLocate(previewEvent: CropRedirectEvent?) {
        if (previewEvent == null || !this@SelectPhotoActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }

        val entity = previewEvent.getEntity()!!
        val path = entity.path
        if (!File(path).exists()) {
            ToastUtils.showToast(
                this,
                resources.getString(R.string.file_not_exist)
            )
            return
        }

        if (mode == "edit_photo") {
            // Editor users matched by isVipUser open it through AdManager.execute; all others open
            // it directly, both with the value 0.
            if (EditorConfigProvider.isVipUser()) {
                AdManager.execute(this) {
                    EditorConfigProvider.openPhotoEditor(this, path!!, 0)
                }
            } else {
                EditorConfigProvider.openPhotoEditor(this, path!!, 0)
            }
        } else {
            if (mode.isEmpty()) {
                if (entity.path.lowercase(
                        Locale.getDefault()
                    )
                        .endsWith(".gif")
                ) {
                    returnStickerPath(entity.path)
                    finish()
                } else {
                    startCropActivity(entity.path, entity.rotation)
                }
            } else {
                finishWithEntity(entity)
            }
        }
    }

    fun takePhoto() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        val file = File(PathUtil.cameraPath)
        if (!file.exists()) {
            file.mkdirs()
        }

        captureFile = File(file, PathUtil.createImageName())
        captureUri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(
                this,
                packageName + ".fileProvider",
                captureFile!!
            )
        } else {
            Uri.fromFile(captureFile)
        }

        intent.putExtra("output", captureUri)
        startActivityForResult(intent, 100)
        MyApplication.getInstance().isTakingPhoto = true
    }


    /**
     * Any media change on the bus only refreshes the fragment.
     */
    @Subscribe
    fun mediaNotify(event: MediaChangedEvent) {
        photoFragment!!.onSave()
    }

    // 14: crop result, 23: picked document, 100: camera capture
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returns the cropped path only on RESULT_OK, but closes in every case, so cancelling the
        // crop also leaves this screen.
        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                val cropPath = data!!.getStringExtra("CROP_PATH")
                returnStickerPath(cropPath)
            }
            finish()
        } else if (requestCode == 23) {
            // Only the first clipData item is used. An entity that cannot be resolved, or that has
            // size "0" or id 0, is treated as a missing file.
            lifecycleScope.launch {
                if (data == null) return@launch
                val clipData = data.clipData
                val entity = withContext(Dispatchers.IO) {
                    ContentUriResolver.queryMediaEntity(
                        this@SelectPhotoActivity,
                        clipData!!.getItemAt(0).uri)
                }

                if (entity == null || entity.size == "0" || entity.id == 0) {
                    ToastUtils.showToast(
                        this@SelectPhotoActivity,
                        R.string.file_not_exist
                    )
                    return@launch
                }

                handlePickedEntity(entity)
            }
        } else if (requestCode == 100) {
            // Cleared whether the capture succeeded or not.
            MyApplication.getInstance().isTakingPhoto = false
            if (resultCode == RESULT_OK && captureFile != null) {
                // Connection order: connect, onMediaScannerConnected scans the captured file, and
                // onScanCompleted gives its content URI. That URI is queried on IO and then
                // handled on the main thread. If the query returns null, the coroutine ends
                // without feedback.
                mediaScannerConnection = MediaScannerConnection(
                    applicationContext,
                    object : MediaScannerConnection.MediaScannerConnectionClient {
                        override fun onMediaScannerConnected() {
                            captureFile?.let {
                                mediaScannerConnection!!.scanFile(
                                    it.absolutePath,
                                    null)
                            }
                        }

                        override fun onScanCompleted(path: String, uri: Uri) {
                            lifecycleScope.launch {
                                val entity = withContext(Dispatchers.IO) {
                                    ContentUriResolver.queryMediaEntity(
                                        this@SelectPhotoActivity,
                                        uri)
                                }
                                handleScannedEntity(entity ?: return@launch)
                            }
                        }
                    })
                mediaScannerConnection!!.connect()
            }
        }
    }

    /**
     * Same routing as onMediaPicked, for an entity resolved from the document picker.
     */
    private fun handlePickedEntity(entity: MediaEntity) {
        if (mode == "edit_photo") {
            if (EditorConfigProvider.isVipUser()) {
                AdManager.execute(this) {
                    EditorConfigProvider.openPhotoEditor(this, entity.path, 0)
                }
            } else {
                EditorConfigProvider.openPhotoEditor(this, entity.path, 0)
            }
        } else if (mode.isEmpty() || mode == MODE_STICKER) {
            if (entity.path.lowercase(Locale.getDefault()).endsWith(".gif")) {
                returnStickerPath(entity.path)
                finish()
            } else {
                startCropActivity(entity.path, entity.rotation)
            }
        } else {
            finishWithEntity(entity)
        }
    }

    /**
     * A new photo is added to the visible list only if it belongs to the open folder or the
     * all-photos view (load type 10) is shown; otherwise its bucket is only flagged in
     * MediaListModel. For example, a shot saved to bucket 7 while folder 3 is open updates bucket
     * 7 without touching the grid. Page type is set again to its current value, and the folder
     * popup, if built, moves its selection to the photo's bucket. In edit_photo mode the editor
     * gets captureFile's path directly, without the AdManager step used elsewhere.
     */
    private fun handleScannedEntity(entity: MediaEntity) {
        if ((selectedSetId == entity.bucketId || loadMediaViewModel.getLoadType() == 10)) {
            loadMediaViewModel.addMedia(entity)
            photoFragment!!.onSave()
        } else {
            MediaListModel.getInstance().updateBucket(entity.bucketId, true)
        }

        loadMediaViewModel.setPageType(loadMediaViewModel.getPageType())
        folderPopup?.updateSelectedBucket(entity.bucketId)

        if (mode == "edit_photo") {
            EditorConfigProvider.openPhotoEditor(this, captureFile!!.absolutePath, 0)
        } else if (mode == "" || mode == MODE_STICKER) {
            if (entity.path.lowercase(Locale.getDefault()).endsWith(".gif")) {
                returnStickerPath(entity.path)
                finish()
            } else {
                startCropActivity(entity.path, entity.rotation)
            }
        } else {
            finishWithEntity(entity)
        }
    }

    /**
     * A back-stack count of 1 means only the PhotoFragment from initFragment is left, so the
     * activity finishes before the default back handling runs.
     */
    override fun onBackPressed() {
        if (fragmentManager!!.backStackEntryCount == 1) {
            finish()
        }
        super.onBackPressed()
    }

    /**
     * The menu is shared with the clip screen; its select_all item is hidden here.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menuInflater
        item.inflate(R.menu.select_clip_menu, menu)
        val item2 = menu.findItem(R.id.select_all)
        item2?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The option popup is built once, on the first tap of grid_layout, and reused. Its three items
     * map to indices 0, 1 and 2 in showSortOrSelectMenu, and only the sort item uses the primary
     * style.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.grid_layout) {
            if (popupMenu == null) {
                popupMenu = OptionPopup(
                    this,
                    listOf(
                        OptionItem.create(R.string.camera),
                        OptionItem.create(R.string.view_mode),
                        OptionItem.createPrimary(R.string.sort_by)
                    )
                ) { index -> showSortOrSelectMenu(index) }
            }
            popupMenu!!.show(binding.toolbar.findViewById(R.id.grid_layout))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * When the load job has completed, the current folder is re-selected to reload it.
     * Otherwise only the page type is reset to 1.
     */
    override fun onResume() {
        super.onResume()
        val data = loadMediaViewModel.getLoadJob()
        // Calls selectMediaSetEvent directly rather than through the bus, reloading the current
        // folder with its saved id and name; for example, id -1 reloads all photos under load type
        // 10.
        if (data != null && data.isCompleted) {
            selectMediaSetEvent(IndexedTextEvent(selectedSetId, selectedSetName))
        } else {
            loadMediaViewModel.setPageType(1)
        }
    }

    override fun onStart() {
        super.onStart()

        try {
            AppBus.getInstance().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            AppBus.getInstance().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * media must be non-null in every branch, since each one dereferences it with !!.
     */
    override fun onMediaPicked(media: MediaEntity?) {
        if (mode == "edit_photo") {
            if (EditorConfigProvider.isVipUser()) {
                AdManager.execute(this) {
                    EditorConfigProvider.openPhotoEditor(this, media!!.path, 0)
                }
            } else {
                EditorConfigProvider.openPhotoEditor(this, media!!.path, 0)
            }
        } else if (mode.isEmpty() || mode == MODE_STICKER) {
            if (media!!.path.lowercase(Locale.getDefault()).endsWith(".gif")) {
                returnStickerPath(media.path)
                finish()
            } else {
                startCropActivity(media.path, media.rotation)
            }
        } else {
            finishWithEntity(media!!)
        }
    }

    /**
     * Same file-existence check and routing as handlePickedEntity, but with no lifecycle check, so
     * it also runs while paused.
     */
    @Subscribe
    fun selectMediaEvent(previewEvent: MediaSelectionEvent) {
        val entity = previewEvent.getEntity()!!
        val path = entity.path
        if (!File(path).exists()) {
            ToastUtils.showToast(
                this,
                resources.getString(R.string.file_not_exist)
            )
            return
        }

        if (mode == "edit_photo") {
            if (EditorConfigProvider.isVipUser()) {
                AdManager.execute(this) {
                    EditorConfigProvider.openPhotoEditor(this, path!!, 0)
                }
            } else {
                EditorConfigProvider.openPhotoEditor(this, path!!, 0)
            }
        } else if (mode.isEmpty() || mode == MODE_STICKER) {
            if (entity.path.lowercase(Locale.getDefault()).endsWith(".gif")) {
                returnStickerPath(entity.path)
                finish()
            } else {
                startCropActivity(entity.path, entity.rotation)
            }
        } else {
            finishWithEntity(entity)
        }
    }

    /**
     * A null folder name falls back to the "All" string before it is stored or shown. The title is
     * fitted into the title layout's width minus titleWidth. The load type, 10 for id -1 and 11
     * for a real folder, is set together with the folder load on the IO dispatcher.
     */
    @Subscribe
    fun selectMediaSetEvent(selectMediaSetEvent: IndexedTextEvent) {
        if (selectMediaSetEvent.getText() == null) {
            selectMediaSetEvent.setText(getString(R.string.all))
        }
        folderPopup?.dismiss()

        selectedSetId = selectMediaSetEvent.getIndex()
        selectedSetName = selectMediaSetEvent.getText()
        loadMediaViewModel.setPageType(1)

        val appCompatTextView: AppCompatTextView = binding.titleLayout.tvTitle
        ViewUtils.setTextWithMaxWidth(
            appCompatTextView,
            selectMediaSetEvent.getText(),
            0,
            binding.titleLayout.root.width - titleWidth.toInt()
        )

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                if (selectedSetId == -1) {
                    loadMediaViewModel.setLoadType(10)
                } else {
                    loadMediaViewModel.setLoadType(11)
                }
                loadMediaViewModel.loadMediaSet(selectedSetId, selectMediaSetEvent.getText())
            }
        }
    }

    /**
     * A null path cancels any pending Glide load into the preview and hides it. Otherwise the
     * image is loaded at high priority into the full-size preview view.
     */
    @Subscribe
    fun touchPreview(event: TouchPreviewEvent) {
        if (event.path == null) {
            com.bumptech.glide.Glide.with(this).clear(binding.imageToPreview)
            binding.imageToPreview.hideView()
            return
        }

        binding.imageToPreview.showView()
        com.bumptech.glide.Glide.with(this).load(event.path)
            .priority(com.bumptech.glide.Priority.HIGH)
            .into(binding.imageToPreview)
    }

    /**
     * Launches this screen in MODE_SELECT, which forces single selection. The result is the
     * serializable "result" entity on RESULT_OK, or null on any other result code.
     */
    class PickSingleMediaEntityContact :
        ActivityResultContract<Unit, MediaEntity?>() {

        override fun createIntent(context: Context, input: Unit): Intent {
            val intent = Intent(context, SelectPhotoActivity::class.java)
            intent.putExtra("mode", MODE_SELECT)
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): MediaEntity? {
            return if (resultCode == Activity.RESULT_OK) {
                intent?.getSerializableExtra("result") as MediaEntity?
            } else {
                null
            }
        }
    }
}
