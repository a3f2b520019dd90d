/*
 * Keeps particle lists grouped by type key, flattens them into one list with each section's start
 * position, and builds download, save and icon paths for online particles. updateData refills the
 * type list and map in place, rebuilds offsets, then writes paths onto every online entry of the
 * GlobalParticles map. getTypeNames and getParticlesByType hand out the live collections, so their
 * contents change on each update.
 */
package app.material

import android.content.res.Resources
import androidx.annotation.StringRes
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import download.DownloadManager
import download.DownloadRoot

abstract class ParticleCatalogBase {

    private val typeNames = ArrayList<String>()
    private val particlesByType = linkedMapOf<String, List<GlobalParticles>>()

    // Position in getAllParticles() where each type's section begins; the first entry is always 0
    private var offsets = intArrayOf()
    abstract fun hasNoneEntry(): Boolean

    @StringRes
    protected abstract fun getStringResId(type: String): Int

    /**
     * A null Resources or a zero resource id both fall back to the raw type key.
     */
    open fun getDisplayName(type: String, resources: Resources?): String {
        return resources?.let {
            val resId = getStringResId(type)
            if (resId == 0) type else it.getString(resId)
        } ?: type
    }

    fun getRemotePath(globalParticle: GlobalParticles): String =
        DownloadRoot.path + "/" + globalParticle.offsetPath

    /**
     * The local path is what DownloadManager derives from the same remote URL that getRemotePath
     * builds.
     */
    fun getLocalSavePath(globalParticle: GlobalParticles): String =
        DownloadManager.getDownloadPath(DownloadRoot.path + "/" + globalParticle.offsetPath)

    fun getOnlineIconPath(globalParticle: GlobalParticles): String =
        DownloadRoot.path + "/" + globalParticle.onlineIconOffset

    fun getAllParticles(): List<GlobalParticles> {
        return if (hasNoneEntry()) {
            val list = ArrayList<GlobalParticles>()
            list.add(GlobalParticles.NONE)
            list.addAll(typeNames.flatMap { getParticlesOfType(it) })
            list
        } else {
            typeNames.flatMap { getParticlesOfType(it) }
        }
    }

    fun getTypeNames(): ArrayList<String> = typeNames

    fun getParticlesByType(): LinkedHashMap<String, List<GlobalParticles>> = particlesByType

    fun getParticlesOfType(type: String): List<GlobalParticles> {
        return particlesByType[type] ?: emptyList()
    }

    // Index of the type section that contains the given position in getAllParticles()
    fun indexForPosition(position: Int): Int {
        var index = 0
        // Example: sections of 3, 2 and 4 with a none entry give offsets [0, 4, 6]; position 0,
        // the none entry, returns 0, while a negative position or empty offsets returns -1.
        while (index < offsets.size && position >= offsets[index]) {
            index++
        }
        return index - 1
    }

    fun getOffsets(): IntArray = offsets

    @Synchronized
    fun updateData(data: LinkedHashMap<String, List<GlobalParticles>>) {
        typeNames.clear()
        particlesByType.clear()
        data.forEach { (type, particles) ->
            typeNames += type
            particlesByType[type] = particles
        }

        val newOffsets = mutableListOf<Int>()
        var offset = if (hasNoneEntry()) 1 else 0
        newOffsets += 0
        // Only the first n-1 section sizes are summed; the first section's start stays 0 even when
        // the none entry shifts the rest by one.
        for (i in 0 until typeNames.size - 1) {
            offset += getParticlesOfType(typeNames[i]).size
            newOffsets += offset
        }
        offsets = newOffsets.toIntArray()

        // Walks the GlobalParticles map, not data, and sets download, save and icon paths on each
        // entry flagged online.
        GlobalParticles.getParticleMap().values
            .filter { it.isOnline }
            .forEach { particle ->
                particle.downPath = getRemotePath(particle)
                particle.savePath = getLocalSavePath(particle)
                particle.onlineIconPath = getOnlineIconPath(particle)
            }
    }
}
