/*
 * Makes sure a directory for the current project id exists under PathUtil.ROOT, doing the check
 * and the creation on Dispatchers.Default.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.ProjectDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.prisario.videoeditor.utils.FileUtils

/**
 * 若项目目录不存在则在后台线程创建。
 */
suspend fun projectFolderCreateLauncher() {
    withContext(Dispatchers.Default) {
        // Skipped when ProjectDataHelper already reports the project, so repeat calls create
        // nothing.
        if (!ProjectDataHelper.hasProject(MediaDataRepository.projectID)) {
            // The path is plain concatenation, with ROOT directly followed by projectID.
            FileUtils.createDirectory(PathUtil.ROOT + MediaDataRepository.projectID)
        }
    }
}
