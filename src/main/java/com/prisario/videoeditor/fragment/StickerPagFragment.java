/*
 * Shows one sticker pack: an endlessly repeating preview animation, a four-column grid of the
 * pack's sticker files, and a download button. Tapping download opens a dialog and starts
 * DownloadManager. Each progress callback goes first to the dialog and then to this fragment,
 * which updates the button. After a successful download the archive is unzipped and loadContent
 * fills the grid from the pack's local folder. Tapping a sticker saves it to the sticker gallery
 * on the IO dispatcher and posts a StickerGalleryEvent. The fragment must be created with
 * arguments holding "param" (the pack) and may include "param1".
 */
package com.prisario.videoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import media.view.CollectionUtils;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.StickerGalleryEvent;
import com.prisario.videoeditor.adapter.StickerDownloadAdapter;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentStickerPagLayoutBinding;
import com.prisario.videoeditor.entity.StickerGifEntity;
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData;
import com.prisario.videoeditor.model.EditorConfigProvider;
import com.prisario.videoeditor.utils.ZipUtil;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.ProjectDataHelper;
import com.prisario.videoeditor.view.dialog.DownloadADDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import download.DownloadManager;

import v4.DownloadProgressListener;

public class StickerPagFragment extends ViewBindingFragment<FragmentStickerPagLayoutBinding> implements DownloadProgressListener {
    private StickerDownloadAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Read from the "param" argument in initViews. Its URL is the key for every DownloadManager
     * call here.
     */
    private StickerGifEntity entity;
    /**
     * The "param1" argument, passed unchanged to the download dialog's constructor and to its
     * updateImage call.
     */
    private Object extra;
    /**
     * Created on the first download tap and reused by later taps.
     */
    private DownloadADDialog dialog;

    private static void saveToGallery(String path) {
        // Stores the path with the same flag values (true, 0, false) that onStickerAdded posts in
        // its event, stamped with the current time.
        ProjectDataHelper.saveStickerGallery(new StickerGalleryData(path, true, 0, false, new Date()));
    }


    private void onStickerAdded(String stickerEntity) {
        // The save runs on the IO dispatcher tied to this fragment's lifecycle. The event below is
        // posted at once, without waiting for the save to finish.
        KotlinBridge.INSTANCE.launchWithLifecycle(this, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(),
                () -> saveToGallery(stickerEntity));
        AppBus.getInstance().post(new StickerGalleryEvent(stickerEntity, true, 0, false));
    }

    private void loadLocalFiles() {
        // Download state 3 lists the pack's local files. State 2 only subscribes this fragment to
        // further callbacks. Any other state leaves the grid as it is.
        int state = DownloadManager.getDownloadState(entity.getUrl());
        if (state == 3) {
            String path = entity.getLocalPath();
            // File.list returns null when the path is not a readable directory. A null or empty
            // result returns early and keeps the adapter's current paths.
            String[] files = new File(path).list();
            if (CollectionUtils.isNullOrEmpty(files)) {
                return;
            }
            List<String> lists = new ArrayList<>();
            for (String file : files) {
                // Builds full paths: a directory "packs/a" with a file "x.gif" becomes "packs/a" +
                // separator + "x.gif".
                lists.add(path + File.separator + file);
            }
            adapter.setPaths(lists);
        } else if (state == 2) {
            DownloadManager.registerListener(entity.getUrl(), this);
        }
    }

    @NonNull
    @Override
    public FragmentStickerPagLayoutBinding createBinding(@NonNull LayoutInflater inflater) {
        return FragmentStickerPagLayoutBinding.inflate(inflater);
    }

    protected void initViews() {
        // getArguments is not null-checked, so a missing arguments bundle throws here.
        entity = getArguments().getParcelable("param");
        extra = getArguments().get("param1");

        ((FragmentStickerPagLayoutBinding) binding).pagView.setPath(DownloadManager.getLocalPath(entity.getPreviewIcon()));
        ((FragmentStickerPagLayoutBinding) binding).pagView.setRepeatCount(-1);
        ((FragmentStickerPagLayoutBinding) binding).pagView.play();

        layoutManager = new GridLayoutManager(getContext(), 4);
        ((FragmentStickerPagLayoutBinding) binding).recyclerView.setLayoutManager(layoutManager);
        adapter = new StickerDownloadAdapter(getContext());
        ((FragmentStickerPagLayoutBinding) binding).recyclerView.setAdapter(adapter);
        ((FragmentStickerPagLayoutBinding) binding).recyclerView.setEmptyView(((FragmentStickerPagLayoutBinding) binding).emptyView);
        ((FragmentStickerPagLayoutBinding) binding).downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new DownloadADDialog((AppCompatActivity) requireActivity(), extra);
                }
                // The tag and image are set again on each tap, so a reused dialog always shows
                // this pack's URL.
                dialog.setDownloadTag(entity.getUrl());
                dialog.updateImage(extra, EditorConfigProvider.INSTANCE.getErrorImage(false, false, false));
                dialog.show();
                // Forward download progress to both the dialog and this fragment
                DownloadManager.startDownload(entity.getUrl(), new DownloadProgressListener() {
                    @Override
                    public void onDownloadProgress(String errorId, long bytesRead, long contentLength) {
                        dialog.onDownloadProgress(errorId, bytesRead, contentLength);
                        StickerPagFragment.this.onDownloadProgress(errorId, bytesRead, contentLength);
                    }

                    @Override
                    public void onDownloadStart(String errorId) {
                        dialog.onDownloadStart(errorId);
                        StickerPagFragment.this.onDownloadStart(errorId);
                    }

                    @Override
                    public void onDownloadEnd(String errorId, int errorCode) {
                        dialog.onDownloadEnd(errorId, errorCode);
                        StickerPagFragment.this.onDownloadEnd(errorId, errorCode);
                    }
                });

            }
        });
        // Sticker taps receive a path string, which goes straight to onStickerAdded.
        adapter.setClickListener(this::onStickerAdded);

    }

    public void loadContent() {
        // When the check reports the entity as null or empty, loading waits until the fragment is
        // resumed. Otherwise the files are read immediately.
        if (CollectionUtils.isNullOrEmpty(entity)) {
            KotlinBridge.INSTANCE.runWhenResumed(this, () -> loadLocalFiles());
        } else {
            loadLocalFiles();
        }
    }

    @Override
    public void onDownloadProgress(String id, long progress, long total) {
        // Every callback checks binding first, because a download can report after the view is
        // gone. The percent is computed in float: 512 of 2048 bytes gives 25.0.
        if (binding != null) {
            ((FragmentStickerPagLayoutBinding) binding).downloadButton.setState(2);
            ((FragmentStickerPagLayoutBinding) binding).downloadButton.setProgress((float) (progress * 100) / total);
        }
    }

    @Override
    public void onDownloadStart(String id) {
        if (binding != null) {
            ((FragmentStickerPagLayoutBinding) binding).downloadButton.setState(2);
            ((FragmentStickerPagLayoutBinding) binding).downloadButton.setProgress(0);
        }
    }

    @Override
    public void onDownloadEnd(String id, int state) {
        // On state 0 the downloaded archive is unzipped into the "gif" folder under the download
        // directory. An unzip failure is only printed, and the button still moves to state 3 and
        // the grid reloads. Any other end state resets the button to state 0.
        if (state == 0) {
            try {
                ZipUtil.unzip(DownloadManager.getDownloadFile(entity.getUrl()),
                        DownloadManager.downloadDir + File.separator + "gif");
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
            if (binding != null) {
                ((FragmentStickerPagLayoutBinding) binding).downloadButton.setState(3);
            }
            loadContent();
        } else {
            if (binding != null) {
                ((FragmentStickerPagLayoutBinding) binding).downloadButton.setState(0);
            }


        }

    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        initViews();
    }
}
