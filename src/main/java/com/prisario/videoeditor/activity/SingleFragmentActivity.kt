/*
 * Hosts a single fragment in fragmentContainer. Subclasses supply it through createFragment.
 * onViewReady reuses a fragment the manager already holds, such as one restored after recreation,
 * or adds a new one and stores it in fragment. fragment is lateinit, so reading it before
 * onViewReady throws.
 */
package com.prisario.videoeditor.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.SingleFragmentBinding
import photo.video.maker.music.slideshow.R

abstract class SingleFragmentActivity : ViewBindingActivity<SingleFragmentBinding>() {

    lateinit var fragment: Fragment

    abstract fun createFragment(): Fragment

    override fun onViewReady(view: View, bundle: Bundle?) {
        super.onViewReady(view, bundle)
        fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) ?: createFragment().also {
                supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, it).commit()
            }
    }

    override fun createBinding(): SingleFragmentBinding = SingleFragmentBinding.inflate(layoutInflater)

}
