/*
 * An empty fragment whose layout id is 0.
 */
package com.prisario.videoeditor.fragment;

import com.prisario.videoeditor.base.BaseFragment;

public final class ReorderFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
