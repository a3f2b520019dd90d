/*
 * Comparing b's count with a's puts larger counts first; ties go to a case-insensitive name order
 * in which null names count as empty.
 */
package com.prisario.videoeditor.entity

/**
 * Folder order of the picker: fuller folders first, then by name.
 */
object MediaSetComparator : Comparator<MediaSet> {
    override fun compare(a: MediaSet, b: MediaSet): Int {
        val byCount = b.count.compareTo(a.count)
        return if (byCount != 0) byCount else (a.name ?: "").compareTo(b.name ?: "", ignoreCase = true)
    }
}
