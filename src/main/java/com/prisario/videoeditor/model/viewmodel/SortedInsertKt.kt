package com.prisario.videoeditor.model.viewmodel

import java.util.Collections

// Inserts the element at the front, then moves it forward until the list order holds again.
fun <T> MutableList<T>.insertSorted(comparator: Comparator<in T>, element: T) {
    add(0, element)

    var i = 0
    if(size == 1) return

    // The rest of the list must already be sorted, and a new element stays ahead of equal ones.
    while (i + 1 < size && comparator.compare(get(i), get(i + 1)) > 0) {
        Collections.swap(this, i, i + 1)
        ++i
    }
}
