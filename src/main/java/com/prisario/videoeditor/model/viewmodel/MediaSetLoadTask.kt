/*
 * Builds the media sets for one media type and stores them on the view model. When the shared
 * media list is empty, it starts at most one background IO job that runs a MatchMusicTask. The
 * caller then waits up to 5 seconds for that job. It then builds sets from the current media sets
 * and the model's filter, and stores them only if the calling scope is still active.
 */
package com.prisario.videoeditor.model.viewmodel

import androidx.lifecycle.viewModelScope
import com.prisario.videoeditor.model.MatchMusicTask
import com.prisario.videoeditor.model.MediaListModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import media.MediaSetBuilder
import media.view.CollectionUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun CoroutineScope.mediaSetLoadTask(model: LoadMediaViewModel, mediaType: Int){
    if (CollectionUtils.isEmpty(MediaListModel.getInstance().getAllMedia())) {
        synchronized(model.getLock()) {
            // Checking for an existing job under the lock stops concurrent callers from launching
            // a second one.
            if (model.getLoadJob() == null) {
                model.setLoadJob(model.viewModelScope.launch(Dispatchers.IO) {
                    // The job stays suspended until the task's onComplete resumes it, so join
                    // waits for the task to finish.
                    suspendCoroutine {
                        val matchMusicTask = MatchMusicTask()
                        matchMusicTask.setListener(object : MatchMusicTask.MediaTaskListener {
                            override fun onComplete() {
                                it.resume(Unit)
                            }
                        })
                        matchMusicTask.execute()
                    }
                })
            }
        }
    }
    // Wait at most 5 seconds for the running load job
    withTimeoutOrNull(5000){
        model.getLoadJob()?.join()
    }

    synchronized(model.getLock()) {
        val mediaSetList = MediaSetBuilder.build(
            MediaListModel.getInstance().getCurrentMediaSets(mediaType),
            mediaType,
            model.getMediaFilter()
        )
        if (isActive) {
            model.setMediaSets(mediaSetList)
        }
    }
}
