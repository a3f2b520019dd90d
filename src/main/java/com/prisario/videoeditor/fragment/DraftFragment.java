/*
 * Shows the saved draft projects in a vertical RecyclerView and handles the copy, rename and
 * delete actions from each row's more menu. onResume calls load(). loadData replaces projects with
 * ProjectDataHelper's list, and onDataLoaded hands that list to the adapter and switches between
 * the list and the empty view. onInitView builds the adapter once, sorting the current list
 * newest-first. Row clicks go through DraftAdapterCallback, which reads projects and sets
 * selectedPosition through the package-private accessors. Select mode is read from the adapter in
 * onStop and applied whenever setupRecyclerView builds a new adapter.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.LocateDialog;

import media.view.CollectionUtils;

import com.prisario.videoeditor.activity.DraftAndWorkActivity;
import com.prisario.videoeditor.adapter.MyDraftsAdapter;
import com.prisario.videoeditor.base.MyApplication;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentDraftOrWorkBinding;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.Project;
import com.prisario.videoeditor.model.EditorConfigProvider;
import com.prisario.videoeditor.utils.DensityUtil;
import com.prisario.videoeditor.utils.DialogUtils;
import com.prisario.videoeditor.utils.FileUtils;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.PathUtil;
import com.prisario.videoeditor.utils.SqliteDataHelper;
import com.prisario.videoeditor.utils.ProjectDataHelper;
import com.prisario.videoeditor.utils.ScreenUtil;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import com.prisario.videoeditor.view.recyclerview.EndItemDecoration;
import com.prisario.videoeditor.view.recyclerview.StartEndItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;

import app.permission.AllMediaPermission;

import photo.video.maker.music.slideshow.R;


import toast.ToastUtils;

public class DraftFragment extends ViewBindingFragment<FragmentDraftOrWorkBinding> {

    /**
     * Null until setupRecyclerView runs. onDataLoaded and setSelectMode check for null; the other
     * methods assume the adapter exists.
     */
    private MyDraftsAdapter adapter;
    /**
     * Replaced by each loadData call, and the new list reaches the adapter in onDataLoaded. The
     * copy handler inserts into this list directly.
     */
    private List<Project> projects = new ArrayList<>();
    /**
     * -1 means no row has been chosen; DraftAdapterCallback sets it when a row is tapped.
     */
    private int selectedPosition = -1;
    // 编辑状态
    private boolean selectMode = false;
    /**
     * Read from the "param1" argument. When it is non-zero and the host is not
     * DraftAndWorkActivity, it is passed to an EndItemDecoration.
     */
    private int paramType = 0;


    /**
     * The create-now button runs its action through this permission helper.
     */
    final AllMediaPermission fieldScope = AllMediaPermission.Companion.of(this);


    public List<Project> getProjectList() {
        return projects;
    }

    /**
     * Reads the adapter's count, so it is only valid after onInitView has built the adapter.
     */
    public int getDraftCount() {
        return adapter.getItemCount();
    }

    // Used by DraftAdapterCallback
    List<Project> getProjects() {
        return projects;
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Package-private bridge that lets DraftAdapterCallback open the private more menu.
     */
    void moreMenuFromAdapter(int position, int[] location) {
        showMoreMenu(position, location);
    }

    @Override
    @NonNull
    public FragmentDraftOrWorkBinding createBinding(@NonNull LayoutInflater inflater) {
        return FragmentDraftOrWorkBinding.inflate(inflater, null, false);
    }

    public void updateEmptyView() {
        // Only switches to the empty view and clears the selection when nothing is left; it never
        // switches back to the list when items exist.
        if (adapter.getItemCount() == 0) {
            binding.rlNoData.setVisibility(View.VISIBLE);
            binding.recycler.setVisibility(View.GONE);
            adapter.clearSelection(true);
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshDrafts() {
        adapter.selectAll();
    }


    @Override
    protected void onReadArguments(@Nullable Bundle arguments) {
        super.onReadArguments(arguments);
        if (arguments != null) {
            // Bundle.getInt returns 0 when "param1" is absent, which matches the default and adds
            // no EndItemDecoration.
            paramType = arguments.getInt("param1");
        }
    }

    @Override
    protected Object loadData() {
        // The fetched list replaces the field outright; onDataLoaded turns a null result into an
        // empty list.
        projects = ProjectDataHelper.getProjects();
        return super.loadData();
    }


    @Override
    protected void onInitView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Outside DraftAndWorkActivity the empty view is pinned to the top with a 20dp margin, a
        // dimmed 80dp icon and no create-now button.
        if (!(mActivity instanceof DraftAndWorkActivity)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.rlNoData.getLayoutParams();

            layoutParams.gravity = Gravity.TOP;
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_20);
            binding.rlNoData.setLayoutParams(layoutParams);
            binding.rlCreateNow.setVisibility(View.GONE);
            binding.txtNoData.setTextColor(getResources().getColor(R.color.text_color_alpha50));
            binding.imgNoData.setColorFilter(getResources().getColor(R.color.text_color_reverse_alpha50));
            if (paramType != 0) {
                // This decoration is added before setupRecyclerView runs, so the count check there
                // is non-zero and the StartEndItemDecoration is skipped.
                binding.recycler.addItemDecoration(new EndItemDecoration(paramType, false, false));
            }
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) binding.imgNoData.getLayoutParams();
            linearLayoutParams.height = (int) getResources().getDimension(R.dimen.dp_80);
            binding.imgNoData.setLayoutParams(linearLayoutParams);
        }
        setupRecyclerView();
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Skipped while the adapter has not been built yet.
        if (adapter != null) {
            if (projects == null || projects.isEmpty()) {
                // A null result becomes an empty list, so the adapter and the copy handler never
                // receive null.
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


    @SuppressLint("WrongConstant")
    private void setupRecyclerView() {
        // Newest update time first: if o1 was updated after o2, -1 puts o1 ahead. Equal times keep
        // their order because Collections.sort is stable. onDataLoaded does not sort again, so
        // only the list present at view creation is ordered here.
        Collections.sort(projects, new Comparator<Project>() {
            @Override
            public int compare(Project o1, Project o2) {
                if (o1.getUpdateTime().after(o2.getUpdateTime()))
                    return -1;
                if (o1.getUpdateTime().before(o2.getUpdateTime()))
                    return 1;
                return 0;
            }
        });
        adapter = new MyDraftsAdapter(getContext(), projects);
        // Restores the select mode captured in onStop.
        adapter.setSelectMode(selectMode);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        binding.recycler.setLayoutManager(linearLayoutManager);

        // Adds 8dp spacing only when no decoration exists yet, so a paramType EndItemDecoration
        // and this one are never both applied. The decoration is also told whether the recycler is
        // laid out right-to-left.
        if (binding.recycler.getItemDecorationCount() == 0) {
            int dimension = (int) getResources().getDimension(R.dimen.dp_8);
            binding.recycler.addItemDecoration(new StartEndItemDecoration(dimension, false, binding.recycler.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL));
        }

        adapter.setListener(new DraftAdapterCallback(this));

        binding.recycler.setAdapter(adapter);
        binding.rlCreateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action that opens the transition selector is passed to the permission
                // helper, together with a coroutine scope tied to this fragment.
                fieldScope.launch(KotlinBridge.INSTANCE.fragmentScope(DraftFragment.this), null, () -> {
                    EditorConfigProvider.INSTANCE.openTransitionSelector(mActivity);
                    return Unit.INSTANCE;
                });

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved here so that the next adapter built by setupRecyclerView starts in the same mode.
        selectMode = adapter.isSelectMode();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Passes the flag to clearSelection, not to the adapter's setSelectMode. Does nothing before
     * the adapter exists.
     */
    public void setSelectMode(boolean selectMode) {
        if (adapter != null) {
            adapter.clearSelection(selectMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads drafts on every resume, so projects changed in the editor show their new state
        // when the user returns.
        load();
    }


    private void showMoreMenu(int position, int[] location) {
        int x = location[0];
        int y = location[1];
        int mScreenWidth = ScreenUtil.getScreenWidth(requireContext());
        int statusBarHeight = ScreenUtil.getStatusBarHeight(requireContext());
        int offset = (int) getResources().getDimension(R.dimen.dp_36);
        LocateDialog mDialog = new LocateDialog(getContext(), R.style.locate_dialog_style);

        View showView = LayoutInflater.from(requireContext()).inflate(R.layout.show_draft_more_dialog, null);
        // measure(0, 0) uses UNSPECIFIED specs, so the popup's natural width is known before it is
        // placed.
        showView.measure(0, 0);
        // The popup's left edge sits 8dp from the right screen edge, and its top is the row's
        // screen y minus the status bar plus 36dp. For example, a 1080px screen, a 300px popup and
        // 8dp = 24px give a left edge of 1080 - 300 - 24 = 756. Only location[1] affects
        // placement.
        mDialog.showAt(showView,
                mScreenWidth - showView.getMeasuredWidth() - DensityUtil.dp2px(requireContext(), 8.0F), y - statusBarHeight + offset);
        mDialog.setOnItemClickListener(new LocateDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The list may have shrunk since the menu opened, so a position that is now out of
                // range is ignored.
                if (position >= adapter.getProjects().size()) {
                    return;
                }

                Project project = adapter.getProjects().get(position);
                int i = view.getId();
                if (i == R.id.txt_delete) {
                    showDeleteDialog(project, position);
                } else if (i == R.id.txt_rename) {
                    showRenameDialog(project);
                } else if (i == R.id.txt_copy) {
                    showCopyDialog(project, position);
                }
            }
        });
    }


    /**
     * 弹出复制的dialog
     **/
    private void showCopyDialog(final Project project, int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_common_layout, null);
        final AlertDialog dialog = DialogUtils.createDialog(getContext(), view);
        dialog.show();

        TextView title = view.findViewById(R.id.tv_title);
        title.setText(R.string.editor_copy);
        TextView message = view.findViewById(R.id.tv_message);
        message.setText(R.string.copy_confirm);

        final TextView yes = view.findViewById(R.id.yes);
        final TextView no = view.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showLoading("");
                // The copy runs tied to this fragment's lifecycle. Its callback inserts the new
                // project at index 0 so it shows first, refreshes the adapter, then closes both
                // the dialog and the loading indicator.
                SqliteDataHelper.INSTANCE.copyProject(project, getLifecycle(), copiedProject -> {
                    projects.add(0, copiedProject);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    mActivity.dismissLoading();
                    return Unit.INSTANCE;
                });
            }
        });

        no.setOnClickListener(v -> dismissDialog(dialog, v));

    }


    /**
     * 弹出删除工程dialog
     **/
    private void showDeleteDialog(final Project project, int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_work_delete_layout, null);
        final AlertDialog dialog = DialogUtils.createDialog(getContext(), view);
        dialog.show();

        final TextView yes = view.findViewById(R.id.yes);
        final TextView no = view.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repository deletes the project record and its folder is removed from disk
                // before the row leaves the adapter. The remaining count then decides between the
                // list and the empty view.
                MediaDataRepository.getInstance().launchDeleteProject(project);
                FileUtils.deleteFile(new File(PathUtil.getProjectDir(project.getProjectId())));
                // Uses the position captured when the menu opened.
                adapter.removeItem(position);
                if (adapter.getItemCount() == 0) {
                    binding.rlNoData.setVisibility(View.VISIBLE);
                    binding.recycler.setVisibility(View.GONE);
                } else {
                    binding.rlNoData.setVisibility(View.GONE);
                    binding.recycler.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 重命名
     */
    private void showRenameDialog(final Project project) {
        View view = getLayoutInflater().inflate(R.layout.dialog_rename_layout, null);
        final EditText projectNameTxt = view.findViewById(R.id.edit_name);
        final TextView ok = view.findViewById(R.id.ok);
        final TextView cancel = view.findViewById(R.id.cancel);
        final AlertDialog dialog = DialogUtils.createDialog(getContext(), view);
        dialog.show();
        // An empty stored name is shown as PathUtil's default name. That default also serves as
        // the old name for the unchanged check below.
        final String oldName = CollectionUtils.isEmpty(project.getProjectName()) ? PathUtil.getDefaultName() : project.getProjectName();
        projectNameTxt.setText(oldName);
        projectNameTxt.requestFocus(oldName.length());
        final InputMethodManager imm = (InputMethodManager) projectNameTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After 500ms, once the dialog is on screen, the soft keyboard is toggled so the name can
        // be typed.
        projectNameTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = projectNameTxt.getText().toString();
                // Rejects empty names and names made only of spaces; only the space character is
                // stripped before the check.
                if ("".equals(newName.replaceAll(" ", ""))) {
                    ToastUtils.show(getContext(), getResources().getString(R.string.title_rename));
                    return;
                }

                // Rejects a name that matches any draft, including this project's own stored name.
                // Submitting the unchanged stored name therefore shows the name-exists toast.
                for (Project pr : adapter.getProjects()) {
                    if (newName.equals(pr.getProjectName())) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.name_has_existed));
                        return;
                    }
                }

                // Saves only a changed name. The block goes to runWithEmptyLoadingAtIOAfter1s, and
                // the adapter refresh inside it is posted to the recycler so it runs on the UI
                // thread.
                if (!TextUtils.equals(newName, oldName)) {
                    runWithEmptyLoadingAtIOAfter1s(() -> {
                        project.setProjectName(newName);
                        MyApplication.instance.getDaoSession().getProjectDao().update(project);
                        // After the database update, the project is also flagged as changed in
                        // shared preferences.
                        SharedPreferencesUtil.setProjectChanged(project.getProjectId(), true);
                        binding.recycler.post(() -> adapter.notifyDataSetChanged());
                        return Unit.INSTANCE;
                    });

                }

                // Hides the keyboard and closes the dialog without waiting for the save block.
                imm.hideSoftInputFromWindow(projectNameTxt.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(projectNameTxt.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }
}
