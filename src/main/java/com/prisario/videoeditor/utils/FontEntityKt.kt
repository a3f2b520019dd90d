/*
 * Returns the part of fontPath after its first "font/", so "font/local_3" gives "local_3".
 */
package com.prisario.videoeditor.utils

import com.prisario.photoeditor.entity.FontEntity

fun FontEntity.getFontFileName(): String {
    return fontPath.substring(fontPath.indexOf("font/") + 5)
}
