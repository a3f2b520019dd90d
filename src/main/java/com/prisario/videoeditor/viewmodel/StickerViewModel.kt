/*
 * Builds the sticker picker's tab data and the contents of each tab as cached shared flows. Each
 * emission of DownloadDataHelper.getPagStickerFlow() rebuilds, on the IO dispatcher, a list of tab
 * icons paired with an array of icon types. getStickerDataFlow(position) uses the same trigger to
 * produce one tab's content. Both flows start eagerly in viewModelScope with replay 1, so late
 * collectors get the latest value.
 */
package com.prisario.videoeditor.viewmodel

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.prisario.photoeditor.entity.ResourceBean
import com.prisario.videoeditor.entity.StickerGifEntity
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.model.StickerGifStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import download.DownloadManager
import download.DownloadRoot
import photo.video.maker.music.slideshow.R
import app.material.DownloadDataHelper
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class StickerViewModel(application: Application) : AndroidViewModel(application) {

    private val jobs = ArrayList<Job>()
    private val loading = MutableLiveData<Boolean>()

    private val appResources: Resources by lazy { getApplication<Application>().resources }

    /**
     * The upstream value is ignored and only triggers a rebuild from StickerGifStore; entries in
     * the list and the IntArray line up by index, with type 0 for history, 1 for gallery, and 2, 3
     * or 4 for each sticker group.
     */
    val specialDataFlow: SharedFlow<Pair<ArrayList<Any>, IntArray>> =
        DownloadDataHelper.getPagStickerFlow().map {
            val list = ArrayList<Any>()
            val stickerThumbArr = StickerGifStore.getStickerGifs()

            // There are two slots for the fixed icons plus one per group; with 3 groups the length
            // is 5, and list.size is 2, 3 and 4 as each group is added, so every slot is written
            // once.
            val typeArr = IntArray(stickerThumbArr.size + 2)

            list.add(R.drawable.icon_sticker_history)
            typeArr[0] = 0

            list.add(R.drawable.vector_sticker_gallery)
            typeArr[1] = 1

            for (i in 0 until stickerThumbArr.size) {
                val thumb: StickerGifEntity = stickerThumbArr[i]
                if (thumb.path != null) {
                    // The type is written at list.size before the add, which is the index the new
                    // entry will take.
                    typeArr[list.size] = 2
                    list.add(DownloadRoot.root + "/pag_sticker/" + thumb.group_name + "_icon")
                } else if (thumb.isLocal) {
                    typeArr[list.size] = 3
                    list.add(
                        getResources().getIdentifier(
                            thumb.group_name,
                            "mipmap",
                            getApplication<Application>().getPackageName()
                        )
                    )
                } else {
                    typeArr[list.size] = 4
                    // 代码直接下载
                    list.add(downloadGroupBackground(thumb))
                }
            }

            return@map Pair(list, typeArr)
        }.flowOn(Dispatchers.IO)
            .shareIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                replay = 1
            ) // 使用shareIn操作符来缓存数据


    /**
     * Resolves each name to a resource id of the type named by extension, and isRaw is true only
     * for raw; every entry gets the current Date, and an empty array gives an empty list.
     */
    private fun buildLocalStickers(
        context: Context,
        items: Array<String>,
        extension: String
    ): List<StickerGalleryData> {
        val result: MutableList<StickerGalleryData> = ArrayList()
        val isRaw = "raw" == extension

        for (index in items.indices) {
            val item = items[index]
            val id = context.resources.getIdentifier(
                item,
                extension,
                context.packageName
            )
            result.add(
                StickerGalleryData(
                    "", isRaw, id, false,
                    Date()
                )
            )
        }
        return result
    }

    private fun downloadGroupBackground(groupData: StickerGifEntity): String {
        // The file name is the hash code of the preview icon string, so the same icon always maps
        // to the same cache file.
        val localPath =
            DownloadRoot.localCacheDir + groupData.previewIcon.hashCode()
        val url = DownloadManager.getUrl(groupData.previewIcon) // joined with "/"; a path group's is already a URL

        val file = File(localPath)
        // 检查文件是否已经存在
        if (file.exists()) {
            return localPath
        }

        // Until the file exists the remote URL is returned instead of the local path; after that,
        // later rebuilds return the path.
        DownloadManager.download(url, localPath, true, null)

        return url
    }

    fun getResources(): Resources {
        return appResources
    }

    private val stickerFlows = HashMap<Int, Flow<Any>>()

    /**
     * position indexes the tab list from specialDataFlow, so position 2 is the first group. The
     * flow for each position is created once and kept for the ViewModel's lifetime.
     */
    fun getStickerDataFlow(position: Int): Flow<Any> {
        // 检查是否已经有缓存的 Flow
        val flow = stickerFlows[position]
        if (flow != null) {
            return flow
        } else {
            val specialFlow = DownloadDataHelper.getPagStickerFlow()
                .map {
                    val thumb: StickerGifEntity = StickerGifStore.getStickerGifs()[position - 2]
                    val localInfo: Any

                    if (thumb.isLocal) {
                        // For a local group the display name names a string-array resource, and
                        // previewIcon is passed on as the resource type of its items.
                        val id =
                            getResources().getIdentifier(
                                thumb.getDisplayName(),
                                "array",
                                getApplication<Application>().getPackageName()
                            )
                        val items: Array<String> =
                            getResources().getStringArray(id)
                        // 本地贴纸，返回的是本地资源列表
                        localInfo = buildLocalStickers(
                            getApplication<Application>(),
                            items,
                            thumb.previewIcon
                        )
                    } else {
                        localInfo = thumb;
                    }
                    localInfo
                }
                .shareIn(
                    scope = viewModelScope,
                    started =  SharingStarted.Eagerly,
                    replay = 1
                ) // 使用shareIn操作符来缓存数据

            // 将新 Flow 存入缓存
            stickerFlows[position] = specialFlow

            return specialFlow
        }
    }


    override fun onCleared() {
        super.onCleared()
    }
}
