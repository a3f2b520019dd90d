/*
 * Turns the base theme list into a search screen. loadData supplies nothing. collectThemeData
 * binds the search layout and feeds every text change into the keys state flow. It also collects
 * two flows: search results, which replace the adapter's items and show the empty view on code 2,
 * and keyword lists, which rebuild the row of tappable word chips.
 */
package com.prisario.videoeditor.fragment

import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.databinding.LayoutThemeSearchBinding
import com.prisario.videoeditor.viewmodel.ThemeSearchViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R

/**
 * Theme search of ParameterFragmentActivity: the typed words are looked up in the theme catalogue
 * (ThemeSearchViewModel); the category names are offered as words to search for. With no words every theme shows;
 * when nothing matches, the empty view says so above the whole list.
 */
class ThemeSearchFragment : WebpThemeFragment() {
    private val searchViewModel by lazy { ViewModelProvider(this)[ThemeSearchViewModel::class.java] }
    /**
     * A StateFlow starting at "", so the search sees the empty text first and drops consecutive
     * equal texts.
     */
    private val keys = MutableStateFlow("")

    override fun getLayoutId(): Int = R.layout.layout_theme_search

    override fun loadData(): Any {
        // The list comes from the search flow of collectThemeData.
        return Unit
    }

    override fun collectThemeData() {
        val binding = LayoutThemeSearchBinding.bind(rootView!!)
        binding.backButton.setOnClickListener { mActivity.onBackPressed() }
        // Clearing the text goes through doAfterTextChanged, so keys becomes "" and the search
        // runs again.
        binding.cleanIcon.setOnClickListener { binding.searchEditText.setText("") }
        binding.beforeSearchRecentGroup.visibility = View.GONE
        // A null Editable is stored as "".
        binding.searchEditText.doAfterTextChanged { keys.value = it?.toString() ?: "" }
        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.search(keys).collect { (code, themes) ->
                adapter?.setItems(themes)
                // Only code 2 shows the empty view; with any other code it is hidden, and the
                // themes are set in both cases.
                binding.emptyView.visibility = if (code == 2) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.keywords.collect { words ->
                binding.recommend.removeAllViews()
                words.forEach { word ->
                    val chip = TextView(mActivity)
                    chip.text = word
                    chip.setPadding(24, 12, 24, 12)
                    chip.setOnClickListener {
                        // Setting the word fires the text watcher, which searches for it; the
                        // cursor is then moved to the end of the word.
                        binding.searchEditText.setText(word)
                        binding.searchEditText.setSelection(word.length)
                    }
                    binding.recommend.addView(chip)
                }
            }
        }
    }
}
