/*
 * Shows the user's saved project videos in a vertical list and lets them open, share, rename or
 * delete each one. loadData reads the list from ProjectDataHelper, and onDataLoaded hands it to
 * the adapter. onInitView sets the empty or list state, styles the placeholder for the host
 * activity and builds the RecyclerView. Item callbacks post events on AppBus, start a share
 * chooser, or open a popup menu placed near the tapped row; that menu leads to the rename and
 * delete dialogs. The rename scanner is kept in a field so onDestroy can disconnect it, and the
 * resumed flag controls whether a visibility change refreshes the list.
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
import androidx.recyclerview.widget.RecyclerView;

import popup.LocateDialog;

import media.view.CollectionUtils;
import com.prisario.videoeditor.utils.FileUtils;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.ProjectVideoEvent;
import com.prisario.videoeditor.activity.MainActivity;
import com.prisario.videoeditor.activity.WorkActivity;
import com.prisario.videoeditor.adapter.MyWorkAdapter;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentDraftOrWorkBinding;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.ProjectVideo;
import com.prisario.videoeditor.model.EditorConfigProvider;
import com.prisario.videoeditor.utils.DensityUtil;
import com.prisario.videoeditor.utils.DialogUtils;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.StringFormatUtils;
import com.prisario.videoeditor.utils.ProjectDataHelper;
import com.prisario.videoeditor.utils.ScreenUtil;
import com.prisario.videoeditor.view.recyclerview.EndItemDecoration;
import com.prisario.videoeditor.view.recyclerview.StartEndItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import app.permission.AllMediaPermission;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;

public class WorkFragment extends ViewBindingFragment<FragmentDraftOrWorkBinding> {

    /**
     * Holds the connection from the latest successful rename only; each rename replaces it, and
     * onDestroy disconnects whichever one is left.
     */
    MediaScannerConnection scanner;
    private List<ProjectVideo> videos;
    private MyWorkAdapter adapter;
    private int endSpacing = 0;
    /**
     * Bound to this fragment when the field is created; onDestroyClick hands its launch call the
     * callback that opens the transition selector.
     */
    final AllMediaPermission configModel = AllMediaPermission.Companion.bind(this);

    @Override protected void onReadArguments(@Nullable Bundle arguments) {
        super.onReadArguments(arguments);
        if (arguments != null) {
            // getInt returns 0 when "param1" is absent, and 0 means no end decoration is added in
            // onInitView.
            endSpacing = arguments.getInt("param1");
        }
    }


    @ Override
    protected Object loadData() {
        // Runs loadVideos before the base call, so videos is never null by the time onDataLoaded
        // calls refreshVideos.
        loadVideos();
        return super.loadData();
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
        refreshVideos();
    }

    @ Override
    protected void onInitView( View view, LayoutInflater inflater,  Bundle
                                       savedInstanceState) {
        load();
        // Null or empty shows the placeholder. The placeholder becomes INVISIBLE rather than GONE,
        // so it keeps its space while the list is shown.
        if (videos != null && !videos.isEmpty()) {
            binding.rlNoData.setVisibility(View.INVISIBLE);
            binding.recycler.setVisibility(View.VISIBLE);
        } else {
            binding.rlNoData.setVisibility(View.VISIBLE);
            binding.recycler.setVisibility(View.GONE);
        }

        // Only MainActivity and WorkActivity hosts restyle the placeholder. Any other host keeps
        // the layout's own gravity and leaves the create-now button as the layout defines it.
        if (mActivity instanceof MainActivity) {
            FrameLayout.LayoutParams rlNodataLayoutParams = (FrameLayout.LayoutParams) binding.rlNoData.getLayoutParams();
            rlNodataLayoutParams.gravity = Gravity.TOP;
            rlNodataLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_20);
            binding.rlNoData.setLayoutParams(rlNodataLayoutParams);
            binding.rlCreateNow.setVisibility(View.GONE);
            binding.txtNoData.setTextColor(getResources().getColor(R.color.text_color_alpha50));
            binding.imgNoData.setImageTintList(ColorStateList.valueOf(
                    getResources().getColor(R.color.text_color_alpha50))
            );
            binding.imgNoData.setColorFilter(getResources().getColor(R.color.text_color_reverse_alpha50));
            // Because this decoration is added before initRecycler, getItemDecorationCount is then
            // 1. For example, with endSpacing 40 the StartEndItemDecoration in initRecycler is
            // skipped.
            if (endSpacing != 0) {
                binding.recycler.addItemDecoration(new EndItemDecoration(endSpacing,false,false));
            }
            LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) binding.imgNoData.getLayoutParams();
            imgLp.height = (int) getResources().getDimension(R.dimen.dp_80);

            binding.imgNoData.setLayoutParams(imgLp);
        } else if (mActivity instanceof WorkActivity) {
            FrameLayout.LayoutParams rlNodataLayoutParams1 = (FrameLayout.LayoutParams) binding.rlNoData.getLayoutParams();
            rlNodataLayoutParams1.gravity = Gravity.CENTER;
            binding.rlNoData.setLayoutParams(rlNodataLayoutParams1);
            binding.rlCreateNow.setVisibility(View.GONE);
        }
        initRecycler();

    }


    @SuppressLint("WrongConstant")
    private void initRecycler() {
        adapter = new MyWorkAdapter(getContext(), videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recycler.setLayoutManager(linearLayoutManager);

        // Adds the horizontal start/end margin only when no decoration exists yet, so it is not
        // stacked again. The last argument tells the decoration whether the layout is
        // right-to-left.
        if (binding.recycler.getItemDecorationCount() == 0) {
            int marginHorizontal = (int) getResources().getDimension(R.dimen.dp_8);
            binding.recycler.addItemDecoration(new StartEndItemDecoration(marginHorizontal,false, binding.recycler.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL));
        }
        adapter.setListener(new MyWorkAdapter.OnWorkActionListener() {
            @Override
            public void onItemClick(int position) {
                // A missing file is dropped from the adapter with a toast, and no event is posted
                // for it.
                if (!FileUtils.exists(adapter.getVideos().get(position).getPath())) {
                    ToastUtils.show(getActivity(), getString(R.string.file_not_exist));
                    adapter.removeItem(position);
                    return;
                }

                // Hands the tapped project to whatever subscribes to ProjectVideoEvent on the bus;
                // this fragment does nothing more on a tap.
                AppBus.getInstance().post(new ProjectVideoEvent(adapter.getVideos().get(position)));

            }

            @Override
            public void onItemPlay(String path) {
                shareVideo(path);
            }

            @Override
            public void onItemLongPress(int position) {
                // Only the plain string is posted; the long-pressed position is not sent with it.
                AppBus.getInstance().post("work_select_mode");
            }

            @Override
            public void onItemMenuClick(int position, int[]location) {
                showMoreMenu(position,location);
            }
        });
        binding.recycler.setAdapter(adapter);

        binding.rlCreateNow.setOnClickListener(this::onDestroyClick);
    }

    private void onDestroyClick(View view) {
        mActivity.showLoading("");
        // The loading indicator stays up until the repository calls back. Only then is the launch
        // made, and its callback opens the transition selector. Both lambdas return Unit.INSTANCE
        // because they are Kotlin function types called from Java.
        MediaDataRepository.getInstance().onDestory(() -> {
            mActivity.dismissLoading();
            configModel.launch(KotlinBridge.INSTANCE.fragmentScope(this), null, () -> {
                EditorConfigProvider.INSTANCE.openTransitionSelector(mActivity);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }


    private void loadVideos() {
        // A null result becomes an empty list, so later size, get and iteration calls on videos
        // need no null checks.
        videos = ProjectDataHelper.getProjectVideos();
        if (videos == null) {
            videos = new ArrayList<>();
        }
    }

    private void deleteVideo(String path, int postion) {
        DebugLog.debug("path....", "path===" + path);
        File file = new File(path);
        // Deleting and the media notification happen only if the file is still there; a missing
        // path is silently ignored.
        if (file.exists()) {
            file.delete();

            FileUtils.notifyMediaChanged(getActivity().getApplicationContext(), path);
        }
    }

    private boolean renameVideo(String path, String title, int position) {
        File file = new File(path);
        // Swaps the file name inside the full path for the title plus ".mp4". For example, path
        // "/movies/clip.mp4" with title "trip" gives "/movies/trip.mp4".
        final String newPath = path.replace(file.getName(), title + ".mp4");
        DebugLog.debug("getName", "getName====" + file.getName() + "newPath===" + newPath + ", oldPath==" + path);

        // Fails early, without touching the file, when a different file already has the target
        // name. A rename to the same path passes this check.
        if (!newPath.equals(path) && new File(newPath).exists()) {
            return false;
        }
        if (file.renameTo(new File(newPath))) {
            // Notifies about the old path so the vanished file is dropped. The scanner below then
            // registers the new path.
            FileUtils.notifyMediaChanged(getActivity().getApplicationContext(), path);

            scanner = new MediaScannerConnection(getActivity().getApplicationContext(), new MediaScannerConnection.MediaScannerConnectionClient() {

                @Override
                public void onMediaScannerConnected() {
                    try {
                        // scanFile is called only from onMediaScannerConnected, because the scan
                        // can run only once the connection exists.
                        scanner.scanFile(newPath, "video/*");
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {

                    DebugLog.debug("onScanCompleted", "path==" + path);
                }
            });

            scanner.connect();

            // The adapter row gets the new title and path only when renameTo succeeded; every
            // failure returns false before this line.
            adapter.updateVideo(position, title, newPath);
        } else {
            return false;
        }
        return true;
    }

    private void shareVideo(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Shares a content Uri built by FileUtils rather than the raw file path, with a generic
        // video MIME type.
        Uri uri = FileUtils.getContentUri(getContext(), "video/*", new File(path));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share));
        shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.share));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title is read back from the EXTRA_TITLE just set, so it always matches the
        // share string.
        startActivity(Intent.createChooser(shareIntent, shareIntent.getStringExtra(Intent.EXTRA_TITLE)));

    }

    private void showDeleteDialog(String path, int position) {
        View deleteView = getLayoutInflater().inflate(R.layout.dialog_work_delete_layout, null);
        AlertDialog dialog = DialogUtils.showViewDialog(getContext(), deleteView);
        TextView tvYes = (TextView) deleteView.findViewById(R.id.yes);
        TextView tvNo = (TextView) deleteView.findViewById(R.id.no);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured from videos at the dialog's position before the background
                // work starts, so the IO block uses that same record.
                ProjectVideo projectVideo = videos.get(position);
                // The file deletion, the record removal by id and the second deletion through
                // FileUtils all run on the IO dispatcher, tied to this fragment's lifecycle.
                KotlinBridge.INSTANCE.launchWithLifecycle(WorkFragment.this, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> {
                    deleteVideo(path,position);
                    ProjectDataHelper.deleteProjectVideoByKey(projectVideo.getId());
                    FileUtils.deleteFile(new File(projectVideo.getPath()));
                });
                // The row is removed and the empty state updated right after the launch call, on
                // the click thread, without waiting for the IO block.
                adapter.removeItem(position);
                if (adapter.getItemCount() == 0) {
                    binding.rlNoData.setVisibility(View.VISIBLE);
                    binding.recycler.setVisibility(View.GONE);
                } else {
                    binding.rlNoData.setVisibility(View.INVISIBLE);
                    binding.recycler.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();

            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showMoreMenu(int position, int[] location) {
        int x = location[0];
        int y = location[1];

        int screenWidth = ScreenUtil.getScreenWidth(requireContext());
        ScreenUtil.getScreenHeight(requireContext());

        int navBarHeight = ScreenUtil.getNavigationBarHeight(requireContext());

        int offset = (int) getResources().getDimension(R.dimen.dp_36);

        LocateDialog dialog = new LocateDialog(getContext(), R.style.locate_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View view = inflater.inflate(R.layout.show_more_dialog, null);
        // 计算文件列表项需要向右偏移的距离
        view.measure(0, 0);
        // Right-aligns the menu with an 8dp gap. For example, a 1080px screen, a 400px menu and
        // 8dp converting to 24px give dx = 656.
        int dx = screenWidth - view.getMeasuredWidth() - DensityUtil.dp2px(requireContext(), 8f);

        // Takes the row's y, subtracts the navigation bar height and adds the 36dp offset. For
        // example, y 900, bar 120 and offset 100 give dy = 880.
        int dy = y - navBarHeight + offset;
        dialog.showAt(view,dx,dy);
        dialog.setOnItemClickListener(new LocateDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view) {
                int id = view.getId();
                // The item is looked up in the adapter when the menu item is clicked, using the
                // position captured when the menu opened.
                ProjectVideo projectVideo = adapter.getVideos().get(position);
                String path = projectVideo.getPath();

                // Only the delete and rename ids do anything; other views in the menu are ignored
                // here.
                if (id == R.id.txt_delete) {
                    showDeleteDialog(path, position);
                } else if (id == R.id.txt_rename) {
                    showRenameDialog(projectVideo, position);
                }

            }
        });
    }

    private void showRenameDialog(ProjectVideo projectVideo, int position) {
        View deleteView = getLayoutInflater().inflate(R.layout.dialog_rename_layout, null);
        EditText editText = (EditText) deleteView.findViewById(R.id.edit_name);
        TextView tvOk = (TextView) deleteView.findViewById(R.id.ok);
        TextView tvCancel = (TextView) deleteView.findViewById(R.id.cancel);
        AlertDialog dialog = DialogUtils.showViewDialog(getContext(), deleteView);

        String name;
        if (!CollectionUtils.isEmpty(projectVideo.getName())) {
            name = projectVideo.getName();
        } else {
            // Without a stored name, falls back to the file name without its extension. For
            // example, "/a/b/clip.mp4" gives "clip". This needs both a "/" and a "." in the path.
            name = projectVideo.getPath().substring(projectVideo.getPath().lastIndexOf("/") + 1, projectVideo.getPath().lastIndexOf("."));
        }
        editText.setText(name);
        editText.requestFocus(name.length());

        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is forced open 500 ms after the dialog is shown, not straight away.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 500);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns about the first forbidden string found; the typed text is left as it
                // is, and the OK handler checks it again.
                for (String item : StringFormatUtils.INVALID_FILE_CHARS) {
                    if (s.toString().contains(item)) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.special_characters, "[:*?<>|'/\\]"));
                        return;
                    }
                }
            }
        });


        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userName = editText.getText().toString();
                // Removes every space before the check, so "   " counts as empty and is rejected.
                if (userName == null || "".equals(userName.replaceAll(" ", ""))) {
                    ToastUtils.show(getContext(), getResources().getString(R.string.title_rename));
                    return;
                }
                // Compares against every row's stored name, including the project being renamed. A
                // match stops the rename with a "name exists" toast.
                for (ProjectVideo cameraVideo : adapter.getVideos()) {
                    if (userName.equals(cameraVideo.getName())) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.name_has_existed));
                        return;
                    }
                }

                for (String item : StringFormatUtils.INVALID_FILE_CHARS) {
                    if (userName.contains(item)) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.special_characters, "[:*?<>|'/\\]"));
                        return;
                    }
                }

                String path = projectVideo.getPath();
                // The file is renamed only when the new name differs from the stored one. A failed
                // rename keeps the dialog open and shows the special-characters toast with an
                // empty argument.
                if (!TextUtils.equals(userName, projectVideo.getName())) {
                    if (!renameVideo(path, userName, position)) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.special_characters, ""));
                        return;
                    }
                }
                // The keyboard is hidden before dismissing, because it was forced open through
                // toggleSoftInput.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
                // The whole list is refreshed after a rename, although the adapter row was already
                // updated in renameVideo.
                adapter.notifyDataSetChanged();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the scanner from the latest rename is disconnected; scanner stays null if no rename
        // ever succeeded.
        if (scanner != null) {
            scanner.disconnect();
        }
    }

    /**
     * True from the first onResume until onDetach. It keeps setUserVisibleHint from refreshing
     * before the fragment has resumed.
     */
    private boolean resumed;

    @Override
    public void onDetach() {
        super.onDetach();
        resumed = false;
    }

    public void refreshVideos() {
        // A null or empty list returns at once, so this method only ever switches from the
        // placeholder to the list, never back.
        if (CollectionUtils.isEmpty(videos)) {
           return;
        }
        if (adapter != null) {
            adapter.setVideos(videos);
            if (videos.size() > 0) {
                binding.rlNoData.setVisibility(View.INVISIBLE);
                binding.recycler.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A visibility change before the first resume, or with no placeholder view, skips the
            // refresh.
            if (!resumed) {
                return;
            }
            if (binding.rlNoData == null) {
                return;
            }

            refreshVideos();

        }
    }

    @Override public void onResume() {
        super.onResume();
        resumed = true;

    }

    public void selectAll() {
        // Must be called after onInitView, because adapter is created in initRecycler.
        adapter.selectAll();
    }

    public void clearSelection(boolean isShowLayout) {
        if (adapter != null) {
            adapter.clearSelection(isShowLayout);
        }

    }

    public List<ProjectVideo> getVideos() {
        return videos;
    }


    public int getVideoCount() {
        // Returns 0 until initRecycler has created the adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public void updateEmptyState() {
        // When the adapter is empty, shows the placeholder and clears selection with true. The
        // list is refreshed in every case; like selectAll, this needs the adapter to exist.
        if (adapter.getItemCount() == 0) {
            binding.rlNoData.setVisibility(View.VISIBLE);
            binding.recycler.setVisibility(View.GONE);
            adapter.clearSelection(true);
        }
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override public FragmentDraftOrWorkBinding createBinding(@NonNull LayoutInflater inflater) {
        return FragmentDraftOrWorkBinding.inflate(inflater,null,false);
    }
}
