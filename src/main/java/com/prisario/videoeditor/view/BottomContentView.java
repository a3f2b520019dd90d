/*
 * Plain View whose constructor inflates item_fragment_media_layout with no parent and without
 * attaching it. The inflated view is not stored or added, and the view draws nothing of its own.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import photo.video.maker.music.slideshow.R;

public class BottomContentView extends View {
    public BottomContentView(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    public BottomContentView(Context context, AttributeSet attrSet, int i) {
        super(context, attrSet, i);
        LayoutInflater.from(context).inflate(R.layout.item_fragment_media_layout, null, false);
    }
}
