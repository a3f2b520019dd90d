/*
 * Shows a font shop: a horizontal strip of language tabs above a ViewPager2 with one page per
 * language, and each page lists the fonts FontRepository returns for that language. Tab clicks and
 * page swipes both write the shared selectedIndex. Each then repaints the tab highlights with a
 * "check" payload and scrolls the strip to that tab. Each font row reads its DownloadManager state
 * off the main thread and starts a download on click; once the archive is unzipped, a click sends
 * the font back to TextFontActivity or on to SelectClipActivity. Each ON_RESUME pushes a "state"
 * payload through the pages to their rows, so every bound row reads its download state again.
 */
package com.prisario.videoeditor.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.prisario.photoeditor.entity.FontEntity
import com.prisario.photoeditor.model.download.ButtonProgressView
import com.prisario.videoeditor.activity.ConfigProvider
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.activity.TextFontActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.view.recyclerview.CenterLayoutManager
import com.prisario.videoeditor.view.recyclerview.LinearItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ZipUtil
import download.DownloadRoot
import download.DownloadManager
import util.AdEligibilityChecker
import com.prisario.videoeditor.utils.DensityUtil
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry
import com.prisario.videoeditor.utils.ImageLoader
import config.AdConfig
import repository.FontRepository
import java.util.Locale

class TextFragment : BaseFragment() {

    /**
     * Index of the highlighted tab and the current page. Tab clicks and the pager callback both
     * compare against it before acting, so one selection is handled only once.
     */
    private var selectedIndex = 0

    private lateinit var viewPager: ViewPager2

    private lateinit var fontPagerAdapter: LanguagePagerAdapter

    private val layoutId = R.layout.pvm_layout_shop_text_pager

    private lateinit var rvLanguageType: RecyclerView

    private lateinit var centerLayout: CenterLayoutManager

    private lateinit var typeAdapter: TypeAdapter

    private val textSizeLazy: Int by lazy {
        computeTextSize()
    }

    /**
     * Holds display names, not language codes. Both adapters size themselves from this list, and
     * each page passes its name to FontRepository as the language, so it must be built before
     * either adapter is attached.
     */
    private lateinit var languageTypes: List<String>

    private fun computeTextSize(): Int {
        return DensityUtil.dp2px(mActivity, 14f)
    }

    /**
     * Builds the 12 tab titles with English first and the device language second. For a locale
     * such as "fr_FR" the code is "fr", and that key is inserted second with an empty value.
     * mutableMapOf keeps insertion order, so the later fixed assignment fills in the name without
     * moving the key. For fr_FR the result is English, Français, Русский, हिन्दी and so on. For
     * zh_TW or zh_HK the traditional entry comes second and simplified Chinese stays last.
     */
    private fun buildLanguageTypes(): List<String> {
        val systemLocale = Locale.getDefault()
        val localeStr = systemLocale.toString()
        val mostCommonLanguage = localeStr.substring(0, 2)
        val languageCodes = listOf("en", "ru", "hi", "ko", "fa", "ar", "ja", "fr", "es", "pt", "zh", "zh_TW")
        val orderedMap = mutableMapOf<String, String>()
        orderedMap["en"] = "English"

        // The current locale's language is placed right after English; its value is filled in below
        when {
            mostCommonLanguage == languageCodes[0] -> {
                // no-op
            }
            mostCommonLanguage == "zh" -> {
                if (localeStr == "zh_TW" || localeStr == "zh_HK") {
                    orderedMap["zh_TW"] = "繁体中文"
                } else {
                    orderedMap["zh"] = "简体中文"
                }
            }
            // Other listed codes land here; an unlisted language such as "de" adds nothing and
            // leaves the default order.
            languageCodes.contains(mostCommonLanguage) -> {
                val currentLangCode = mostCommonLanguage
                orderedMap[currentLangCode] = ""
            }
        }

        orderedMap["ru"] = "Русский"
        orderedMap["hi"] = "हिन्दी"
        orderedMap["ko"] = "한국어"
        orderedMap["fa"] = "فارسی"
        orderedMap["ar"] = "لغة عربية"
        orderedMap["ja"] = "日本語"
        orderedMap["fr"] = "Français"
        orderedMap["es"] = "Español"
        orderedMap["pt"] = "Português"
        orderedMap["zh"] = "简体中文"
        orderedMap["zh_TW"] = "繁体中文"

        // All 12 keys have a non-null value by this point, so !! cannot throw here.
        return orderedMap.keys.map { orderedMap[it]!! }
    }

    private fun setupListeners() {}

    override fun getLayoutId(): Int = layoutId

    override fun onInitView(view: View?, layoutInflater: LayoutInflater?, bundle: Bundle?) {
        languageTypes = buildLanguageTypes()

        val spacing = DensityUtil.dp2px(mActivity, 8f)
        rvLanguageType = view!!.findViewById(R.id.rv_language_type)
        rvLanguageType.addItemDecoration(LinearItemDecoration(spacing, true, false, spacing, spacing))

        centerLayout = CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        rvLanguageType.layoutManager = centerLayout

        typeAdapter = TypeAdapter(requireActivity())
        rvLanguageType.adapter = typeAdapter

        viewPager = view.findViewById(R.id.viewPager)
        fontPagerAdapter = LanguagePagerAdapter(mActivity)
        viewPager.adapter = fontPagerAdapter

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A tab click sets selectedIndex before calling setCurrentItem, so this check
                // skips the repeated refresh and scroll when the pager reports that page back.
                // Only swipes get past it.
                if (selectedIndex != position) {
                    selectedIndex = position
                    typeAdapter.refreshChecked()
                    centerLayout.smoothScrollToPosition(rvLanguageType, RecyclerView.State(), position)
                }
            }
        })

        setupListeners()

        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Bound pages receive this payload through the payload branch of
                // LanguagePagerAdapter, which forwards it to their font lists. The rows there
                // re-query DownloadManager instead of being rebound.
                fontPagerAdapter.notifyItemRangeChanged(0, fontPagerAdapter.itemCount, "state")
            }
        })
    }

    /**
     * One font row. Holders are recycled between fonts and can stay registered as download
     * listeners, so each callback first compares the URL with the currently bound entity and
     * ignores any other. Button state 0 is where a click starts a download, and state 2 is where a
     * click applies the font.
     */
    class FontHolder(
        itemView: View,
        private val activity: BaseActivity
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener, DownloadProgressListener {

        private val ivPreview: ImageView = itemView.findViewById(R.id.iv_preview)
        private val btnDownload: ButtonProgressView = itemView.findViewById(R.id.btn_download)
        private var entity: FontEntity? = null
        /**
         * Holds the pending state lookup. It is cancelled on every refresh, so a slower lookup for
         * a font this row showed earlier cannot overwrite the button.
         */
        private var refreshJob: Job? = null

        init {
            itemView.setOnClickListener(this)
            val progressText: TextView = btnDownload.findViewById(R.id.tv_progress)
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value that
            // getDimension returns.
            progressText.setTextSize(0, activity.resources.getDimension(R.dimen.sp_12))
        }

        override fun onClick(v: View) {
            if (btnDownload.getState() == 0) {
                if (!AdEligibilityChecker.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, R.string.p_network_request_exception, 500)
                    return
                }
                btnDownload.setProgress(0f)

                // This holder is the listener for the download. If the ad dialog is shown, it
                // receives the same events through the callbacks below.
                DownloadManager.startDownload(
                    entity!!.downloadPath,
                    entity!!.savePath,
                    true,
                    this@FontHolder
                )

                // Show ad before download if enabled
                if (AdConfig.enabled) {
                    // With ads enabled, the activity must supply a dialog or !! throws. The
                    // download-path tag ties the dialog to this font's download.
                    val adDialog = activity.getAdDialog()!!
                    adDialog.setDownloadTag(entity?.downloadPath)
                    val imageUrl = DownloadRoot.BASE_URL + "/" + entity?.thumbPath
                    val errorImage = EditorConfigProvider.getErrorImage(false, true, false)
                    adDialog.updateImage(imageUrl, errorImage)
                    adDialog.show()
                }
            } else if (btnDownload.getState() == 2) {
                // A downloaded archive that was never unzipped sends the button back to 0, so the
                // next click downloads it again.
                if (!ZipUtil.isUnzipped(entity!!.savePath, entity!!.unzipPath)) {
                    btnDownload.setState(0)
                    return
                }
                // From TextFontActivity, the font is returned as the activity result and the
                // screen closes. Under a ConfigProvider host, a task opens SelectClipActivity with
                // the thumb path as the "fontEntity" extra.
                if (activity is TextFontActivity) {
                    val intent = Intent()
                    intent.putExtra("result", entity)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } else if (activity is ConfigProvider) {
                    activity.configModel.launchTask(activity.lifecycleScope) {
                        openSelectClip()
                    }
                }
            }
        }

        override fun onDownloadStart(url: String) {
            if (entity?.downloadPath == url) {
                btnDownload.setProgress(0f)
                activity.getAdDialog()?.onDownloadStart(url)
            }
        }

        override fun onDownloadProgress(url: String, current: Long, total: Long) {
            if (entity?.downloadPath == url) {
                // Converts bytes to a percentage, e.g. 512 of 2048 gives 25f.
                btnDownload.setProgress((current.toFloat() / total) * 100)
                activity.getAdDialog()?.onDownloadProgress(url, current, total)
            }
        }

        /**
         * Result 0 unzips the archive into unzipPath and leaves the button unchanged. Result 2
         * resets the button and shows the DownloadManager alert, and any other result shows a
         * failure toast and resets. The ad dialog receives every result for this URL.
         */
        override fun onDownloadEnd(url: String, result: Int) {
            if (entity?.downloadPath == url) {
                when (result) {
                    0 -> {
                        ZipUtil.unzip(entity!!.savePath, entity!!.unzipPath)
                    }
                    2 -> {
                        btnDownload.setState(0)
                        DownloadManager.showDownloadAlert(activity)
                    }
                    else -> {
                        ToastUtils.show(activity, R.string.p_download_failed, 500)
                        btnDownload.setState(0)
                    }
                }
                activity.getAdDialog()?.onDownloadEnd(url, result)
            }
        }

        private fun openSelectClip() {
            val intent = Intent(activity, SelectClipActivity::class.java)
            intent.putExtra("fontEntity", entity!!.thumbPath)
            activity.startActivity(intent)
        }

        /**
         * The button is reset to 0 first, so a recycled row never shows the previous font's state
         * while the async refresh runs. State 3 with an existing unzip folder shows the local
         * preview; state 3 without the folder shows the remote thumbnail and unzips again.
         */
        fun bind(data: FontEntity) {
            entity = data
            btnDownload.setState(0)

            if (DownloadManager.getDownloadState(data.downloadPath, data.savePath) == 3) {
                if (FileUtils.exists(data.unzipPath)) {
                    ImageLoader.loadLocal(activity, "${data.unzipPath}/preview", ivPreview)
                } else {
                    ImageLoader.loadRemote(activity, DownloadRoot.BASE_URL + "/" + data.thumbPath, ivPreview)
                    ZipUtil.unzip(data.savePath, data.unzipPath)
                }
            } else {
                ImageLoader.loadRemote(activity, DownloadRoot.BASE_URL + "/" + data.thumbPath, ivPreview)
            }
            refreshCheckState()
        }

        /**
         * Reads the state on the IO dispatcher and applies it on main, inside the activity's
         * lifecycleScope. State 0 sets the button to 0 and state 3 sets it to 2. State 1 zeros the
         * progress, and state 2 registers this holder with DownloadRegistry so it keeps receiving
         * progress for that download.
         */
        fun refreshCheckState() {
            refreshJob?.cancel()
            refreshJob = activity.lifecycleScope.launch(Dispatchers.Main) {
                val state = withContext(Dispatchers.IO) {
                    DownloadManager.getDownloadState(entity!!.downloadPath, entity!!.savePath)
                }
                when (state) {
                    0 -> btnDownload.setState(0)
                    1 -> btnDownload.setProgress(0f)
                    2 -> DownloadRegistry.addListener(entity!!.downloadPath, this@FontHolder)
                    3 -> btnDownload.setState(2)
                }
            }
        }
    }

    private inner class LanguagePagerAdapter(private val activity: BaseActivity) : RecyclerView.Adapter<ShopTextPagerItem>() {
        /**
         * One pool serves every page's font list, so a FontHolder created on one page can be
         * reused on another.
         */
        private val sharedPool = RecyclerView.RecycledViewPool()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopTextPagerItem {
            // The page is inflated without a parent, so its layout params are set here. ViewPager2
            // requires pages that fill the pager and throws otherwise.
            val view = activity.layoutInflater.inflate(R.layout.vm_layout_shop_text_type_pager, null).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            return ShopTextPagerItem(view, activity, sharedPool)
        }

        override fun getItemCount(): Int = languageTypes.size

        override fun onBindViewHolder(holder: ShopTextPagerItem, position: Int) {
            holder.language = languageTypes[position]
            holder.loadFonts()
        }

        /**
         * A "state" payload is forwarded to this page's font list as a partial update. An empty
         * payload list means a full bind, which reloads the fonts; any other payload does nothing.
         */
        override fun onBindViewHolder(holder: ShopTextPagerItem, position: Int, payloads: MutableList<Any>) {
            if (payloads.contains("state")) {
                holder.fontAdapter.notifyItemRangeChanged(0, holder.fontAdapter.itemCount, "state")
            }
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    class ShopTextPagerItem(
        itemView: View,
        private val activity: BaseActivity,
        private val sharedPool: RecyclerView.RecycledViewPool
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Creating a page requires the activity to have an ad dialog; !! throws otherwise.
         */
        private val downloadDialog: DownloadADDialog = activity.getAdDialog()!!
        /**
         * Set by the pager adapter just before loadFonts and passed unchanged to FontRepository.
         */
        var language: String? = null
        private lateinit var rvFont: RecyclerView
        lateinit var fontAdapter: FontAdapter
        private var fonts: List<FontEntity> = emptyList()
        private var initJob: Job? = null

        init {
            setupFontList()
        }

        private fun setupFontList() {
            val spacing = DensityUtil.dp2px(activity, 4f)

            rvFont = itemView.findViewById(R.id.rv_font)
            rvFont.addItemDecoration(LinearItemDecoration(spacing, false, true, spacing, spacing))
            rvFont.layoutManager = LinearLayoutManager(activity)
            rvFont.setRecycledViewPool(sharedPool)

            fontAdapter = FontAdapter(activity)
            rvFont.setAdapter(fontAdapter)
        }

        /**
         * Inner class, so it reads this page's fonts list. Any non-empty payload only re-checks
         * the download state and keeps the loaded preview image.
         */
        inner class FontAdapter(private val activity: BaseActivity) : RecyclerView.Adapter<FontHolder>() {

            override fun getItemCount(): Int = fonts.size

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FontHolder {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_font_download, viewGroup, false)
                return FontHolder(view, activity)
            }

            override fun onBindViewHolder(holder: FontHolder, position: Int) {
                holder.bind(fonts[position])
            }

            override fun onBindViewHolder(holder: FontHolder, position: Int, payloads: MutableList<Any>) {
                if (payloads.isEmpty()) {
                    super.onBindViewHolder(holder, position, payloads)
                } else {
                    holder.refreshCheckState()
                }
            }
        }

        /**
         * Cancels any earlier load, so when a page holder is rebound to another language, an older
         * query that finishes late cannot replace the new list. The query runs on IO, and the list
         * swap and notify run on main. The scroll reset is posted so it runs after the current
         * main-thread work.
         */
        fun loadFonts() {
            initJob?.cancel()
            initJob = activity.lifecycleScope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    FontRepository.getInstance().getFontsByLanguage(language)
                }
                fonts = result
                fontAdapter.notifyDataSetChanged()

                rvFont.post {
                    rvFont.scrollTo(0, 0)
                }
            }
        }
    }

    inner class TypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val tvType: TextView = itemView.findViewById(R.id.tv_type)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(position: Int) {
            tvType.text = languageTypes[position]
            updateSelected(position)
        }

        fun updateSelected(position: Int) {
            tvType.isSelected = selectedIndex == position
        }

        /**
         * selectedIndex is updated before setCurrentItem, so onPageSelected sees no change and
         * skips its duplicate work. The page switches without animation.
         */
        override fun onClick(v: View) {
            val currentPos = bindingAdapterPosition
            if (selectedIndex != currentPos) {
                selectedIndex = currentPos
                viewPager.setCurrentItem(selectedIndex, false)
                typeAdapter.refreshChecked()
                centerLayout.smoothScrollToPosition(rvLanguageType, RecyclerView.State(), currentPos)
            }
        }
    }

    inner class TypeAdapter(private val activity: Activity) : RecyclerView.Adapter<TypeHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TypeHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_rv_type, viewGroup, false)
            return TypeHolder(view)
        }

        override fun getItemCount(): Int = languageTypes.size

        override fun onBindViewHolder(holder: TypeHolder, position: Int) {
            holder.bind(position)
        }

        /**
         * Any payload, such as "check" from refreshChecked, only toggles the highlight and leaves
         * the title text alone.
         */
        override fun onBindViewHolder(holder: TypeHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                holder.updateSelected(position)
            }
        }

        fun refreshChecked() {
            notifyItemRangeChanged(0, itemCount, "check")
        }
    }
}
