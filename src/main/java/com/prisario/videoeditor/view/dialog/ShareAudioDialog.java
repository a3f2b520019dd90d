/*
 * Bottom sheet that lists the apps able to receive the selected file and sends it to the one the
 * user picks. The caller sets the file through selectAudio, and optionally the MIME type, before
 * the content view is built. Building it queries the package manager with a send intent of that
 * type, fills a four-column grid adapter and dismisses at once if nothing was selected. When the
 * adapter reports a chosen app, shareToComponent addresses a send intent carrying the file's
 * content URI to that activity, wraps it in a chooser, then dismisses.
 */
package com.prisario.videoeditor.view.dialog;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.videoeditor.adapter.AudioShareAdapter;
import com.prisario.videoeditor.databinding.DialogShareLayoutBinding;
import com.prisario.videoeditor.entity.OutPutAudio;
import com.prisario.videoeditor.utils.ContentUriResolver;

import java.util.ArrayList;
import java.util.List;

import photo.video.maker.music.slideshow.R;

public class ShareAudioDialog extends LibraryBottomSheetDialogFragment implements AudioShareAdapter.ShareActionListener {

    private DialogShareLayoutBinding binding;
    private AudioShareAdapter audioAdapter;
    /**
     * Used for both the query and the share intent, so it decides which apps are listed; callers
     * change it with setMimeType before the sheet is shown.
     */
    private String mimeType = "image/*";
    private final ArrayList<String> filePaths = new ArrayList<>();
    private List<OutPutAudio> selectedAudios;

    /**
     * Converts each file path to a content URI for EXTRA_STREAM; null or empty input gives an
     * empty list.
     */
    private ArrayList<Uri> toContentUris(List<String> paths) {
        ArrayList<Uri> uriList = new ArrayList<>();
        if (paths == null || paths.size() == 0) {
            return uriList;
        }

        for (String path : paths) {
            uriList.add(ContentUriResolver.getUri(activity, path));
        }
        return uriList;
    }

    @SuppressLint({"WrongConstant"})
    private List<ResolveInfo> queryShareTargets() {
        Intent intent = new Intent();
        int fileNum = filePaths != null ? filePaths.size() : 0;
        intent.setType(mimeType);
        // One file queries apps handling ACTION_SEND; zero or several files query
        // ACTION_SEND_MULTIPLE instead.
        if (fileNum == 1) {
            intent.setAction(Intent.ACTION_SEND);
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = activity.getPackageManager();
        // Each result is one activity that can receive the intent; the adapter turns them into the
        // grid items.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
        return resInfos;
    }

    @Override
    public void onAppSelected(String packageName, String activityName) {
        shareToComponent(packageName, activityName);
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogShareLayoutBinding.inflate(getLayoutInflater());
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        binding.recyclerView.setLayoutManager(layoutManager);

        audioAdapter = new AudioShareAdapter(activity);
        audioAdapter.addResolveInfos(queryShareTargets());

        binding.recyclerView.setAdapter(audioAdapter);
        audioAdapter.setListener(this);
        // The inflated view is still returned here; this only closes the sheet when selectAudio
        // was never called.
        if (selectedAudios == null || selectedAudios.isEmpty()) {
            dismiss();
        }
        return binding.getRoot();
    }

    @Override
    public void onMoreClicked() {
        resetSelection();
    }

    public void selectAudio(OutPutAudio videoItem) {
        // Replaces any earlier selection, so after this call both lists hold exactly one entry.
        if (selectedAudios == null) {
            selectedAudios = new ArrayList<>();
        } else {
            selectedAudios.clear();
        }
        selectedAudios.add(videoItem);
        filePaths.clear();
        filePaths.add(videoItem.getPath());
    }

    public void setMimeType(String type) {
        mimeType = type;
    }

    public void shareToComponent(String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setType(mimeType);
        ComponentName comp = new ComponentName(packageName, activityName);
        intent.setComponent(comp);
        if (selectedAudios != null) {
            // The action follows the selection size; selectAudio always leaves one entry, so a
            // single URI built from the first path is sent.
            if (selectedAudios.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, ContentUriResolver.getUri(activity, filePaths.get(0)));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, toContentUris(filePaths));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiving app read and write the shared content URI without holding storage
            // permissions of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        (activity).startActivity(Intent.createChooser(intent, "分享"));

        dismiss();
    }

    public void resetSelection() {
        audioAdapter.setShowMore(false);
    }

    @Override
    public int getWindowFlags() {
        // Returns the white_90 color value rather than flags; getBackgroundDrawable below uses it
        // as the sheet background color.
        return ResourcesCompat.getColor(getResources(), R.color.white_90, null);
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(this.getWindowFlags());
    }
}
