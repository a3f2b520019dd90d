/*
 * Stores the doodle base point in shared preferences under keys suffixed with the current project
 * ID, so each project keeps its own x and y.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.SharedPreferencesUtil

private suspend fun EditStickerFragment.saveDoodleBasePosition(x: Int, y: Int) {
    // 按项目保存涂鸦的基准点
    SharedPreferencesUtil.putInt("bitmap_doodle_base_x" + MediaDataRepository.getInstance().projectID, x)
    SharedPreferencesUtil.putInt(
        "bitmap_doodle_base_y" + MediaDataRepository.getInstance().projectID,
        y
    )
}
