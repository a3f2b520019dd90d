/*
 * Saves the doodles of an EditDoodleActivity on the IO dispatcher, then closes the activity on the
 * main thread.
 */
@file:JvmName("EditDoodleActivityKt")

package com.prisario.videoeditor.activity.edit

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun saveCoroutine(activity: EditDoodleActivity){
    activity.lifecycleScope.launch(Dispatchers.IO) { // 启动协程
        activity.saveDoodles()
        // Runs only after saveDoodles has returned.
        withContext(Dispatchers.Main) { // 切换回主线程
            activity.finishWithoutSave()
        }
    }
}
