/*
 * Base activity that shows one fragment under a toolbar with a back button. Subclasses supply only
 * the title resource and the fragment. initView installs the toolbar as the action bar, then
 * places the fragment into fragmentContainer.
 */
package com.prisario.videoeditor.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.SingleFragmentWithToolbarBinding
import photo.video.maker.music.slideshow.R

abstract class SingleFragmentWithToolbarActivity :
  ViewBindingActivity<SingleFragmentWithToolbarBinding>() {
  /**
   * Assigned only in initView, so reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var fragment: Fragment

  override fun isLightStatusBar(): Boolean {
    return true
  }

  override fun createBinding(): SingleFragmentWithToolbarBinding {
    return SingleFragmentWithToolbarBinding.inflate(layoutInflater)
  }

  abstract fun getTitleRes(): Int

  abstract fun createFragment(): Fragment

  override fun initView(rootView: View, savedInstanceState: Bundle?) {
    super.initView(rootView, savedInstanceState)
    // Must run before the supportActionBar calls below, or those safe calls would do nothing.
    setSupportActionBar(binding.toolbar)
    supportActionBar?.setTitle(getTitleRes())
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setHomeButtonEnabled(true)
    binding.toolbar.setNavigationIcon(R.drawable.vector_back_black)
    // Back taps on the toolbar take the same path as the system back button.
    binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    // Reuse a fragment already restored by the fragment manager, otherwise add a new one
    fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
      ?: createFragment().also {
        supportFragmentManager.beginTransaction()
          .add(R.id.fragmentContainer, it)
          .commit()
      }
  }
}
