/*
 * Lists saved projects newest first in a vertical RecyclerView, or shows an empty-state panel when
 * there are none. Tapping a row shows loading, waits for the interstitial ad callback, loads the
 * project through MediaDataRepository.local2Current and opens the editor only if the fragment is
 * still resumed. Each row's menu offers delete, rename and copy through small dialogs, and each
 * one edits the shared project list and then refreshes the adapter and the empty state. Outside
 * DraftAndWorkActivity the empty state is restyled and the create button is hidden. The select
 * mode is saved in onStop and reapplied when a new adapter is built.
 */
package com.prisario.videoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.utils.PathUtil;

import popup.LocateDialog;

import media.view.CollectionUtils;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.LongValueEvent;
import com.prisario.videoeditor.activity.DraftAndWorkActivity;
import com.prisario.videoeditor.adapter.MyDraftsAdapter;
import com.prisario.videoeditor.base.MyApplication;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentDraftOrWorkPvtBinding;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.Project;
import com.prisario.videoeditor.model.AdManagerKt;
import com.prisario.videoeditor.model.EditorConfigProvider;
import com.prisario.videoeditor.utils.AndroidUtil2;
import com.prisario.videoeditor.utils.DialogUtils;
import com.prisario.videoeditor.utils.FileUtils;
import com.prisario.videoeditor.utils.ProjectCopier;
import com.prisario.videoeditor.utils.ProjectDataHelper;
import com.prisario.videoeditor.utils.ScreenUtil;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.prisario.videoeditor.view.recyclerview.EndItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;

public class DraftFragmentPvt extends ViewBindingFragment<FragmentDraftOrWorkPvtBinding> {
    /**
     * Assigned by both loadData and onInitView. onInitView replaces null with an empty list, so
     * sorting and the adapter always get a list.
     */
    private List<Project> projects;
    private MyDraftsAdapter adapter;
    /**
     * Row last opened by onItemClick. -1 means none, and onResume then skips the partial refresh.
     */
    private int selectedPosition = -1;
    /**
     * Copied from the adapter in onStop and given to the next adapter that setupRecyclerView
     * creates.
     */
    private boolean selectMode = false;

    /**
     * Read from the "param1" argument. 0 means no EndItemDecoration is added.
     */
    private int spacing = 0;

    @Override
    @NonNull
    public FragmentDraftOrWorkPvtBinding createBinding(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, leaving attachment to the fragment machinery.
        return FragmentDraftOrWorkPvtBinding.inflate(inflater, null, false);
    }

    @Override
    protected void onReadArguments(@Nullable Bundle bundle) {
        super.onReadArguments(bundle);
        if (bundle != null){
            // A missing "param1" key falls back to 0.
            spacing = bundle.getInt("param1", 0);
        }
    }

    @Override
    protected Object loadData() {
        // Refreshes the field only; the base result is returned unchanged.
        projects = ProjectDataHelper.getProjects();
        return super.loadData();
    }

    @Override
    protected void onInitView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read synchronously so setupRecyclerView below has a list to sort. Collections.sort would
        // throw on null, hence the empty-list fallback.
        projects = ProjectDataHelper.getProjects();
        if (projects == null || projects.isEmpty()) {
            if (projects == null) {
                projects = new ArrayList<>();
            }
            binding.rlNoData.setVisibility(View.VISIBLE);
            binding.recycler.setVisibility(View.GONE);
        } else {
            binding.rlNoData.setVisibility(View.GONE);
            binding.recycler.setVisibility(View.VISIBLE);
        }
        // In any other host the empty panel is pinned to the top with a dp_20 margin, its create
        // button is hidden, its colours are dimmed and its image is set to dp_80 high.
        if (!(mActivity instanceof DraftAndWorkActivity)){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.rlNoData.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_20);
            binding.rlNoData.setLayoutParams(params);
            binding.rlCreateNow.setVisibility(View.GONE);
            binding.txtNoData.setTextColor(getResources().getColor(R.color.text_color_alpha50));
            binding.imgNoData.setColorFilter(getResources().getColor(R.color.text_color_reverse_alpha50));
            // This decoration is added before setupRecyclerView runs, so the later divider check
            // finds a count of 1 and adds no divider.
            if (spacing != 0) {
                binding.recycler.addItemDecoration(new EndItemDecoration(spacing, false, false));
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.imgNoData.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_80);
            binding.imgNoData.setLayoutParams(layoutParams);
        }
        setupRecyclerView();
        load();
    }

    @Override
    protected void onDataLoaded(Object data) {
        if (adapter != null) {
            // A null or empty result is passed on as an empty list, so the adapter drops the old one.
            if (projects == null || projects.isEmpty()) {
                if (projects == null) {
                    projects = new ArrayList<>();
                }
                adapter.setProjects(projects);
                binding.rlNoData.setVisibility(View.VISIBLE);
                binding.recycler.setVisibility(View.GONE);
            } else {
                adapter.setProjects(projects);
                binding.rlNoData.setVisibility(View.GONE);
                binding.recycler.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressLint("WrongConstant")
    private void setupRecyclerView() {
        // Sorts by updateTime descending, so a project updated later comes first. Equal times
        // compare as 0, and because Collections.sort is stable they keep their loaded order.
        Collections.sort(projects, new Comparator<Project>() {
            @Override
            public int compare(Project o1, Project o2) {
                if (o1.getUpdateTime().after(o2.getUpdateTime())) {
                    return -1;
                } else if (o1.getUpdateTime().before(o2.getUpdateTime())) {
                    return 1;
                }
                return 0;
            }
        });
        adapter = new MyDraftsAdapter(getContext(), projects);
        adapter.setSelectMode(selectMode);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        binding.recycler.setLayoutManager(manager);
        // Adds the divider only when no decoration exists yet, so it never stacks with the spacing
        // decoration or with itself.
        if (binding.recycler.getItemDecorationCount() == 0) {
            binding.recycler.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL));
        }
        adapter.setListener(new MyDraftsAdapter.DraftActionListener() {
            @Override
            public void onPlayEditClick(Project proj, int position) {
                // Drops the tap before any loading dialog appears whenever
                // AndroidUtil2.isFastClickLong returns true.
                if (AndroidUtil2.isFastClickLong()) {
                    return;
                }
                mActivity.showCancelableLoading(true,"");
                MediaDataRepository.getInstance().local2Current(proj, new MediaDataRepository.LoadDBSuccess() {
                    @Override
                    public void fail() {
                        ToastUtils.showToast(getContext(),getString(R.string.draft_damage));
                        mActivity.dismissLoading();
                    }

                    @Override
                    public void onSuccess(boolean b) {
                        // The project duration is posted on AppBus before the UI work. The toast
                        // and loading dismissal are then run through runOnUiThread.
                        AppBus.getInstance().post(new LongValueEvent(proj.getDuration()));
                        getActivity().runOnUiThread(()->{
                            // A true flag from local2Current shows the clip_lost toast, and
                            // loading is dismissed either way.
                            if (b){
                                ToastUtils.showToast(mActivity,R.string.clip_lost);
                            }
                            mActivity.dismissLoading();
                        });
                    }

                    @Override
                    public void fail(String result) {
                        ToastUtils.showToast(getContext(),result);
                        mActivity.dismissLoading();
                    }
                });
            }

            @Override
            public void showPopupMenu(int position, int[] tags) {
                openMoreMenu(position, tags);
            }

            @Override
            public void onItemClick(int position) {
                // Loading shows at once, but the project is loaded only inside the ad callback.
                // projects.get(position) is therefore read when that callback runs.
                mActivity.showLoading("");
                selectedPosition = position;
                AdManagerKt.INSTANCE.showFeatureInterstitialAdWhenResumed(getActivity(), () -> {
                    MediaDataRepository.getInstance().local2Current(projects.get(position), new MediaDataRepository.LoadDBSuccess() {
                        @Override
                        public void fail() {
                            ToastUtils.showToast(getContext(),getString(R.string.draft_damage));
                            mActivity.dismissLoading();
                        }

                        @Override
                        public void onSuccess(boolean b) {
                            mActivity.dismissLoading();
                            // Only open the editor while this screen is still in the foreground
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                if (b){
                                    ToastUtils.showToast(mActivity,R.string.clip_lost);
                                }
                                EditorConfigProvider.INSTANCE.initializeEditor(mActivity);
                            }
                        }

                        @Override
                        public void fail(String result) {
                            ToastUtils.showToast(getContext(),result);
                            mActivity.dismissLoading();
                        }
                    });

                });
            }

            @Override
            public void onItemLongClick(int position) {
                // Only posts the "draft_select_mode" string on AppBus; this fragment does not
                // change the adapter's mode here.
                AppBus.getInstance().post("draft_select_mode");
            }
        });
        binding.recycler.setAdapter(adapter);
        binding.rlCreateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state create button opens the transition selector instead of loading a
                // draft.
                EditorConfigProvider.INSTANCE.openTransitionSelector(mActivity);
            }
        });
    }


    /**
     * Shows a LocateDialog at full screen width. Its vertical offset is split[1] minus the bottom
     * inset plus dp_36: for example, 900 − 60 + 108 gives 948 px.
     */
    private void openMoreMenu(int position, int[] split) {
        int screenwide = ScreenUtil.getScreenWidth(requireContext());
        ScreenUtil.getScreenHeight(requireContext());
        int barHeight = ScreenUtil.getBottomInset(requireContext());
        int mediaColumnMarginBottom = (int) getResources().getDimension(R.dimen.dp_36);
        LocateDialog locateDialog = new LocateDialog(getContext(), R.style.locate_dialog_style);
        locateDialog.inflateAt(R.layout.show_draft_more_dialog, screenwide, split[1] - barHeight + mediaColumnMarginBottom);
        locateDialog.setOnItemClickListener(new LocateDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The list may have shrunk since the menu opened, so a stale position returns
                // without acting.
                if (position >= adapter.getProjects().size()) {
                    return;
                }
                Project project = adapter.getProjects().get(position);
                if (view.getId() == R.id.txt_delete) {
                    showDeleteDialog(project, position);
                } else if (view.getId() == R.id.txt_rename) {
                    showRenameDialog(project);
                } else if (view.getId() == R.id.txt_copy) {
                    showCopyDialog(project, position);
                }
            }
        });
    }

    private void showCopyDialog(Project pro, int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_common_layout, null);
        AlertDialog dialog = DialogUtils.showViewDialog(getContext(), view);
        dialog.show();
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(R.string.editor_copy);
        TextView message = view.findViewById(R.id.tv_message);
        message.setText(R.string.copy_confirm);
        TextView reload = view.findViewById(R.id.yes);
        TextView cancel = view.findViewById(R.id.no);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showLoading("");
                // The copy arrives through the callback and is inserted at index 0, matching the
                // newest-first order. A full notifyDataSetChanged is used because the adapter is
                // not told the insert position.
                ProjectCopier.INSTANCE.copyProject(pro, getLifecycle(), result -> {
                    projects.add(0 ,result);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    mActivity.dismissLoading();
                    return Unit.INSTANCE;
                });
            }
        });
        // Cancel only dismisses; nothing is copied.
        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Confirming deletes the repository record, then the folder at PathUtil.getProjectPath, then
     * the adapter row. After that it shows the empty panel if the adapter count has reached 0.
     */
    private void showDeleteDialog(Project pro, int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_work_delete_layout, null);
        AlertDialog dialog = DialogUtils.showViewDialog(getContext(), view);
        TextView reload = view.findViewById(R.id.yes);
        TextView cancel = view.findViewById(R.id.no);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaDataRepository.getInstance().launchDeleteProject(pro);
                File file = new File(PathUtil.getProjectPath(pro.getProjectId()));
                FileUtils.deleteFile(file);
                adapter.removeItem(position);
                if (adapter.getItemCount() == 0){
                    binding.rlNoData.setVisibility(View.VISIBLE);
                    binding.recycler.setVisibility(View.GONE);
                }else{
                    binding.rlNoData.setVisibility(View.GONE);
                    binding.recycler.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The view argument is ignored; the method only dismisses.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void showRenameDialog(Project project) {
        View view = getLayoutInflater().inflate(R.layout.dialog_rename_layout, null);
        EditText editName = view.findViewById(R.id.edit_name);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);
        AlertDialog dialog = DialogUtils.showViewDialog(getContext(), view);
        // When CollectionUtils.isEmpty reports the project name empty,
        // PathUtil.getDefaultProjectName is offered instead, and that value is also the baseline
        // for the "changed" check below.
        String projectName = CollectionUtils.isEmpty(project.getProjectName()) ? PathUtil.getDefaultProjectName() : project.getProjectName();
        editName.setText(projectName);
        editName.requestFocus(projectName.length());
        InputMethodManager imm = (InputMethodManager) editName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled 500 ms after the dialog is built, not right away.
        editName.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = editName.getText().toString();
                // Only spaces are stripped, so "   " is rejected with the title_rename toast,
                // while a name of tabs passes this check.
                if ("".equals(name.replaceAll(" ", ""))) {
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.title_rename));
                    return;
                }
                // The comparison is exact and case-sensitive and includes this project itself.
                // Resubmitting the current name, when it is non-empty, therefore stops here with
                // name_has_existed.
                for (Project p : adapter.getProjects()) {
                    if (name.equals(p.getProjectName())) {
                        ToastUtils.showToast(getContext(), getResources().getString(R.string.name_has_existed));
                        return;
                    }
                }
                // Unchanged names skip saving. Otherwise the name is set and written through the
                // ProjectDao inside runWithEmptyLoadingAtIOAfter1s, and the refresh is posted to
                // the RecyclerView's queue.
                if (!TextUtils.equals(name, projectName)) {
                    runWithEmptyLoadingAtIOAfter1s(() -> {
                        project.setProjectName(name);
                        MyApplication.instance.getDaoSession().getProjectDao().update(project);
                        // Flags this project id as updated in SharedPreferencesUtil after the DAO
                        // write.
                        SharedPreferencesUtil.setProjectUpdated(project.getProjectId(), true);
                        binding.recycler.post(()->{
                            adapter.notifyDataSetChanged();
                        });
                        return Unit.INSTANCE;
                    });

                }
                // The keyboard is hidden and the dialog dismissed without waiting for the rename
                // work to finish.
                imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only in DraftAndWorkActivity does it call run() and rebind the last opened row with the
        // "image" payload, which lets the adapter update part of the row.
        if (mActivity instanceof DraftAndWorkActivity){
            run();
            if (selectedPosition != -1 && adapter != null) {
                adapter.notifyItemChanged(selectedPosition, "image");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Assumes setupRecyclerView already ran, since adapter is read without a null check.
        selectMode = adapter.isSelectMode();
    }
}
