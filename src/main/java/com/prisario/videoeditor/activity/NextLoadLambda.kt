/*
 * Calls Analytics.reset while holding the repository's dynamicMipmapsLoadLock, then always returns
 * null.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository
import media.view.Analytics

 class NextLoadLambda {
    fun run(): Int? {
        kotlin.synchronized(  lock = MediaDataRepository.dynamicMipmapsLoadLock){
            Analytics.reset()
        }
        return null
    }
}
