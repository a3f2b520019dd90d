package com.prisario.videoeditor.utils

import com.prisario.photoeditor.entity.FontEntity

/** The id FontManager.getFontPair finds this font by: "NORMAL" for the system font, else its file name. */
fun FontEntity.toFontId(): String = if (fontPath == "NORMAL") fontPath else getFontFileName()
