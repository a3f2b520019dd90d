/*
 * Clears the fragment's modified flag, then triggers the editor activity's back press.
 */
package com.prisario.videoeditor.fragment

internal class BackPressAction(private val fragment: EditSubTitleFragment) {
  suspend operator fun invoke() {
    fragment.setModified(false)
    fragment.editorActivity.onBackPressed()
  }
}
