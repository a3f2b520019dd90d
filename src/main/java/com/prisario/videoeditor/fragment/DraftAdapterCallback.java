/*
 * Receives draft-list actions from MyDraftsAdapter and routes them to DraftFragment or
 * MediaDataRepository. A row tap shows a loading indicator, records the position and waits for an
 * interstitial ad, then loads the project with ResumeLoadCallback. The play/edit button loads the
 * project with LocalToCurrentCallback instead. Both callbacks reach the fragment through this
 * object's fragment field.
 */
package com.prisario.videoeditor.fragment;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.adapter.MyDraftsAdapter;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.Project;
import com.prisario.videoeditor.model.AdManagerKt;
import com.prisario.videoeditor.utils.AndroidUtil2;

class DraftAdapterCallback implements MyDraftsAdapter.DraftActionListener {

    final DraftFragment fragment;

    DraftAdapterCallback(DraftFragment draftFragment) {
        fragment = draftFragment;
    }

    @Override
    public void onItemClick(int position) {

        fragment.mActivity.showLoading("");
        fragment.setSelectedPosition(position);
        AdManagerKt.INSTANCE.showFeatureInterstitialAdWhenResumed(fragment.getActivity(), () -> loadProject(position));
    }

    private void loadProject(int position) {
        // The position is looked up in the fragment's list only when the ad callback runs, so it
        // must still be in range at that point.
        MediaDataRepository.getInstance().local2Current(fragment.getProjects().get(position), new ResumeLoadCallback(this));
    }

    @Override
    public void showPopupMenu(int position, int[] location) {
        fragment.moreMenuFromAdapter(position, location);
    }

    @Override
    public void onItemLongClick(int position) {
        AppBus.getInstance().post("draft_select_mode");
    }

    @Override
    public void onPlayEditClick(Project project, int position) {
        // Repeated taps inside the fast-click window return early, so only one load and one
        // loading indicator start.
        if (AndroidUtil2.isFastClickLong()) {
            return;
        }
        fragment.mActivity.showCancelableLoading(true, "");
        MediaDataRepository.getInstance().local2Current(project, new LocalToCurrentCallback(this, project));
    }
}
