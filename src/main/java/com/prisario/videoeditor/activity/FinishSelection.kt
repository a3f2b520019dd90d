/*
 * Ends clip selection: it hides loading, then either returns RESULT_OK with an empty intent or
 * applies the current transition series to the repository and starts the next screen. The branches
 * are checked in order: a material_create launch, a pending sticker group, a pending font entity,
 * and otherwise the plain editor. Each branch starts an activity with request code 16.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.activity.edit.EditStickerActivity
import com.prisario.videoeditor.activity.edit.EditSubTitleActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import config.AppConfig
import toast.ToastUtils

/**
 * 完成选择：关闭加载后返回结果，或跳转到相应的编辑页。
 */
fun finishSelection(activity: SelectClipActivity) {
    activity.dismissLoading()
    // Result mode finishes before the series is applied, so the repository is not touched on this
    // path.
    if (activity.shouldReturnResult()) {
        val intent = android.content.Intent()
        activity.setResult(android.app.Activity.RESULT_OK, intent)
        activity.finish()
        return
    }
    // The picked clips become the project: they take the series chosen before the picker (the home's DEFAULT, a
    // series used from the store).
    MediaDataRepository.applySeries(MediaDataRepository.currentTransitionSeries)
    if (activity.intent.getBooleanExtra(
            "material_create",
            false
        )
    ) {
        // A non-null series other than NO_TRANSITION needs at least two clips. Otherwise the
        // editor opens with the material_create flag instead.
        if (AppConfig.pendingTransitionSeries != null &&
            AppConfig.pendingTransitionSeries != com.prisario.mediasdk.module.opengl.transition.TransitionSeries.NO_TRANSITION
        ) {
            // 转场至少需要两个素材
            if (MediaDataRepository.getDataOperate()!!.size < 2) {
                ToastUtils.show(
                    activity,
                    activity.getString(
                        photo.video.maker.music.slideshow.R.string.single_not_support_transition
                    )
                )
                // Returning here leaves the material_create extra in place, so a later call takes
                // this same branch again.
                return
            }
            // The extra is removed before launching, so a repeat call skips this branch.
            activity.intent.removeExtra("material_create")
            com.prisario.videoeditor.model.EditorConfigProvider.openEditorForResult(activity)
        } else {
            activity.intent.removeExtra("material_create")
            val intent = android.content.Intent(activity, EditorActivity::class.java)
            intent.putExtra("material_create", true)
            activity.startActivityForResult(
                intent,
                16
            )
        }
    } else if (activity.pendingStickerGroup != null) {
        val intent = android.content.Intent(activity, EditStickerActivity::class.java)
        intent.putExtra("group", activity.pendingStickerGroup)
        activity.startActivityForResult(
            intent,
            16
        )
        // This is cleared after launching so that a later call falls through to the next branch.
        activity.pendingStickerGroup = null
    } else if (activity.pendingFontEntity != null) {
        val intent = android.content.Intent(activity, EditSubTitleActivity::class.java)
        intent.putExtra("fontEntity", activity.pendingFontEntity)
        activity.startActivityForResult(
            intent,
            16
        )
        activity.pendingFontEntity = null
    } else {
        val intent = android.content.Intent(activity, EditorActivity::class.java)
        activity.startActivityForResult(
            intent,
            16
        )
    }
}
