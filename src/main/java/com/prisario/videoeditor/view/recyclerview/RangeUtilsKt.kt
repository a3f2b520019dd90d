/*
 * Counts the values in an inclusive IntRange, so 3..7 gives 5.
 */
package com.prisario.videoeditor.view.recyclerview

val IntRange.length: Int
    get() =last-start+1
