/*
 * Keeps border lists grouped by type key and flattens them into one list with each section's start
 * position. updateData replaces the type order, the map and InnerBorder's copy, then rebuilds
 * offsets; before it first runs, getters return empty and indexForPosition returns -1.
 */
package app.material

import android.content.res.Resources
import androidx.annotation.StringRes
import com.prisario.mediasdk.module.opengl.InnerBorder

abstract class BorderCatalogBase {

    private var typeNames = emptyArray<String>()
    private val bordersByType = linkedMapOf<String, List<InnerBorder>>()

    // Position in getAllBorders() where each type's section begins; the first entry is always 0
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

    fun getAllBorders(): List<InnerBorder> {
        return if (hasNoneEntry()) {
            val list = ArrayList<InnerBorder>()
            list.add(InnerBorder.getNoneBorder())
            list.addAll(typeNames.flatMap { getBordersOfType(it) })
            list
        } else {
            typeNames.flatMap { getBordersOfType(it) }
        }
    }

    fun getTypeNames(): Array<String> = typeNames

    fun getBordersOfType(type: String): List<InnerBorder> {
        return bordersByType[type] ?: emptyList()
    }

    // Index of the type section that contains the given position in getAllBorders()
    fun indexForPosition(position: Int): Int {
        var index = 0
        // Example: with a none entry and sections of 3, 2 and 4 borders, offsets are [0, 4, 6];
        // position 5 stops at index 2 and returns 1, and position 0, the none border, returns 0.
        while (index < offsets.size && position >= offsets[index]) {
            index++
        }
        return index - 1
    }

    fun getOffsets(): IntArray = offsets

    @Synchronized
    fun updateData(data: LinkedHashMap<String, List<InnerBorder>>) {
        typeNames = data.keys.toTypedArray()
        bordersByType.clear()
        bordersByType.putAll(data)
        InnerBorder.setBorders(data)

        val newOffsets = mutableListOf<Int>()
        var offset = if (hasNoneEntry()) 1 else 0
        newOffsets += 0
        // The last section's size is never added, as nothing follows it; empty data gives offsets
        // [0].
        for (i in 0 until typeNames.size - 1) {
            offset += getBordersOfType(typeNames[i]).size
            newOffsets += offset
        }
        offsets = newOffsets.toIntArray()
    }
}
