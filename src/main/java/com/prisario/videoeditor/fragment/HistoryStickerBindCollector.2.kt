package com.prisario.videoeditor.fragment

/** HistoryStickerHolder.bind 里 repeatOnLifecycle 内层执行的内容。 */
internal fun MyStickerDialogFragment.StickerTypeAdapter.HistoryStickerHolder.HistoryStickerBindCollector() {
}
