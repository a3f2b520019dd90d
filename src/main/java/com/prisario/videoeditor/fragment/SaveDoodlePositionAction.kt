/*
 * Stores the given x and y under preference keys suffixed with the current project ID, so each
 * project keeps its own doodle position.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.SharedPreferencesUtil

internal class SaveDoodlePositionAction(private val x: Int, private val y: Int) {
  operator fun invoke() {
    SharedPreferencesUtil.putInt("bitmap_doodle_base_x" + MediaDataRepository.getInstance().projectID, x)
    SharedPreferencesUtil.putInt("bitmap_doodle_base_y" + MediaDataRepository.getInstance().projectID, y)
  }
}
