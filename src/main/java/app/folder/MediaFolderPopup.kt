/*
 * Shows media folders as a drop-down list popup and turns a row tap into one of three actions: an
 * external picker, a folder-pick launch on the activity, or an IndexedTextEvent posted on AppBus.
 * The popup keeps its own copy of the folder list and the selected index, and the inner adapter
 * and view holders read both from it, so updateFolders replaces them and rebinds everything. The
 * companion builds such a list: it names unnamed folders, pulls the camera, screenshot and
 * download root folders to the front, drops empty folders, sorts the rest and adds fixed entries
 * at the front and the end.
 */
package app.folder

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.IndexedTextEvent
import com.prisario.videoeditor.base.BasePopup
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.MediaSelectActivity
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.MediaSet
import com.prisario.videoeditor.entity.MediaSetComparator
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.utils.ExternalPhotoPicker
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.isActivityDestroyed
import com.prisario.videoeditor.view.ThumbnailTarget
import media.view.Analytics
import com.prisario.videoeditor.utils.AndroidUtil2
import app.permission.AllMediaPermission
import photo.video.maker.music.slideshow.R
import java.io.File

/**
 * Construction runs setup at once, so the views and the adapter are ready after the constructor;
 * selectedIndex is only passed on to ExternalPhotoPicker when the -101 row is tapped.
 */
class MediaFolderPopup(
    finalData: List<MediaSet>,
    private var selectedIndex: Int,
    context: BaseActivity,
    isFlag: Boolean = false
) : BasePopup(context) {
    private val activity: BaseActivity = context
    private lateinit  var recyclerView: RecyclerView

    private var adapter: FolderAdapter? = null

    private lateinit var touchView: View

    /**
     * This is asked first when the -101 row is tapped; returning true stops the external picker
     * from opening, while null or false lets it open.
     */
    var selectCallback: (() -> Boolean)? = null

    override fun getLayoutResId(): Int = R.layout.media_folder_layout

    /**
     * Rows are read from this list by adapter position; setup appends to it and updateFolders
     * swaps in a new copy.
     */
    private var folders: MutableList<MediaSet> = ArrayList()

    init {
        setup(context, finalData, selectedIndex, isFlag)
    }

    fun setup(
        context: BaseActivity,
        finalData: List<MediaSet>,
        selectedIndex: Int,
        isFlag: Boolean
    ) {
        // The index is stored and finalData is copied into the popup's own list, so later changes
        // to the caller's list do not reach the rows.
        this.selectedIndex = selectedIndex
        (folders).addAll(finalData)
        recyclerView = contentView.findViewById(R.id.rv_folder)
        touchView = contentView.findViewById(R.id.touch_view)
        // Tapping touchView dismisses the popup; setTouchVisible can hide that area.
        touchView.setOnClickListener {
            dismiss()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = FolderAdapter()
        recyclerView.adapter = adapter
        setAnimationStyle(R.style.fade_popwindow)
    }

    /**
     * This needs recyclerView, which setup assigns during construction; the height is applied as a
     * raw LayoutParams value.
     */
    fun setListHeight(height: Int) {
        val layoutParams = recyclerView.layoutParams
        layoutParams.height = height
        recyclerView.layoutParams = layoutParams
    }

    /**
     * The list and the selected index are replaced, then the whole list is rebound, so rows may
     * come and go.
     */
    fun updateFolders(finalData: List<MediaSet>, newSelectedIndex: Int) {
        selectedIndex = newSelectedIndex
        // A new list is built rather than clearing the old one, so the caller's list can change
        // afterwards without affecting the rows.
        folders = ArrayList()
        (folders).addAll(finalData)
        adapter!!.refresh()
    }

    private var touchVisible = true
    /**
     * When true, every ordinary row shows count; otherwise only rows with bucket id -1 do, and the
     * others show photoNoGifCount plus videoCount.
     */
    var isFlag1 = false
    fun setTouchVisible(visible: Boolean) {
        touchVisible = visible
        // GONE also takes the tap-to-dismiss area out of the layout.
        touchView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showAsDropDown(anchor: View) {
        super.showAsDropDown(anchor)
        // Once the drop-down is shown, any drawables on the overlay of the activity's root view
        // are removed.
        val decorView = activity.window.decorView
        val viewGroup = decorView.rootView as ViewGroup
        viewGroup.overlay.clear()
    }

    fun updateSelectedBucket(bucketId: Int) {
        // Row 0 is counted up and redrawn whichever bucket id is given.
        folders[0].count++
        adapter!!.notifyItemChanged(0)
        // A linear search then finds the first row with the given bucketId and redraws it; if no
        // row matches, index stays -1.
        var index = -1
        var i = 0
        while (true) {
            if (i >= folders.size) {
                break
            }
            if (folders[i].bucketId == bucketId) {
                index = i
                break
            }
            i++
        }
        adapter!!.notifyItemChanged(index)
    }

    private inner class FolderAdapter : RecyclerView.Adapter<FolderViewHolder>() {
        /**
         * Every row is rebound, since updateFolders may change the size and order of the list.
         */
        fun refresh() {
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(
            folderViewHolder: FolderViewHolder,
            i: Int
        ) {
            folderViewHolder.bind(i)
        }

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            i: Int
        ): FolderViewHolder {
            return FolderViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.media_folder_item_layout, viewGroup, false
                )
            )
        }

        override fun getItemCount(): Int {
            return folders.size
        }
    }

    /**
     * Holds a row's views and the MediaSet last bound to it, and acts as its own click listener.
     */
    private inner class FolderViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        private val thumbnail: ImageView = view.findViewById(R.id.iv_folder)
        private val titleView: TextView = view.findViewById(R.id.tv_folder_name)
        private val countView: TextView = view.findViewById(R.id.tv_count)
        private var mediaSet: MediaSet? = null

        fun bind(i: Int) {
            // A destroyed activity skips binding entirely, which leaves the row's old views and
            // its old mediaSet in place.
            if (activity.isActivityDestroyed()) return
            mediaSet = folders[i]

            // Bucket ids -101 and -102 are the fixed entries that buildFolderList adds; they get
            // bundled drawables and an empty count instead of a cover image.
            if (mediaSet!!.bucketId == -101) {
                val load = Glide.with(activity).load(R.drawable.google_gallery).centerCrop()
                        .error(R.mipmap.image_error)
                load.into(thumbnail)
                titleView.text = mediaSet!!.name
                countView.text = ""
            } else if (mediaSet!!.bucketId == -102) {
                Glide.with(activity).load(R.drawable.vector_folder).centerCrop().into(thumbnail)
                titleView.text = mediaSet!!.name
                countView.text = ""
            } else {
                // This is logged on each ordinary row bind, so recycled rows that scroll back into
                // view log again.
                Analytics.logFolderView()

                val load = Glide.with(activity).load(mediaSet!!.coverpath).centerCrop().error(R.mipmap.image_error)
                // The cover is delivered through a ThumbnailTarget wrapping the image view, not
                // straight into the view; a failed load shows image_error.
                load.into(ThumbnailTarget(thumbnail))

                titleView.text = mediaSet!!.name
                // For example, a folder with photoNoGifCount 5 and videoCount 2 shows 7, unless
                // isFlag1 is set or its id is -1, in which case count is shown instead.
                if ((isFlag1 || mediaSet!!.bucketId == -1)) {
                    countView.text = mediaSet!!.count.toString()
                } else {
                    countView.text =
                        (mediaSet!!.photoNoGifCount + mediaSet!!.videoCount).toString()
                }
            }
        }

        override fun onClick(view: View) {
            // The position is read at click time, so it reflects the adapter's current data, not
            // the position at bind.
            val adapterPosition = bindingAdapterPosition
            // The -101 check uses the mediaSet stored at bind, while the other branches read
            // folders at the current position.
            if (mediaSet!!.bucketId == -101) {
                if (selectCallback?.invoke() == true) {
                    // handled by selectCallback
                } else {
                    ExternalPhotoPicker.open(selectedIndex, activity)
                }
            } else if (folders[adapterPosition].bucketId == -102) {
                // Only a MediaSelectActivity can launch the folder pick; on any other activity
                // this tap does nothing.
                if (activity is MediaSelectActivity<*>) {
                    (activity as MediaSelectActivity<*>).launchPickFromFolder()
                }
            } else {
                mediaSet = folders[adapterPosition]
                // The bound mediaSet is updated to the tapped row, and its id and name go out on
                // AppBus for subscribers to handle.
                AppBus.getInstance().post(IndexedTextEvent(mediaSet!!.bucketId, mediaSet!!.name))
            }
        }

        init {
            // The property initializers above run before this block, so the text views already
            // exist when their colors change.
            if (EditorConfigProvider.isSaveEnabled()) {
                titleView.setTextColor(
                    contentView.context.resources.getColor(R.color.black)
                )
                countView.setTextColor(
                    contentView.context.resources.getColor(R.color.black_alpha_40)
                )
            }
            view.setOnClickListener(this)
        }
    }

    companion object {
        /**
         * Fills in missing names in place on the given objects: a null cover path becomes an empty
         * string, and a null name becomes the name of the cover file's parent directory. For
         * example, with '/' as separator, '/a/Camera/x.jpg' splits into '', 'a', 'Camera',
         * 'x.jpg', so the name becomes 'Camera'. A path with no separator gives an empty name, and
         * names already set are left alone.
         */
        fun fillFolderNames(mediaSets: List<MediaSet>) {
            for (it in mediaSets) {

                if (it.coverpath == null) it.coverpath = ""
                if (it.name == null) {
                    if (it.coverpath == "") {
                        it.name = ""
                        continue
                    }
                    val split: List<String> =
                        it.coverpath.split(File.separatorChar)
                    if (split.size >= 2) {
                        it.name = (split[split.size - 2])
                    } else {
                        it.name = ("")
                    }
                }
            }
        }

        /**
         * Returns a new list; the input list is not reordered or shortened, but its MediaSet
         * objects may get names from fillFolderNames. The final order is the type's all-media
         * folder, then any found camera, second camera, screenshot and download folders, then the
         * -101 entry if added, then the remaining folders sorted by MediaSetComparator, and last
         * the -102 entry if added.
         */
        fun buildFolderList(
            list: MutableList<MediaSet>,
            type: Int,
            ignoreEmpty: Boolean = true,
            context: Context = MyApplication.context
        ): List<MediaSet> {
            // The -101 and -102 entries are added only when every permission from
            // AllMediaPermission is granted.
            val allPermissionsGranted = AllMediaPermission.getPermissions()
                .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
            val specialFolders = arrayOfNulls<MediaSet>(4)
            var openFolderItem: MediaSet?
            val list2: MutableList<MediaSet> = if (ignoreEmpty || type == 2) {
                list.toMutableList()
            } else {
                // With ignoreEmpty false and type other than 2, only sets with photoNoGifCount
                // above zero are kept.
                val arrayList: MutableList<MediaSet> = ArrayList()
                for (mediaSet in list) {
                    if (mediaSet.photoNoGifCount > 0) {
                        arrayList.add(mediaSet)
                    }
                }
                arrayList
            }
            // Each root's target depth is its slash count plus one. For a root written '/a/b/c'
            // (three slashes) the target is 4, which '/a/b/c/x.jpg' meets and '/a/b/c/d/x.jpg'
            // does not, so only a cover file sitting directly in the root matches.
            val path: String = PathUtil.PUBLIC_CAMERA_ROOTPATH
            var count = 0
            var i = 0
            while (i < path.length) {
                if (path[i] == '/') {
                    count++
                }
                i++
            }
            val camCount = count + 1
            val path2: String = PathUtil.PUBLIC_CAMERA_ROOTPATH_2
            var count2 = 0
            var i2 = 0
            while (i2 < path2.length) {
                if (path2[i2] == '/') {
                    count2++
                }
                i2++
            }
            val camCount2 = count2 + 1
            val path3: String = PathUtil.PUBLIC_SCREENSHOTS_ROOTPATH_1
            var count3 = 0
            var i3 = 0
            while (i3 < path3.length) {
                if (path3[i3] == '/') {
                    count3++
                }
                i3++
            }
            val sc1Count = count3 + 1
            val path4: String = PathUtil.PUBLIC_SCREENSHOTS_ROOTPATH_2
            var count4 = 0
            var i4 = 0
            while (i4 < path4.length) {
                if (path4[i4] == '/') {
                    count4++
                }
                i4++
            }
            val sc2Count = count4 + 1
            val path5: String = PathUtil.PUBLIC_DOWNLOADS_ROOTPATH
            var count5 = 0
            var i5 = 0
            while (i5 < path5.length) {
                if (path5[i5] == '/') {
                    count5++
                }
                i5++
            }
            val dlCount = count5 + 1
            // The order matches the checks below: camera, second camera, both screenshot roots,
            // then downloads.
            val countArray = intArrayOf(camCount, camCount2, sc1Count, sc2Count, dlCount)
            fillFolderNames(list2)
            // The index moves forward only when nothing is removed; after removeAt the next entry
            // shifts into the same index, and continue checks it again.
            var it = 0
            while (it < list2.size) {
                val coverpath = list2[it].coverpath
                var charCount = 0
                var j = 0
                while (j < coverpath.length) {
                    if (coverpath[j] == '/') {
                        charCount++
                    }
                    j++
                }
                // Each special slot takes only the first folder whose cover lies directly in that
                // root; later matches stay as ordinary folders.
                if (specialFolders[0] == null && charCount == countArray[0]) {
                    if (coverpath.startsWith(PathUtil.PUBLIC_CAMERA_ROOTPATH)) {
                        specialFolders[0] =
                            list2.removeAt(it)
                        continue
                    }
                }
                if (specialFolders[1] == null && charCount == countArray[1]) {
                    if (coverpath.startsWith(PathUtil.PUBLIC_CAMERA_ROOTPATH_2)) {
                        specialFolders[1] =
                            list2.removeAt(it)
                        continue
                    }
                }
                if (specialFolders[2] == null && charCount == countArray[2]) {
                    if (coverpath.startsWith(PathUtil.PUBLIC_SCREENSHOTS_ROOTPATH_1)) {
                        specialFolders[2] =
                            list2.removeAt(it)
                        continue
                    }
                }
                // Both screenshot roots share slot 2, so once the first root has filled it, a
                // folder in the second root is treated as ordinary.
                if (specialFolders[2] == null && charCount == countArray[3]) {
                    if (coverpath.startsWith(PathUtil.PUBLIC_SCREENSHOTS_ROOTPATH_2)) {
                        specialFolders[2] =
                            list2.removeAt(it)
                        continue
                    }
                }
                if (specialFolders[3] == null && charCount == countArray[4]) {
                    if (coverpath.startsWith(PathUtil.PUBLIC_DOWNLOADS_ROOTPATH)) {
                        specialFolders[3] =
                            list2.removeAt(it)
                        continue
                    }
                }
                // Empty folders are dropped only after the special checks, so a special folder is
                // kept even with count 0.
                if (list2[it].count == 0) {
                    list2.removeAt(it)
                    continue
                }
                it++
            }
            list2.sortWith(MediaSetComparator)
            // The -101 entry goes in before the special folders, which are then inserted ahead of
            // it.
            if (allPermissionsGranted && AndroidUtil2.matches(MyApplication.getInstance().galleryPackage(), "com.google.android.apps.photos")) {
                list2.add(
                    0,
                    MediaSet(-101, context.getString(R.string.p_google_photos), 0, "", false)
                )
            }
            // Inserting at 0 from slot 3 down to 0 leaves slot 0 first and slot 3 last among them.
            for (i3 in 3 downTo 0) {
                val set = specialFolders[i3]
                if (set != null) {
                    list2.add(0, set)
                }
            }
            // This throws if MediaListModel has no folder for the type; otherwise that folder
            // always becomes row 0.
            val allMediaSet = MediaListModel.getInstance().getFolderByType(type)!!
            list2.add(0, allMediaSet)
            // The -102 entry goes last and needs both the free trial flag and full permissions.
            if (EditorConfigProvider.isFreeTrial() && allPermissionsGranted) {
                openFolderItem = MediaSet(-102, context.getString(R.string.open_folder_clip), 0, "", false)
                list2.add(openFolderItem)
            }
            return list2

        }
    }
}
