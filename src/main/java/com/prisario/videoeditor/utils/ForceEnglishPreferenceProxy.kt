/*
 * Tells LanguageManager whether to force English, using the "force_english" preference that an IO
 * coroutine reads when the object is first used; setUseEnglish writes that preference and the
 * flag.
 */
package com.prisario.videoeditor.utils

import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import language.LanguageManager

object ForceEnglishPreferenceProxy : LanguageManager.PreferenceProxy {
    var useEnglish = false
    var job: Job? = null

    init {
        job = GlobalScope.launch (Dispatchers.IO){
            useEnglish = SharedPreferencesUtil.getBoolean("force_english", false) ?: false
            job  = null
        }
    }


    override fun getLocale(): Locale {
        return super.getLocale()
    }

    override fun isUseEnglish(): Boolean {
        // Wait for the initial preference load if it is still running
        if(job?.isCompleted==false){
            // Blocks the calling thread until the read ends, so an early call on the main thread
            // waits on disk.
            return runBlocking {
                job?.join()
                useEnglish
            }
        }
        return useEnglish
    }

    suspend fun setUseEnglish(useEnglish: Boolean) {
        SharedPreferencesUtil.putBoolean("force_english",useEnglish)
        this.useEnglish = useEnglish
    }
}
