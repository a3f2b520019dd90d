/*
 * Duplicates a saved editing project. It clones the Project record with a fresh id and timestamps,
 * copies its folder on disk, and re-inserts every media, audio and doodle row under the new id,
 * each with its attached matrix or duration-interval child. It also copies three per-project
 * sticker lists kept in shared preferences. The suspend copyProject does all the work and returns
 * the clone, or null if cloning fails. The callback overload runs it on the IO dispatcher and
 * hands the result back on the main thread.
 */
package com.prisario.videoeditor.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.BitmapStickerItemInfo
import com.prisario.videoeditor.entity.DrawableStickerItemInfo
import com.prisario.videoeditor.entity.Project
import com.prisario.videoeditor.entity.TextStickerItemInfo
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemData
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemDataDao
import com.prisario.videoeditor.entity.localRepository.DoodleItemData
import com.prisario.videoeditor.entity.localRepository.DoodleItemDataDao
import com.prisario.videoeditor.entity.localRepository.MediaItemData
import com.prisario.videoeditor.entity.localRepository.MediaItemDataDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.FileUtils
import java.util.Date
import kotlin.coroutines.coroutineContext

object SqliteDataHelper {

    /**
     * Returns null only when Project.clone throws CloneNotSupportedException; a failed directory
     * copy is printed and skipped, and the copy goes on. The new project row is inserted after all
     * child rows and sticker lists.
     */
    suspend fun copyProject(project: Project): Project? {
        val oldProject = project
        val newProject: Project
        newProject = try {
            oldProject.clone() as Project
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            return null
        }
        //生成新id
        newProject.randomProjectId()
        newProject.updateTime = Date()
        newProject.createTime = Date()
        // The old copyId and old name go to PathUtil.getCopyName to build the copy's display name.
        newProject.copyId = oldProject.copyId
        newProject.projectName = PathUtil.getCopyName(oldProject.projectName, oldProject.copyId)

        //复制目录
        try {
            // Project folders sit under PathUtil.PROJECT_DIR, named by projectId, so the two paths
            // differ only in the id. The cover path is later rewritten by replacing every
            // occurrence of the old id with the new one, so a cover inside the old folder points
            // into the copied one.
            val sourcePath: String = PathUtil.PROJECT_DIR + oldProject.projectId
            val destinationPath: String = PathUtil.PROJECT_DIR + newProject.projectId
            FileUtils.copyDir(sourcePath, destinationPath, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //修改path
        newProject.coverPath = oldProject.coverPath.replace((oldProject.projectId)!!, newProject.projectId!!, false)

        // One daoSession is attached to each old row and each clone below before their related
        // rows are read or written.
        val daoSession = MyApplication.getInstance().daoSession
        //复制片段
        val mediaItemDataDao = daoSession.mediaItemDataDao
        // Selects every clip row whose ProjectId equals the old project's id.
        val oldMediaList = mediaItemDataDao.queryBuilder().where(MediaItemDataDao.Properties.ProjectId.eq(oldProject.projectId)).list()
        for (i in oldMediaList.indices) {
            val oldMediaItemData = oldMediaList[i]
            // The session is attached before getMediaMatrix, and the matrix is read from the old
            // row, not from the clone.
            oldMediaItemData.__setDaoSession(daoSession)
            val newMediaItemData = oldMediaItemData.clone()
            newMediaItemData.__setDaoSession(daoSession)
            val mediaMatrixData = oldMediaItemData.getMediaMatrix()
            newMediaItemData.projectId = newProject.projectId
            // A new mediaId is set before insert so the cloned matrix can use it as parentid. For
            // example, 3 clips where 2 have a matrix yield 3 new media rows and 2 new matrix rows.
            newMediaItemData.mediaId = MediaItemData.createMeidaId()
            mediaItemDataDao.insert(newMediaItemData)
            if (mediaMatrixData != null) {
                val newMediaMatrixData = mediaMatrixData.clone()
                newMediaMatrixData.projectId = newProject.projectId
                newMediaMatrixData.parentid = newMediaItemData.mediaId
                daoSession.mediaMatrixDataDao.insert(newMediaMatrixData)
            }
        }

        //复制音乐
        val audioMediaItemDataDao = MyApplication.getInstance().daoSession.audioMediaItemDataDao
        val oldAudioList = audioMediaItemDataDao.queryBuilder().where(AudioMediaItemDataDao.Properties.ProjectId.eq(oldProject.projectId)).list()
        for (i in oldAudioList.indices) {
            val oldAudioItemData = oldAudioList[i]
            oldAudioItemData.__setDaoSession(daoSession)
            // The duration interval is read from the old row before cloning, then re-inserted as a
            // new row whose parentId is the new audioId.
            val durationIntervalData = oldAudioItemData.getDurationInterval()
            val newAudioItemData = oldAudioItemData.clone()
            newAudioItemData.__setDaoSession(daoSession)
            newAudioItemData.audioId = AudioMediaItemData.audioIdCreate()
            newAudioItemData.projectId = newProject.projectId
            audioMediaItemDataDao.insert(newAudioItemData)
            if (durationIntervalData != null) {
                val newDurationIntervalData = durationIntervalData.clone()
                newDurationIntervalData.projectId = newProject.projectId
                newDurationIntervalData.parentId = newAudioItemData.audioId
                MyApplication.getInstance().daoSession.durationIntervalDataDao.insert(newDurationIntervalData)
            }
        }

        //复制涂鸦
        val doodleItemDataDaoDao = MyApplication.getInstance().daoSession.doodleItemDataDao
        val oldDoodleList = doodleItemDataDaoDao.queryBuilder().where(DoodleItemDataDao.Properties.ProjectId.eq(oldProject.projectId)).list()
        // Doodles follow the audio pattern and write into the same durationIntervalDataDao, told
        // apart only by parentId and projectId.
        for (i in oldDoodleList.indices) {
            val oldDoodleItemData = oldDoodleList[i]
            oldDoodleItemData.__setDaoSession(daoSession)
            val durationIntervalData = oldDoodleItemData.getDurationInterval()
            val newDoodleItemData = oldDoodleItemData.clone()
            newDoodleItemData.__setDaoSession(daoSession)
            newDoodleItemData.doodleId = DoodleItemData.doodleIdCreate()
            newDoodleItemData.projectId = newProject.projectId
            doodleItemDataDaoDao.insert(newDoodleItemData)
            if (durationIntervalData != null) {
                val newDurationIntervalData = durationIntervalData.clone()
                newDurationIntervalData.projectId = newProject.projectId
                newDurationIntervalData.parentId = newDoodleItemData.doodleId
                MyApplication.getInstance().daoSession.durationIntervalDataDao.insert(newDurationIntervalData)
            }
        }

        // 并行复制本地保存的贴纸列表
        val scope = CoroutineScope(coroutineContext)
        // The sticker key is a prefix plus projectId. The list read under the old id is written
        // unchanged under the new id. When the stored list is empty, nothing is written, so the
        // new key stays absent.
        val textDoodleTask = scope.async {
            val oldTextDoodleDataList = SharedPreferencesUtil.getList(
                "save_local_text_doodle" + oldProject.projectId,
                TextStickerItemInfo::class.java
            )
            if (!CollectionUtils.isEmpty(oldTextDoodleDataList)) {
                val newTextDoodleDataList = oldTextDoodleDataList
                SharedPreferencesUtil.setDataList("save_local_text_doodle" + newProject.projectId, newTextDoodleDataList)
            }
        }

        val bitmapDoodleTask = scope.async {
            val oldBitmapDoodleDataList = SharedPreferencesUtil.getList(
                "save_local_bitmap_doodle" + oldProject.projectId,
                BitmapStickerItemInfo::class.java
            )
            if (!CollectionUtils.isEmpty(oldBitmapDoodleDataList)) {
                val newBitmapDoodleDataList = oldBitmapDoodleDataList
                SharedPreferencesUtil.setDataList("save_local_bitmap_doodle" + newProject.projectId, newBitmapDoodleDataList)
            }
        }

        val drawableDoodleTask = scope.async {
            val oldDrawableDoodleDataList = SharedPreferencesUtil.getList(
                "save_local_drawable_doodle" + oldProject.projectId,
                DrawableStickerItemInfo::class.java
            )
            if (!CollectionUtils.isEmpty(oldDrawableDoodleDataList)) {
                val newDrawableDoodleDataList = oldDrawableDoodleDataList
                SharedPreferencesUtil.setDataList("save_local_drawable_doodle" + newProject.projectId, newDrawableDoodleDataList)
            }
        }

        // Awaiting rethrows any exception from a task, so a failed sticker copy stops the method
        // before the project row is inserted.
        textDoodleTask.await()
        bitmapDoodleTask.await()
        drawableDoodleTask.await()

        //存储工程
        MyApplication.getInstance().daoSession.projectDao.insert(newProject)
        return newProject

    }

    /**
     * With a lifecycle, the work runs in its coroutineScope and is cancelled with it. Without one,
     * it falls back to GlobalScope and runs to the end.
     */
    fun copyProject(project: Project, lifecycle: Lifecycle?, callback: ((Project?) -> Unit)?) {
        val scope = (lifecycle?.coroutineScope ?: GlobalScope)
        scope.launch(Dispatchers.IO) {
            val newProject = copyProject(project)
            // Switches to the main dispatcher for the callback. The callback may be null, and it
            // receives null when cloning failed.
            withContext(Dispatchers.Main) {
                callback?.invoke(newProject)
            }
        }
    }
}
