/*
 * Lets the user pick a canvas aspect ratio from a horizontal list and, for non-premium users,
 * adjust a background zoom with a seek bar. Ratio picks arrive through an observer on the
 * adapter's selectedType. The observer updates currentRatioType, notifies the listener, persists
 * the ratio key and refreshes the adapter's checked item. Zoom drags are converted to scale
 * factors and posted on AppBus. onViewCreated seeds the bar from the stored background scale, and
 * onPause writes that scale back to preferences as JSON.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.FloatFlagEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.adapter.RatioAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import config.AppConfig
import com.prisario.videoeditor.databinding.PopupSetRatioAndZoomBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SpBgInfo
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.view.seekbar.ZoomScaleSeekBar

class SetRatioFragment @JvmOverloads constructor(private var ratioChangeListener: OnRatioChangeListener? = null) :
    EditorBaseFragment<PopupSetRatioAndZoomBinding>() {
    lateinit var ratioAdapter: RatioAdapter
    lateinit var currentRatioType: RatioType

    lateinit var ratioName: String
    private var zoomValue = 100

    private val ratioObserver= Observer<RatioType>{ ratioType->
        zoomValue=0
        // A repeated tap on the ratio that is already selected, within the fast-click window, is
        // ignored. zoomValue has already been reset to 0 either way.
        if (AndroidUtil2.isFastClick() && currentRatioType==ratioType){
            return@Observer
        }
        currentRatioType=ratioType
        ratioChangeListener?.onRatioChanged(currentRatioType)
        // The key is saved twice, once under a name suffixed with the project ID and once under
        // the plain name.
        SharedPreferencesUtil.putInt("edit_ratio_select"+MediaDataRepository.projectID,currentRatioType.key)
        SharedPreferencesUtil.putInt("edit_ratio_select",currentRatioType.key)
        ratioName=currentRatioType.getName()
        if (currentRatioType==RatioType.NONE){
            ratioName=RatioType.NONE.getName()
        }
        ratioAdapter.ratioName = ratioName
        ratioAdapter.refreshCheckState()
    }

    override fun createBinding(inflater: LayoutInflater): PopupSetRatioAndZoomBinding {
        return PopupSetRatioAndZoomBinding.inflate(inflater)
    }

    fun updateRatioType(ratioType: RatioType) {
        currentRatioType=ratioType
        ratioName=currentRatioType.getName()
        if (currentRatioType==RatioType.NONE){
            ratioName=RatioType.NONE.getName()
        }
        ratioAdapter.ratioName = ratioName
        ratioAdapter.refreshCheckState()
    }

    override fun onViewCreated(view: View, inflater: LayoutInflater, savedInstanceState: Bundle?) {
        super.onViewCreated(view, inflater, savedInstanceState)
        binding.zoomSeekBar.setStickly(true)
        // Throws if the activity has no ratio type yet. This line must run before the adapter is
        // built, because the adapter reads ratioName.
        currentRatioType = (mActivity as EditorActivity).ratioType!!
        ratioName=currentRatioType.getName()
        if (currentRatioType==RatioType.NONE){
            ratioName=RatioType.NONE.getName()
        }
        binding.ratioRecyclerview.setHasFixedSize(true)
        val linearLayoutManager =LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        binding.ratioRecyclerview.layoutManager=linearLayoutManager
        ratioAdapter = RatioAdapter(requireContext(), ratioName)
        ratioAdapter.selectedType.observe(this@SetRatioFragment, ratioObserver)
        binding.ratioRecyclerview.adapter=ratioAdapter
        updateZoomVisibility()
        binding.zoomSeekBar.setOnProgressListener(object :ZoomScaleSeekBar.OnProgressListener{
            override fun onStartTracking() {
            }

            override fun onProgressChanged(progress: Long) {
                // Progress is offset by 100. Progress 50 gives zoomValue -50 and scale 1 - 50/200
                // = 0.75, while progress 150 gives 50 and scale 1 + 50/100 = 1.5. The event flag
                // is true while dragging and false in onStopTracking.
                zoomValue=progress.toInt()-100
                binding.zoomValue.text = zoomValue.toString()+""
                if (zoomValue<0){
                    AppBus.getInstance().post(FloatFlagEvent(1+zoomValue.toFloat()/200, true))
                }else{
                    AppBus.getInstance().post(FloatFlagEvent(1+zoomValue.toFloat()/100, true))
                }
            }

            override fun onStopTracking(progress: Long) {
                zoomValue=(progress-100).toInt()
                binding.zoomValue.text = zoomValue.toString()+""
                if (zoomValue<0){
                    AppBus.getInstance().post(FloatFlagEvent(1+zoomValue.toFloat()/200, false))
                }else{
                    AppBus.getInstance().post(FloatFlagEvent(1+zoomValue.toFloat()/100, false))
                }
            }

        })
        // This inverts the drag mapping: scale 0.75 gives 200 × -0.25 = -50, and scale 1.5 gives
        // 100 × 0.5 = 50. A stored 0 also maps to 0, which puts the bar at progress 100.
        val zoomScale = MediaDataRepository.currentBackgroundInfo.zoomScale
        // Scales below 1 map onto 200 steps, scales above 1 onto 100 steps
        zoomValue =
            if (zoomScale == 0f) 0 else ((if (zoomScale < 1.0f) 200 else 100) * (zoomScale - 1)).toInt()

        // Deferred with post, so the progress is set from the view's message queue after the
        // current main-thread work finishes.
        binding.zoomSeekBar.post {
            binding.zoomSeekBar.progress =100+ zoomValue
        }
        binding.zoomValue.text = zoomValue.toString()
    }

    override fun onPause() {
        super.onPause()
        // Saves a fresh SpBgInfo that holds only zoomScale, serialized with the shared Gson, under
        // a project-specific key.
        SharedPreferencesUtil.putString(
            "edit_background"+ MediaDataRepository.projectID,
            SharedPreferencesUtil.getGson().toJson(SpBgInfo().apply {
                this.zoomScale = MediaDataRepository.currentBackgroundInfo.zoomScale
            }))
    }

    fun updateZoomVisibility() {
        if (AppConfig.isPremium) {
            binding.zoomSeekBar.visibility = View.GONE
            binding.zoomTitle.visibility = View.GONE
            binding.zoomValue.visibility = View.GONE
        } else {
            binding.zoomSeekBar.visibility = View.VISIBLE
            binding.zoomTitle.visibility = View.VISIBLE
            binding.zoomValue.visibility = View.VISIBLE
        }
    }

    interface OnRatioChangeListener {
        fun onRatioChanged(ratioType: RatioType)
    }
}
