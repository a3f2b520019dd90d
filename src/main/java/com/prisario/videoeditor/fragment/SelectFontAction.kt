/*
 * Emits the chosen font to the view model's font flow, if both exist.
 */
package com.prisario.videoeditor.fragment

import com.prisario.photoeditor.entity.FontEntity

internal class SelectFontAction(
  private val fragment: EditSubTitleFragment,
  private val entity: FontEntity,
) {
  suspend operator fun invoke() {
    fragment.viewModel?.fontFlow?.emit(entity)
  }
}
