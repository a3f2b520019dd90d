/*
 * Hosts one fragment exactly as SingleFragmentActivity does, but inside the
 * SingleFragmentWithAdBinding layout. onViewReady looks up fragmentContainer first, so a restored
 * fragment is kept and createFragment runs only when the container is empty. fragment stays unset,
 * and throws on access, until onViewReady has run.
 */
package com.prisario.videoeditor.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.SingleFragmentWithAdBinding
import photo.video.maker.music.slideshow.R

abstract class SingleFragmentWithAdActivity : ViewBindingActivity<SingleFragmentWithAdBinding>() {
    lateinit var fragment: Fragment

    abstract fun createFragment(): Fragment

    override fun onViewReady(view: View, bundle: Bundle?) {
        super.onViewReady(view, bundle)
        fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) ?: createFragment().also {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, it).commit()
        }
    }

    override fun createBinding(): SingleFragmentWithAdBinding = SingleFragmentWithAdBinding.inflate(layoutInflater)
}
