/*
 * Holds a process-wide context and a bitmap cache that background decodes fill. putCacheBitmap
 * records a decode's Deferred in loadingJobs until its result lands in bitmapCache. On a cache
 * miss, getCacheBitmap blocks on that Deferred. context is lateinit, so init or attachContext must
 * run before any decode.
 */
package app.global

import android.annotation.SuppressLint
import config.AppConfig
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/*****
 * 单例模式的MediaSdk，保存全局上下文和位图缓存
 */
@SuppressLint("StaticFieldLeak")
object MediaSdk {
    lateinit var context: Context
    private var initialized = false
    var version = 0
        private set
    /**
     * Keyed by path.toString(), and a failed decode is stored as null.
     */
    private val bitmapCache: MutableMap<String, Bitmap?> = Collections.synchronizedMap(HashMap())
    private val loadingJobs: MutableMap<String, Deferred<*>> = ConcurrentHashMap()
    private var themeFlow: MutableSharedFlow<ThemeEnum> = MutableSharedFlow()

    @JvmStatic
    fun getInstance(): MediaSdk {
        return MediaSdk
    }

    fun getResources2(): Resources {
        return context.resources
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun init(context: Context) {
        this.context = context
        // 初始化逻辑
        GlobalScope.launch(Dispatchers.Main) {
            AppConfig.setup(context)
            InnerBorder.preload()
        }
    }

    fun attachContext(context: Context) {
        // 设置全局上下文
        this.context = context
    }

    fun ondestroy() {
        GlobalScope.launch(Dispatchers.IO) {
            // The synchronized map is its own mutex, so holding it keeps the iteration and clear
            // from interleaving with writes from decodes.
            synchronized(bitmapCache) {
                for (bitmap in bitmapCache.values) {
                    if (bitmap != null && !bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
                bitmapCache.clear()
            }
        }
    }

    fun putCacheBitmap(path: Any) {
        val defer = GlobalScope.async {
            decodeBitmap(path)
        }
        loadingJobs[path.toString()] = defer
        GlobalScope.launch {
            bitmapCache[path.toString()] = defer.await()
            // Removal follows the cache write, so a reader that misses the cache still finds
            // either the job or, through the fallback read in getCacheBitmap, the stored value.
            loadingJobs.remove(path.toString())
        }
    }

    fun getCacheBitmap(path: Any): Bitmap? {
        var bitmap = bitmapCache[path.toString()]
        // A cached null also counts as a miss. The runBlocking wait blocks the calling thread
        // until that decode ends.
        if (bitmap == null) {
            // 等待正在进行的加载完成后重新读取缓存
            bitmap = runBlocking {
                loadingJobs[path.toString()]?.await()
            } as Bitmap? ?: bitmapCache[path.toString()]
        }
        return bitmap
    }

    private fun decodeBitmap(v: Any): Bitmap? {
        var `in`: InputStream? = null
        var bitmap: Bitmap? = null
        try {
            // Strings starting with "filter/" open assets and other strings open files. Any other
            // value is used as an Int raw resource id.
            `in` = if (v is String) {
                if (v.startsWith("filter/")) {
                    context.resources.assets.open(v.toString())
                } else {
                    FileInputStream(v.toString())
                }
            } else {
                context.resources.openRawResource((v as Int))
            }
            bitmap = BitmapFactory.decodeStream(`in`)
        } catch (e: IOException) {
            // Only IOException, such as a missing file, is caught here. The method then returns
            // null, and that null is cached.
            e.printStackTrace()
        } finally {
            `in`?.close()
        }
        return bitmap
    }
}
