/*
 * Shows the inner borders of one catalog type. onCreate sets the type from saved state or
 * arguments, and the border list is built from BorderCatalog the first time items is read. If that
 * list is empty, loading for flag 4 starts, and a later update event carrying that bit refills the
 * list.
 */
package com.prisario.videoeditor.fragment.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.material.BorderCatalog
import app.material.DownloadDataHelper
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.videoeditor.Event.LegacyEvent
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.launch
import media.view.Analytics

class TypeInnerBorderFragment : InnerBorderFragment() {
    lateinit var type: String

    /**
     * Built on the first read of items, which reads type, so items must not be touched before
     * onCreate assigns it; reloads clear and refill this same list instance.
     */
    private val borders2 by lazy { buildBorders(this) }

    private fun buildBorders(fragment: TypeInnerBorderFragment) = ArrayList(BorderCatalog.getBordersOfType(fragment.type))

    override val items: ArrayList<InnerBorder>
        get() = borders2

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        superOnViewCreated(view, inflater, savedInstanceState)
        // Nothing available yet, request the data for flag 4
        if (items.isEmpty()) {
            DownloadDataHelper.startLoads(4)
        }
    }

    @Subscribe()
    override fun onInnerBorderUpdate(event: LegacyEvent) {
        lifecycleScope.launch {
            // withResumed suspends until the lifecycle is at least resumed, so the list and
            // adapter change only while the fragment is resumed.
            lifecycle.withResumed {
                // Reload only when the event carries flag 4
                if ((event.getValue() and 4) == 4) {
                    // A value of 12 passes the bit test (12 and 4 = 4), while 8 gives 0 and is
                    // ignored.
                    items.clear()
                    items.addAll(BorderCatalog.getBordersOfType(type))
                    adapter.notifyDataSetChanged()
                    Analytics.onMaterialsChanged()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments; if neither holds "type", the !! throws.
        type = savedInstanceState?.getString("type") ?: arguments?.getString("type")!!
    }

    companion object {
    }
}
