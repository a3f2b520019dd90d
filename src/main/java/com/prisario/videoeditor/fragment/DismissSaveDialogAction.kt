/*
 * Clears the modified flag, then runs the editor activity's back press, like BackPressAction.
 */
package com.prisario.videoeditor.fragment

internal class DismissSaveDialogAction(private val fragment: EditSubTitleFragment) {
  suspend operator fun invoke() {
    fragment.setModified(false)
    fragment.editorActivity.onBackPressed()
  }
}
