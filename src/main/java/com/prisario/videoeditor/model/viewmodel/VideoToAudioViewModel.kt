/*
 * Keeps the list of extracted audio outputs in outPutAudios and changes it on the IO dispatcher
 * through ProjectDataHelper and the file system. Loading fills the list, and the delete and rename
 * methods then address entries by their index in it. Each change is reported on eventFlow as a
 * code paired with the new list or the affected index.
 */
package com.prisario.videoeditor.model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import media.view.Analytics
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.entity.OutPutAudio
import com.prisario.videoeditor.utils.ProjectDataHelper
import java.io.File

class VideoToAudioViewModel : ViewModel() {
    // Event codes: 0 = list (re)loaded, 1 = item renamed, 2 = item deleted
    val eventFlow = MutableSharedFlow<Pair<Int, Any>>()
    private val resultLiveData = MutableLiveData<Boolean>()
    /**
     * Replaces outPutAudios with the stored records and emits them with code 0; it must run before
     * any index-based method, since outPutAudios is lateinit.
     */
    fun loadOutPutAudios() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                outPutAudios = ProjectDataHelper.getOutPutAudios()
                eventFlow.emit(0 to outPutAudios)
            }
        }
    }

    fun deleteAudios(removeIndexSet: Set<Int>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Every index refers to the list as it was before this loop, because the list is
                // reloaded only after all deletions.
                removeIndexSet.forEach {
                    File(outPutAudios[it].path).delete()
                    ProjectDataHelper.deleteOutPutAudioByKey(outPutAudios[it].id)
                }
                outPutAudios = ProjectDataHelper.getOutPutAudios()
                eventFlow.emit(0 to outPutAudios)
            }
        }
    }

    fun deleteAudio(index: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                File(outPutAudios[index].path).delete()
                ProjectDataHelper.deleteOutPutAudioByKey(outPutAudios[index].id)
                // outPutAudios is not reloaded here, so collectors get only the removed index with
                // code 2.
                eventFlow.emit(2 to index)
            }
        }
    }

    suspend fun renameAudio(newName: String, index: Int): Boolean {
        try {
            val oldPath = outPutAudios[index].path
            // Case-sensitive swap of the name inside the path, e.g. name "song" and newName "live"
            // turn "/music/song.mp3" into "/music/live.mp3".
            val successful = oldPath.replace(
                outPutAudios[index].name + ".mp3",
                newName + ".mp3",
                false
            )
                .let {
                    FileUtils.renameFile(
                        outPutAudios[index].path, it
                    )
                        .apply {
                            // The entry, stored record and event change only when renameFile
                            // reports success.
                            if (this) {
                                outPutAudios[index].path = it
                                outPutAudios[index].name = newName
                                ProjectDataHelper.updateOutPutAudio(outPutAudios[index])
                                eventFlow.emit(1 to index)
                                Analytics.update()
                            }
                        }
                }
            return successful
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    lateinit var outPutAudios: List<OutPutAudio>

    companion object
}
