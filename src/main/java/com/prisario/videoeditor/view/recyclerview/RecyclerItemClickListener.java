/*
 * A single callback method: implementers receive the tapped row's view and its position.
 */
package com.prisario.videoeditor.view.recyclerview;

import android.view.View;

/** A tap on a row of a list: its view and adapter position. */
public interface RecyclerItemClickListener {
    void onItemClick(View view, int position);
}
