/*
 * Opens a photo editor for the chosen photos once selection ends. continueWithPhotos hides
 * loading, then runs openEditor directly, or from inside the interstitial callback when trim is
 * enabled. openEditor picks collage, freestyle or stitch by editMode, and gives each the same
 * photo list and the same two delegate types.
 */
package com.prisario.videoeditor.activity

import com.prisario.photoeditor.entity.Photo
import com.prisario.videoeditor.model.PhotoLibGoHomeDelegate
import com.prisario.videoeditor.model.PhotoLibShowAdsDelegate
import photolib.PhotoEditorLauncher
import java.util.ArrayList

/**
 * 按编辑模式打开对应编辑器：1 拼图，2 自由拼图，3 拼接。
 */
private fun openEditor(activity: SelectClipActivity, list: ArrayList<Photo>) {
    // Any mode other than 1, 2 or 3 opens nothing.
    when (activity.editMode()) {
        1 ->
            PhotoEditorLauncher.openCollage(
                activity,
                0,
                com.prisario.photoeditor.manager.params.CollageParams()
                    .setPhotos(list)
                    .setShowAdsDelegate(PhotoLibShowAdsDelegate())
                    .setGoHomeDelegate(PhotoLibGoHomeDelegate())
            )
        2 ->
            PhotoEditorLauncher.openFreestyle(
                activity,
                0,
                com.prisario.photoeditor.manager.params.FreestyleParams()
                    .setPhotos(list)
                    .setShowAdsDelegate(PhotoLibShowAdsDelegate())
                    .setGoHomeDelegate(PhotoLibGoHomeDelegate())
            )
        3 ->
            PhotoEditorLauncher.openStitch(
                activity,
                0,
                com.prisario.photoeditor.manager.params.StitchParams()
                    .setPhotos(list)
                    .setShowAdsDelegate(PhotoLibShowAdsDelegate())
                    .setGoHomeDelegate(PhotoLibGoHomeDelegate())
            )
    }
}

/**
 * 拼图选好照片后继续到拼图编辑。
 */
fun continueWithPhotos(activity: SelectClipActivity, list: ArrayList<Photo>) {
    activity.dismissLoading()
    if (com.prisario.videoeditor.model.EditorConfigProvider.isTrimEnabled()) {
        // The editor opens from this callback, so it waits until the interstitial step calls back.
        com.prisario.videoeditor.model.AdManager.showInterstitialFeatures(activity) {
            openEditor(activity, list)
        }
    } else {
        openEditor(activity, list)
    }
}
