/*
 * Hosts a four-column grid whose adapter is supplied from outside through setAdapter. When the
 * view is created, it lets a SelectClipActivity host run onMediaFragmentInit. It then builds a
 * SectionedSpanSizeLookup from the adapter and layout manager and attaches both to the list.
 */
package com.prisario.videoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.videoeditor.activity.SelectClipActivity;
import com.prisario.videoeditor.adapter.MediaRecyclerAdapter;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentMediaLayoutBinding;
import com.prisario.videoeditor.view.selection.SectionedSpanSizeLookup;

public class MediaFragment extends ViewBindingFragment<FragmentMediaLayoutBinding> {
    private MediaRecyclerAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Must be called before the view is created, because onInitView reads this field both for the
     * span lookup and for the list's adapter.
     */
    public void setAdapter(MediaRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onInitView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        layoutManager = new GridLayoutManager(getContext(), 4);
        // The host callback runs before the adapter field is read below.
        if (getActivity() instanceof SelectClipActivity) {
            ((SelectClipActivity) getActivity()).onMediaFragmentInit();
        }

        // Installed as the grid's span lookup, so each item's column width comes from this object
        // rather than the default of one span.
        SectionedSpanSizeLookup sectionedSpanSizeLookup = new SectionedSpanSizeLookup(adapter, layoutManager);
        layoutManager.setSpanSizeLookup(sectionedSpanSizeLookup);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    @NonNull
    public FragmentMediaLayoutBinding createBinding(@NonNull LayoutInflater layoutInflater) {
        return FragmentMediaLayoutBinding.inflate(layoutInflater);
    }
}
