package com.prisario.videoeditor.view.recyclerview

/** Spacing of a linear list: the same rule as [RecyclerItemDecoration]. */
class LinearItemDecoration(spacing: Int, horizontal: Boolean, vertical: Boolean, startPadding: Int, endPadding: Int) :
    RecyclerItemDecoration(spacing, horizontal, vertical, startPadding, endPadding)
