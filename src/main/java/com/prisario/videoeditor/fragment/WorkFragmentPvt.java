/*
 * Shows the user's finished project videos in a list and lets them open, share, rename or delete
 * each one. Videos flow from ProjectDataHelper into the videos field during loadData, then into
 * MyWorkAdapter, which initList creates and refreshList updates once data is loaded. A tap either
 * posts a ProjectVideoEvent on AppBus or drops a row whose file is gone. The per-item menu opens
 * delete and rename dialogs that change the file on disk, the stored project and the adapter row.
 * The create button releases MediaDataRepository data before opening the transition selector, and
 * outside DraftAndWorkActivity the empty state and spacing are restyled before the list is built.
 */
package com.prisario.videoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import popup.LocateDialog;

import media.view.CollectionUtils;
import com.prisario.videoeditor.utils.FileUtils;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.ProjectVideoEvent;
import com.prisario.videoeditor.activity.DraftAndWorkActivity;
import com.prisario.videoeditor.adapter.MyWorkAdapter;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentDraftOrWorkPvtBinding;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.ProjectVideo;
import com.prisario.videoeditor.model.EditorConfigProvider;
import com.prisario.videoeditor.utils.DialogUtils;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.ProjectDataHelper;
import com.prisario.videoeditor.utils.ScreenUtil;
import com.prisario.videoeditor.utils.StringFormatUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.prisario.videoeditor.view.recyclerview.EndItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;

public class WorkFragmentPvt extends ViewBindingFragment<FragmentDraftOrWorkPvtBinding> {
    /**
     * Kept in a field so the anonymous client in renameVideoFile can call scanFile once connected
     * and onDestroy can disconnect it; each successful rename replaces the previous connection.
     */
    MediaScannerConnection mediaScanner;
    /**
     * Filled by loadVideos, which turns a null result into an empty list; initList and refreshList
     * hand this same list to the adapter.
     */
    private List<ProjectVideo> videos;
    private MyWorkAdapter adapter;
    /**
     * True between onResume and onDetach; setUserVisibleHint skips refreshing while it is false.
     */
    private boolean resumed;
    /**
     * Bottom spacing read from the "param1" argument; zero leaves the list without an
     * EndItemDecoration.
     */
    private int endSpacing = 0;


    /**
     * Deletes the file only when it exists, then drops its media-store record through FileUtils;
     * showDeleteDialog calls this from the background work it launches.
     */
    private void deleteVideoFile(String path, int position) {
        DebugLog.debug("path....", "path===" + path);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            FileUtils.removeMediaRecord(getActivity().getApplicationContext(), path);
        }
    }

    /**
     * Creates the adapter over the current videos and stacks rows vertically. Row actions are
     * wired here: the menu button opens showMoreDialog at the row's screen position, a long press
     * posts "work_select_mode" on AppBus, play shares the file, and a tap opens the project.
     */
    @SuppressLint("WrongConstant")
    private void initList() {
        adapter = new MyWorkAdapter(getContext(), videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        // The divider is added only to an undecorated list, so a repeated call does not stack
        // dividers; when onInitView has already added an EndItemDecoration, the count is 1 and no
        // divider is added.
        if (binding.recyclerView.getItemDecorationCount() == 0) {
            binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        }
        adapter.setListener(new MyWorkAdapter.OnWorkActionListener() {
            @Override
            public void onItemMenuClick(int position, int[] coordsOnScreen) {
                showMoreDialog(position, coordsOnScreen);
            }

            @Override
            public void onItemLongPress(int position) {
                AppBus.getInstance().post("work_select_mode");
            }

            @Override
            public void onItemPlay(String path) {

                shareVideo(path);
            }

            @Override
            public void onItemClick(int position) {
                // A tap first checks the file on disk: a missing file gets a toast and its row
                // removed, while an existing one is posted as a ProjectVideoEvent for AppBus
                // subscribers.
                if (!FileUtils.fileExists(adapter.getVideos().get(position).getPath())) {
                    ToastUtils.show(getActivity(), getString(R.string.file_not_exist));
                    adapter.removeItem(position);
                } else {
                    AppBus.getInstance().post(new ProjectVideoEvent(adapter.getVideos().get(position)));
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);
        binding.createButton.setOnClickListener(this::onClearClicked);
    }

    /**
     * Completion callback for MediaDataRepository.onDestory. It returns Unit.INSTANCE because the
     * callback is a Kotlin function type, and it casts the context to BaseActivity, so the host
     * must be one.
     */
    private Unit onMediaDataReleased() {
        mActivity.dismissLoading();
        EditorConfigProvider.INSTANCE.openTransitionSelector((BaseActivity) getContext());
        return Unit.INSTANCE;
    }

    /**
     * The loading indicator is shown before the release starts; onMediaDataReleased dismisses it
     * and opens the selector only once the repository invokes the callback.
     */
    private void onClearClicked(View view) {
        mActivity.showLoading("");
        MediaDataRepository.getInstance().onDestory(this::onMediaDataReleased);

    }

    private void loadVideos() {
        videos = ProjectDataHelper.getProjectVideos();
        if (videos == null) {
            videos = new ArrayList<>();
        }
    }

    /**
     * Renames the file in place to the title plus ".mp4" by replacing the file name inside the
     * path, so "/dir/clip.mp4" with title "trip" becomes "/dir/trip.mp4". Returns false when
     * another file already has that name or renameTo fails. On success it removes the old media
     * record, scans the new path and updates the adapter row.
     */
    private boolean renameVideoFile(String path, String title, int position) {
        File file = new File(path);
        String newPath = path.replace(file.getName(), title + ".mp4");
        DebugLog.debug("getName", "getName====" + file.getName() + "newPath===" + newPath + ", oldPath==" + path);
        // The existence check is skipped when the new path equals the old one, so a file is not
        // rejected for colliding with itself.
        if (!newPath.equals(path) && new File(newPath).exists()) {
            return false;
        }
        if (file.renameTo(new File(newPath))) {
            FileUtils.removeMediaRecord(getActivity().getApplicationContext(), path);
            // scanFile can only be called once the connection is up, so the scan is issued from
            // onMediaScannerConnected, which follows the connect call below.
            mediaScanner = new MediaScannerConnection(getActivity().getApplicationContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                    try {
                        mediaScanner.scanFile(newPath, "video/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onScanCompleted(String path, Uri uri) {
                    DebugLog.debug("onScanCompleted", "path==" + path);
                }
            });
            mediaScanner.connect();
            // The row gets the new title and path only after the rename on disk has succeeded.
            adapter.updateVideo(position, title, newPath);
            return true;
        }
        return false;
    }

    /**
     * Shares the video through a chooser, attaching the Uri that FileUtils.getUriForFile builds
     * for the file; the chooser title is read back from the EXTRA_TITLE extra set just above.
     */
    private void shareVideo(String path) {
        File shareFile = new File(path);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(getContext(), "video/*", shareFile));//传输的视频文件内容
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share));
        share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.share));
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //设置标志
        startActivity(Intent.createChooser(share, share.getStringExtra(Intent.EXTRA_TITLE)));
    }

    /**
     * Asks for confirmation in a custom dialog; only the yes button deletes anything, and both
     * buttons dismiss the dialog.
     */
    private void showDeleteDialog(String path, int position) {
        //用AlertDialog显示自定义布局
        View view = getLayoutInflater().inflate(R.layout.dialog_work_delete_layout, null);
        final AlertDialog dialog = DialogUtils.showCustomDialog(getContext(), view);
        TextView yes = (TextView) view.findViewById(R.id.yes);
        TextView no = (TextView) view.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectVideo video = videos.get(position);
                // The file and project deletion is passed to KotlinBridge with this fragment and
                // the IO dispatcher; the row removal and empty-state update below do not use its
                // result.
                KotlinBridge.INSTANCE.launchWithLifecycle(WorkFragmentPvt.this, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> {
                    deleteVideoFile(path, position);
                    // Removes the stored project entry by the video's id.
                    ProjectDataHelper.deleteVideo(video.getId());
                    FileUtils.delete(new File(video.getPath()));
                });

                adapter.removeItem(position);
                // When the last row is gone, the empty layout replaces the list; otherwise the
                // list stays visible.
                if (adapter.getItemCount() == 0) {
                    binding.emptyLayout.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                } else {
                    binding.emptyLayout.setVisibility(View.INVISIBLE);
                    binding.recyclerView.setVisibility(View.VISIBLE);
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

    /**
     * Opens the item menu as a LocateDialog spanning the screen width, placed at the row's y minus
     * the status bar plus the dp_36 dimension. For example, with y = 600 px, a 60 px status bar
     * and dp_36 at 100 px, the offset is 640.
     */
    private void showMoreDialog(int position, final int[] coordsOnScreen) {

        int x = coordsOnScreen[0];
        int y = coordsOnScreen[1];
        int screenWidth = ScreenUtil.getScreenWidth(requireContext());
        int screenHeight = ScreenUtil.getScreenHeight(requireContext());
        int statusBarHeight = ScreenUtil.getStatusBarHeight(requireContext());
        int dimension = (int) getResources().getDimension(R.dimen.dp_36);

        LocateDialog locateDialog = new LocateDialog(getContext(), R.style.locate_dialog_style);
        locateDialog.show(R.layout.show_more_dialog, screenWidth, y - statusBarHeight + dimension);
        locateDialog.setOnItemClickListener(new LocateDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view) {

                // The video is looked up in the adapter when an entry is clicked, using the
                // position captured when the menu opened.
                ProjectVideo video = adapter.getVideos().get(position);
                String videoPath = video.getPath();


                int id = view.getId();
                // Only the delete and rename entries act; clicks on any other view in the menu do
                // nothing.
                if (id == R.id.txt_delete) {
                    showDeleteDialog(videoPath, position);

                } else if (id == R.id.txt_rename) {
                    showRenameDialog(video, position);

                }
            }
        });
    }

    /**
     * Prefills the field with the stored name. When that is empty, it uses the file name between
     * the last "/" and the last ".", so "/dir/clip.mp4" shows "clip".
     */
    private void showRenameDialog(ProjectVideo video, int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_rename_layout, null);
        EditText editRename = (EditText) view.findViewById(R.id.edit_name);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        AlertDialog dialog = DialogUtils.showCustomDialog(getContext(), view);

        String name;
        if (!CollectionUtils.isTextEmpty(video.getName())) {
            name = video.getName();
        } else {
            name = video.getPath().substring(video.getPath().lastIndexOf("/") + 1, video.getPath().lastIndexOf("."));
        }
        editRename.setText(name);
        editRename.requestFocus(name.length());
        final InputMethodManager inputMethodManager = (InputMethodManager) editRename.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled 500 ms later, from a runnable posted on the edit field.
        editRename.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

        editRename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This check only warns while the user types and leaves the text as it is; the
                // same check is enforced again when OK is pressed.
                String[] strFilters = StringFormatUtils.SPECIAL_CHARACTERS;
                for (String filter : strFilters) {
                    if (editable.toString().contains(filter)) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.special_characters, "[:*?<>|'/\\]"));
                        return;
                    }
                }
            }
        });
        // Validation runs in a fixed order and stops at the first failure, leaving the dialog
        // open: a blank title, a name already in the list, forbidden characters, then the file
        // rename.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = editRename.getText().toString();
                // Spaces are stripped before the emptiness test, so "   " counts as blank.
                if (title == null || "".equals(title.replaceAll(" ", ""))) {
                    ToastUtils.show(getContext(), getResources().getString(R.string.title_rename));
                    return;
                }
                for (ProjectVideo pv : adapter.getVideos()) {
                    // Every row is compared, including the video being renamed, so entering its
                    // current name is reported as already existing.
                    if (title.equals(pv.getName())) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.name_has_existed));
                        return;
                    }
                }
                String[] strFilters = StringFormatUtils.SPECIAL_CHARACTERS;
                for (String filter : strFilters) {
                    if (title.contains(filter)) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.special_characters, "[:*?<>|'/\\]"));
                        return;
                    }
                }
                // TextUtils.equals accepts a null stored name; the file is renamed only when the
                // title differs from that name.
                if (!TextUtils.equals(title, video.getName())) {
                    boolean b = renameVideoFile(video.getPath(), title, position);
                    if (!b) {
                        // A failed rename reuses the special-characters message with an empty
                        // argument and keeps the dialog open.
                        ToastUtils.show(getContext(), getResources().getString(R.string.special_characters, ""));
                        return;
                    }
                }


                // After success the keyboard is hidden, the dialog is closed and every row is
                // redrawn to show the new title.
                inputMethodManager.hideSoftInputFromWindow(editRename.getWindowToken(), 0);
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(editRename.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Inflates the binding with no parent view and without attaching it.
     */
    @NonNull
    @Override
    public FragmentDraftOrWorkPvtBinding createBinding(@NonNull LayoutInflater inflater) {
        return FragmentDraftOrWorkPvtBinding.inflate(inflater, null, false);
    }


    /**
     * Does nothing while the list is empty or the adapter is not built yet. Otherwise it hands the
     * videos back to the adapter, shows the list instead of the empty layout and redraws all rows.
     */
    public void refreshList() {
        if (!CollectionUtils.isListEmpty(videos) && adapter != null) {
            adapter.setVideos(videos);
            if (videos.size() > 0) {
                binding.emptyLayout.setVisibility(View.INVISIBLE);
                binding.recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing "param1", which means no end spacing.
     */
    @Override
    protected void onReadArguments(@Nullable Bundle arguments) {
        super.onReadArguments(arguments);
        if (arguments != null) {
            endSpacing = arguments.getInt("param1");
        }
    }

    /**
     * Fills videos before returning the base class's result, and onDataLoaded then refreshes the
     * list from it.
     */
    @Override
    protected Object loadData() {
        loadVideos();
        return super.loadData();
    }

    /**
     * Calls load(), then sets empty-or-list visibility from videos, treating a null list as empty.
     * It restyles the empty state for other hosts and builds the list last.
     */
    @Override
    protected void onInitView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        load();
        if (videos == null || videos.isEmpty()) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            binding.emptyLayout.setVisibility(View.INVISIBLE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }

        // Outside DraftAndWorkActivity, the empty layout is pinned to the top with a dp_20 margin,
        // the create button is hidden, the text and image are dimmed, and the image height is set
        // to dp_80.
        if (!(mActivity instanceof DraftAndWorkActivity)) {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.emptyLayout.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_20);
            binding.emptyLayout.setLayoutParams(layoutParams);

            binding.createButton.setVisibility(View.GONE);
            binding.emptyText.setTextColor(getResources().getColor(R.color.text_color_alpha50));
            binding.emptyImage.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_color_alpha50)));
            binding.emptyImage.setColorFilter(getResources().getColor(R.color.text_color_reverse_alpha50));
            // This decoration is added before initList runs, so initList then finds one decoration
            // and skips the divider.
            if (endSpacing != 0){
                binding.recyclerView.addItemDecoration(new EndItemDecoration(endSpacing, false, false));
            }
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) binding.emptyImage.getLayoutParams();
            linearLayoutParams.height = (int) getResources().getDimension(R.dimen.dp_80);
            binding.emptyImage.setLayoutParams(linearLayoutParams);
        }
        initList();
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
        refreshList();
    }

    /**
     * Disconnects the scanner from the most recent rename, if one was started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaScanner != null) {
            mediaScanner.disconnect();
        }
    }

    /**
     * Clearing the flag stops setUserVisibleHint from refreshing a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers a refresh; hiding the fragment just updates the base
        // hint.
        if (isVisibleToUser) {
            // 仅在已恢复且视图存在时刷新
            if (!resumed || binding.emptyLayout == null) {
                return;
            }
            refreshList();
        }
    }
}
