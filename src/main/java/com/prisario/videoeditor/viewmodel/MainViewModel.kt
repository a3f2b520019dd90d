/*
 * Loads the home screen's recent drafts and saved-video count from ProjectDataHelper on the IO
 * dispatcher and publishes them through LiveData.
 */
package com.prisario.videoeditor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prisario.videoeditor.entity.StudioEntity
import com.prisario.videoeditor.utils.ProjectDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel : ViewModel() {
    val drafts = MutableLiveData<List<StudioEntity>>()
    val videoCount = MutableLiveData<Int>()

    fun loadDrafts() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is needed here because this runs on an IO thread, and setValue may
                // only be called on the main thread.
                drafts.postValue(ProjectDataHelper.getRecentStudios())
            }
        }
    }

    /** Reloads what the home screen shows: the recent drafts and the count of saved videos. */
    fun refresh() {
        // The two loads run as separate coroutines, so either LiveData may update first.
        loadDrafts()
        loadVideoCount()
    }

    fun loadVideoCount() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                videoCount.postValue(ProjectDataHelper.getProjectVideoCount().toInt())
            }
        }
    }
}
