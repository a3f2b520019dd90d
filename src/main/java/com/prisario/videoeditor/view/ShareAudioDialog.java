/*
 * Shows a bottom-sheet grid of apps that can receive audio files and hands the files to the app
 * the user picks. When the dialog is created, queryShareTargets asks the package manager for
 * activities that accept the MIME type with a single or multiple send action, and the results fill
 * a four-column AudioShareAdapter. The adapter calls back through ShareActionListener. Picking an
 * app goes to shareToTarget, which builds an explicit send intent carrying content URIs from
 * ContentUriResolver, launches it through a chooser and dismisses the dialog. The more action only
 * turns off the adapter's show-more state.
 */
package com.prisario.videoeditor.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisario.videoeditor.adapter.AudioShareAdapter;
import com.prisario.videoeditor.entity.OutPutAudio;
import com.prisario.videoeditor.utils.ContentUriResolver;

import java.util.ArrayList;
import java.util.List;

import photo.video.maker.music.slideshow.R;

public class ShareAudioDialog extends BottomSheetDialog implements AudioShareAdapter.ShareActionListener {
    private Context context;
    private AudioShareAdapter adapter;
    private ArrayList<String> paths;
    private String mimeType;
    private List<OutPutAudio> audioList;


    /**
     * Converts each path to a content URI in list order; a null or empty list yields an empty
     * list, never null, so the result can go straight into EXTRA_STREAM.
     */
    private ArrayList<Uri> toUris(List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        if ((paths == null) || (paths.size() == 0)) {
            return uris;
        }
        for (String str : paths) {
            uris.add(ContentUriResolver.toUri(context, str));
        }
        return uris;

    }

    @SuppressLint("WrongConstant")
    private List<ResolveInfo> queryShareTargets() {
        Intent intent = new Intent();
        // The action follows the path count: exactly one path gives ACTION_SEND, while zero or
        // several, including a null list, fall through to ACTION_SEND_MULTIPLE.
        int count = paths == null ? 0 : paths.size();
        intent.setType(mimeType);
        if (count == 1) {
            intent.setAction(Intent.ACTION_SEND);
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Flags of 0 apply no extra filtering, and CATEGORY_DEFAULT keeps only activities that
        // accept implicit intents.
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }


    @Override
    public void onAppSelected(String packageName, String activityName) {
        shareToTarget(packageName, activityName);
    }

    @Override
    public void onMoreClicked() {
        clearAdapterSelection();
    }

    public void shareToTarget(String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setType(mimeType);
        ComponentName comp = new ComponentName(packageName, activityName);
        intent.setComponent(comp);
        // When audioList is null, neither an action nor a stream extra is set, so the intent
        // carries only its type and component.
        if (audioList != null) {
            if (audioList.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, ContentUriResolver.toUri(context, paths.get(0)));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, toUris(paths));
            }
        }
        // The grant flags let the chosen app open the content URIs placed in EXTRA_STREAM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // NEW_TASK lets the launch work whether or not the dialog's context is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
        dismiss();
    }




    public void clearAdapterSelection() {
        adapter.setShowMore(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_layout);
        // Fills the window and clears the bottom-sheet container's background so that only the
        // layout's own background shows.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // The context must be stored before queryShareTargets runs, because the query and toUris
        // both read it.
        context = getContext();
        RecyclerView recyclerView = findViewById(R.id.share_cv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new AudioShareAdapter(context);
        adapter.addResolveInfos(this.queryShareTargets());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    protected ShareAudioDialog(Context context) {
        super(context);
    }

}
