/*
 * Handles a crop result. It copies the file named by the intent's CROP_PATH extra into the
 * configured crop directory and stores the copy as the selected item's crop path. It then runs
 * crop pre-treatment on a background dispatcher and redraws that item on the main thread.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.content.Intent
import com.prisario.videoeditor.utils.FileUtils
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun activityResultCoroutine(data: Intent?, fragment: EditPhotoFragment){
    val cropPath = data?.getStringExtra("CROP_PATH")
    val cropDirectory = AppConfig.get().cropDirectory
    if(!File(cropDirectory).exists()) {
        File(cropDirectory).mkdirs()
    }
    // Output name is derived from the cropped source path
    val outPutPath =
        "$cropDirectory/${cropPath?.split('/')?.lastOrNull()?.split('.')?.firstOrNull()}${if(AppConfig.get().cropType == 1) ".png" else ".jpg"}"
    FileUtils.copyFile(cropPath, outPutPath)
    fragment.getItems()[fragment.adapter.getSelectedPosition()].cropPath = outPutPath
    withContext(Dispatchers.Default) {
        cropPreTreatmentCoroutine(fragment)
    }
    withContext(Dispatchers.Main) {
        notifyItemChangedCoroutine(fragment)
    }
}
