/*
 * Event carrying a possibly null media path and a photo flag. Equality and hashing both use these
 * two values.
 */
package com.prisario.videoeditor.Event

class TouchPreviewEvent(val path: String?, private val isPhoto: Boolean) {

    fun isPhoto(): Boolean {
        return isPhoto;
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TouchPreviewEvent) return false

        if (path != other.path) return false
        if (isPhoto != other.isPhoto) return false

        return true
    }

    override fun hashCode(): Int {
        // A null path adds 0 to the hash, so all null-path events with the same flag hash alike.
        var result = path?.hashCode() ?: 0
        result = 31 * result + isPhoto.hashCode()
        return result
    }

    override fun toString(): String {
        return "TouchPreviewEvent(path=$path, isPhoto=$isPhoto)"
    }
}
