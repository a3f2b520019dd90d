/*
 * Shows theme categories as a horizontal strip of type tabs above a ViewPager holding one
 * TypeThemeFragment per type, and keeps the tab and page in step through the shared
 * currentPosition. Theme types are loaded on a background dispatcher; then the fragments and title
 * resource ids are built in the same order, and both adapters are attached. Tapping a tab or
 * swiping a page updates currentPosition, re-marks the selected tab through a payload rebind, and
 * smooth-scrolls the strip to that tab. The delete button launches DeleteThemeActivity with
 * openType. Its result posts a download-state event for each returned id and passes any returned
 * entity to onEntitySelected.
 */
package com.prisario.videoeditor.theme.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.release.ReleaseHelper
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.DownloadStateEvent
import com.prisario.videoeditor.activity.DeleteThemeActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.adapter.MusicPagerAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.VmActivityAllThemeBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.TypeThemeFragment
import com.prisario.videoeditor.model.AdManager
import theme.ThemeRepository
import language.LanguageManager
import com.prisario.videoeditor.view.recyclerview.CenterLayoutManager
import java.io.Serializable
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

class AllThemeActivity : ViewBindingActivity<VmActivityAllThemeBinding>() {

    /**
     * Stays -1 when the launching intent has no extra. onEntitySelected treats 0 as "go on to clip
     * selection" and any other value as "return the theme to the caller".
     */
    private var openType = -1
    private var themeRecyclerView: RecyclerView? = null
    private var layoutManager: CenterLayoutManager? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: MusicPagerAdapter? = null
    private var typeAdapter: ThemeTypeAdapter? = null
    /**
     * Index shared by the tab holders and the page listener. It points into listTheme, fragments
     * and typeNames at once.
     */
    private var currentPosition = 0
    /**
     * Assigned inside the loading coroutine before ThemeTypeAdapter exists, so getItemCount never
     * reads it uninitialised.
     */
    private lateinit var listTheme: List<String>
    /**
     * Parallel to listTheme: entry i is the string resource id of type i's title.
     */
    private var typeNames: IntArray? = null
    /**
     * English-localised resources, so tab titles are always shown in English whatever the device
     * locale.
     */
    private var defaultResource: Resources? = null
    var fragments: MutableList<BaseFragment>? = null

    private val typeResult = registerForActivityResult(DeleteThemeActivity.DeleteThemeActivityContract()) { result ->
        // The result is the pair of the deleted ids and the theme to use: each part is handled below.
        listOfNotNull(result?.first, result?.second).forEach { when(it) {
            is SlideshowEntity -> {
                onEntitySelected(it)
            }
            is Set<*> -> {
                it.forEach { item ->
                    AppBus.getInstance().post(DownloadStateEvent.create(this, item as Int))
                }
            }
        } }
    }


    override fun onPreCreate(savedInstanceState: Bundle?): Boolean {
        return false
    }

    override fun onBindView(rootView: View?, savedInstanceState: Bundle?) {
        super.onBindView(rootView, savedInstanceState)
        // Read before initView so the delete-button click has the value to pass on.
        openType = intent.getIntExtra(OPEN_TYPE, -1)
        defaultResource = LanguageManager.getLocalizedResources(this, Locale.ENGLISH)
        initView()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        themeRecyclerView = findViewById(R.id.theme_recyclerview)
        viewPager = findViewById(R.id.theme_viewpager)
        themeRecyclerView?.setHasFixedSize(true)
        layoutManager = CenterLayoutManager(
            this@AllThemeActivity,
            RecyclerView.HORIZONTAL,
            false
        )
        themeRecyclerView?.layoutManager = layoutManager
        // Load the theme types in the background, then build the pages and the type tabs
        lifecycleScope.launch {
            DebugLog.e(
                javaClass.simpleName,
                "currentThread:" + Thread.currentThread().name
            )
            // getThemeTypes runs off the main thread, and its elements are copied into a fresh
            // ArrayList held by listTheme.
            withContext(Dispatchers.Default) {
                val oldList = ThemeRepository.getThemeTypes()
                listTheme = arrayListOf<String>().apply {
                    addAll(oldList)
                }
            }
            fragments = ArrayList()
            // Runs after withContext returns, back on the coroutine's own dispatcher. Fragment i
            // and title i are both derived from listTheme[i], so the page and tab indices line up.
            typeNames = IntArray(listTheme.size)
            for (i in listTheme.indices) {
                fragments?.add(TypeThemeFragment.newInstance(ThemeRepository.getThemeType(listTheme[i])))
                typeNames!![i] = ThemeRepository.getTitleRes(listTheme[i])
            }
            // The adapters are created only once fragments and typeNames are complete, so the
            // first bind sees the full lists.
            withContext(Dispatchers.Main) {
                pagerAdapter = MusicPagerAdapter(supportFragmentManager, fragments, null)
                viewPager?.run {
                    // Keeps up to three pages on each side of the current one alive instead of
                    // recreating them.
                    setOffscreenPageLimit(3)
                    adapter = pagerAdapter
                }
                typeAdapter = ThemeTypeAdapter()
                themeRecyclerView?.adapter = typeAdapter
            }
        }


        // Registered at once, but it only fires after the coroutine has set the pager adapter.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // After a tab click, currentPosition already equals the page that setCurrentItem
                // selects. For example, a tap on tab 2 sets it to 2, and the following
                // onPageSelected(2) is skipped, so the refresh and scroll are not repeated.
                if (currentPosition != position) {
                    currentPosition = position
                    typeAdapter?.refreshSelection()
                    themeRecyclerView?.run {
                        this@AllThemeActivity.layoutManager?.smoothScrollToPosition(
                            this,
                            RecyclerView.State(),
                            position
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        (binding as VmActivityAllThemeBinding).btnDeleteTheme.setOnClickListener { typeResult.launch(openType) }
    }

    fun getViewBinding(): ViewBinding {
       // Each call inflates a new binding rather than returning the one the activity already
       // holds.
       return createBinding()
    }

    override fun createBinding(): VmActivityAllThemeBinding {
        return VmActivityAllThemeBinding.inflate(layoutInflater)
    }

    fun isToolbarEnabled(): Boolean {
       return false
    }

    override fun onDestroy() {
        super.onDestroy()
        ReleaseHelper.release()
        // Drops the activity's references to the page fragments after the base teardown.
        fragments?.clear()
    }

    private inner class ThemeTypeViewHolder(item: View) : RecyclerView.ViewHolder(item), View.OnClickListener {
        private val titleText: TextView = item.findViewById(R.id.tv_music_type)
        init {
            itemView.setOnClickListener(this)
        }

        fun updateSelection() {
            // A holder is selected exactly when its current adapter position equals the shared
            // currentPosition.
            titleText.isSelected = adapterPosition == currentPosition
        }

        fun bindTitle(position: Int) {
            // Relies on defaultResource and typeNames being set, which happens before the adapter
            // is attached.
            titleText.text = defaultResource!!.getString(typeNames!![position])
            updateSelection()
        }

        override fun onClick(v: View) {
            val clickPosition = adapterPosition
            if (currentPosition != clickPosition) {
                currentPosition = clickPosition
                // Jumps to the page without animation; onPageSelected then sees no change and does
                // nothing more.
                viewPager!!.setCurrentItem(currentPosition, false)
                typeAdapter!!.refreshSelection()
                layoutManager!!.smoothScrollToPosition(
                    themeRecyclerView!!,
                    RecyclerView.State(),
                    clickPosition
                )
            }
        }
    }

    private inner class ThemeTypeAdapter : RecyclerView.Adapter<ThemeTypeViewHolder>() {
        private val inflater: LayoutInflater

        fun refreshSelection() {
            // The "check" payload sends every row through the payload path, so only the selected
            // state is toggled and titles are not reloaded.
            notifyItemRangeChanged(0, itemCount, "check")
        }

        fun createHolder(parent: ViewGroup, viewType: Int): ThemeTypeViewHolder {
            return ThemeTypeViewHolder(inflater.inflate(R.layout.item_all_theme_type, parent, false))
        }

        fun bindHolder(holder: ThemeTypeViewHolder, position: Int) {
            holder.bindTitle(position)
        }

        fun bindHolderWithPayloads(
            holder: ThemeTypeViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // With no payload, the base implementation calls the two-argument onBindViewHolder,
            // which leads to a full bindTitle. Any payload only refreshes the selection.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                holder.updateSelection()
            }
        }

        init {
            inflater = this@AllThemeActivity.layoutInflater
        }

        override fun getItemCount(): Int {
            return listTheme.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeTypeViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ThemeTypeViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        override fun onBindViewHolder(
            holder: ThemeTypeViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            bindHolderWithPayloads(holder, position, payloads)
        }

    }

    /**
     * Handles the chosen theme. With openType 0 it stores the entity in MediaDataRepository, which
     * throws on null, and starts SelectClipActivity from the callback given to
     * AdManager.showInterstitial. With any other openType it sends the entity back under
     * "select_theme" with RESULT_CANCELED and finishes.
     */
    fun onEntitySelected(baseEntity: SlideshowEntity?) {
        if (openType == 0) {
            MediaDataRepository.getInstance().currentSlideEntity = baseEntity!!
            AdManager.showInterstitial(this@AllThemeActivity) {
                startActivityClass(SelectClipActivity::class.java)
            }
        } else {
            Intent().apply {
                putExtra("select_theme", baseEntity as Serializable?)
                setResult(Activity.RESULT_CANCELED, this)
                finish()
            }

        }
    }

    companion object  {
        private const val OPEN_TYPE = "open_type"
        /**
         * data becomes openType. Passing 0 leads on to clip selection; any other value makes the
         * activity return the picked theme.
         */
        fun start(activity: BaseActivity, data: Int) {
            val intent = Intent(activity, AllThemeActivity::class.java)
            intent.putExtra(OPEN_TYPE, data)
            activity.startActivity(intent)
        }
    }
}
