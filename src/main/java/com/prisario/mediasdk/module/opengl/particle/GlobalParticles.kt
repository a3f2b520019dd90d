/*
 * Describes one particle effect and keeps the registry of effects by name. NONE is added to the
 * registry when the companion is first initialised. Both accessors return that same map.
 */
package com.prisario.mediasdk.module.opengl.particle

import download.DownloadManager

/**
 * A global particle effect of the preview: NONE, or one entry of the particle registry (online
 * entries are added from particle_data.json by GsonUtil). [transitionClass] is the ParticleEffect
 * class built with (Boolean fromFile, String path); [creator] builds the particle group of a
 * built-in entry.
 */
class GlobalParticles(
    var name: String,
    var index: Int,
    var isPagParticle: Boolean,
    var offsetPath: String?,
    var onlineIconOffset: String?,
    var size: Int,
    var transitionClass: Class<*>?,
) {
    var isOnline: Boolean = false
    var vip: Boolean = false
    @JvmField var downPath: String? = null
    /** Where the download lands: follows the download root (which the splash may move after the catalogue is read). */
    var savePath: String? = null
        get() = field?.let { DownloadManager.getDownloadPath(downPath) }
    var onlineIconPath: String? = null
    /**
     * Each call builds a new ParticleGroup unless an entry replaces the lambda.
     */
    var creator: () -> Any? = { ParticleGroup() }

    fun getDownPath(): String? = downPath

    companion object {
        private val particleMap = LinkedHashMap<String, GlobalParticles>()

        @JvmField
        val NONE = GlobalParticles("NONE", 0, false, null, null, 0, null).also { particleMap[it.name] = it }

        @JvmStatic
        fun getParticleMap(): LinkedHashMap<String, GlobalParticles> = particleMap

        @JvmStatic
        fun particleMap(): LinkedHashMap<String, GlobalParticles> = particleMap
    }
}
