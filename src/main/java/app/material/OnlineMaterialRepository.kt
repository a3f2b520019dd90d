/*
 * Loads the online material catalog once, when the object is first touched, and publishes it
 * through a shared flow. The init block builds a config request named online_material through the
 * configure extension, attaches a result handler and passes the request to ConfigLoader; the
 * handler emits each non-null result's data map and logs every result. With replay = 1, collectors
 * that subscribe after loading still receive the latest map.
 */
package app.material

import com.prisario.videoeditor.entity.MaterialDataInfo
import com.prisario.videoeditor.entity.OnlineMaterial
import com.prisario.videoeditor.utils.GsonUtil
import com.prisario.videoeditor.utils.config.JsonConfig
import com.prisario.videoeditor.utils.config.VersionConfigBase
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.flow.MutableSharedFlow
import loader.ConfigLoader
import loader.ConfigRequest
import retry.RetryPolicy

object OnlineMaterialRepository {

    private val materialFlow = MutableSharedFlow<LinkedHashMap<String, List<OnlineMaterial>>>(
        replay = 1
    )

    init {
        val builder = ConfigRequest.Builder<MaterialDataInfo>()
        builder.configure()
            .onResult { result ->
                val data = result.data as MaterialDataInfo?
                if (data != null) {
                    with(DownloadDataHelper) { materialFlow.emitWithRetry(data.data) }
                }
                with(DownloadDataHelper) { result.logConfigResult() }
            }
        ConfigLoader.get().load(builder.build())
    }

    fun getMaterialFlow(): MutableSharedFlow<LinkedHashMap<String, List<OnlineMaterial>>> {
        return materialFlow
    }

    /**
     * As a member extension, this can be called only with this object in scope, as the init block
     * does.
     */
    fun ConfigRequest.Builder<MaterialDataInfo>.configure():
            ConfigRequest.Builder<MaterialDataInfo> {
        return name("online_material")
            .dataConfig(OnlineMaterialConfig)
            .versionConfig(MaterialVersionConfig)
            .retryPolicy(RetryPolicy(295))
            .cacheable(true)
    }

    object OnlineMaterialConfig : JsonConfig<MaterialDataInfo>() {

        private val FILE_NAME = "online_material.json"

        override fun getFileName(): String {
            return FILE_NAME
        }

        /**
         * Decodes the stream as UTF-8 JSON into MaterialDataInfo with the shared Gson instance.
         */
        override fun parse(inputStream: InputStream?): MaterialDataInfo? {
            return GsonUtil.gson.fromJson(
                inputStream?.let { InputStreamReader(it, Charsets.UTF_8) },
                MaterialDataInfo::class.java
            )
        }
    }

    object MaterialVersionConfig : VersionConfigBase() {
        private val FILE_NAME = "online_material_version.json"

        override fun getFileName(): String {
            return FILE_NAME
        }
    }
}
