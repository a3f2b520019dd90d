/*
 * Fragment that only shows the empty-list layout and adds no behavior of its own.
 */
package com.prisario.videoeditor.fragment.editorviewpager;

import com.prisario.videoeditor.base.BaseFragment;

import photo.video.maker.music.slideshow.R;

public final class EmptyFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty;
    }


}
