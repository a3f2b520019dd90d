/*
 * Contract for objects that expose a RecyclerView.RecycledViewPool to their callers.
 */
package com.prisario.videoeditor.activity;

import androidx.recyclerview.widget.RecyclerView;

public interface RecycledPoolProvider {

    RecyclerView.RecycledViewPool getRecycledViewPool();
}
