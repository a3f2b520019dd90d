/*
 * Binds the activity_multi_music_layout layout, whose root is a ConstraintLayout. inflate builds
 * the tree and hands it to bind, which finds each required child by id in a fixed order and stops
 * at the first one missing with a NullPointerException naming it. The root itself is stored twice,
 * as the private rootView returned by getRoot and as the public rootLayout field, both taken from
 * the same object. Only after every lookup succeeds does the private constructor store the views.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.recyclerview.MyPlayPreviewView;

import photo.video.maker.music.slideshow.R;

public final class ActivityMultiMusicLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView addButton;

    @NonNull
    public final CustomToolbarLayout customToolbarLayout;

    @NonNull
    public final LinearLayoutCompat llMusic;

    @NonNull
    public final MyPlayPreviewView mPreview;

    @NonNull
    public final MediaPreviewView multimusicMediaPreview;

    @NonNull
    public final AppCompatImageView musicIcon;

    @NonNull
    public final AppCompatImageView previewPlay;

    @NonNull
    public final RelativeLayout rlVideo;

    /**
     * Refers to the same object as rootView, since bind fills both from the root; it offers the
     * root as a public field alongside getRoot.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView timeLineMusic;

    @NonNull
    public final TextView tvMusicDuration;

    @NonNull
    public final TextView tvMusicName;

    /**
     * Private and reached only from bind. rootView and rootLayout receive the same object, and the
     * argument order at the call in bind must match this list, since several parameters share a
     * type.
     */
    private ActivityMultiMusicLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView addButton, @NonNull CustomToolbarLayout customToolbarLayout,
            @NonNull LinearLayoutCompat llMusic, @NonNull MyPlayPreviewView mPreview,
            @NonNull MediaPreviewView multimusicMediaPreview, @NonNull AppCompatImageView musicIcon,
            @NonNull AppCompatImageView previewPlay, @NonNull RelativeLayout rlVideo,
            @NonNull ConstraintLayout rootLayout, @NonNull AppCompatImageView timeLineMusic,
            @NonNull TextView tvMusicDuration, @NonNull TextView tvMusicName) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.customToolbarLayout = customToolbarLayout;
        this.llMusic = llMusic;
        this.mPreview = mPreview;
        this.multimusicMediaPreview = multimusicMediaPreview;
        this.musicIcon = musicIcon;
        this.previewPlay = previewPlay;
        this.rlVideo = rlVideo;
        this.rootLayout = rootLayout;
        this.timeLineMusic = timeLineMusic;
        this.tvMusicDuration = tvMusicDuration;
        this.tvMusicName = tvMusicName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMultiMusicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMultiMusicLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because the root is added with
        // addView after inflating with attachment off.
        View root = inflater.inflate(R.layout.activity_multi_music_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMultiMusicLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            // The field is named addButton but the id is add_btn, so a search of the layout for
            // addButton will not find this view.
            id = R.id.add_btn;
            AppCompatImageView addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.custom_toolbar_layout;
            CustomToolbarLayout customToolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (customToolbarLayout == null) {
                break missingId;
            }

            id = R.id.ll_music;
            LinearLayoutCompat llMusic = ViewBindings.findChildViewById(rootView, id);
            if (llMusic == null) {
                break missingId;
            }

            // If none of the earlier ids is missing and both mPreview and rl_video are, id is left
            // as R.id.mPreview and only that view is named in the error.
            id = R.id.mPreview;
            MyPlayPreviewView mPreview = ViewBindings.findChildViewById(rootView, id);
            if (mPreview == null) {
                break missingId;
            }

            id = R.id.multimusic_media_preview;
            MediaPreviewView multimusicMediaPreview = ViewBindings.findChildViewById(rootView, id);
            if (multimusicMediaPreview == null) {
                break missingId;
            }

            id = R.id.music_icon;
            AppCompatImageView musicIcon = ViewBindings.findChildViewById(rootView, id);
            if (musicIcon == null) {
                break missingId;
            }

            id = R.id.preview_play;
            AppCompatImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
            if (previewPlay == null) {
                break missingId;
            }

            id = R.id.rl_video;
            RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
            if (rlVideo == null) {
                break missingId;
            }

            // Taken from rootView itself instead of a lookup, because findChildViewById searches
            // only the root's descendants. Since the cast sits in the middle of the chain, a root
            // that is not a ConstraintLayout throws a ClassCastException here, after rl_video is
            // found but before time_line_music is searched.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.time_line_music;
            AppCompatImageView timeLineMusic = ViewBindings.findChildViewById(rootView, id);
            if (timeLineMusic == null) {
                break missingId;
            }

            id = R.id.tv_music_duration;
            TextView tvMusicDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicDuration == null) {
                break missingId;
            }

            id = R.id.tv_music_name;
            TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicName == null) {
                break missingId;
            }

            // The second cast of rootView cannot fail here, because the cast for rootLayout has
            // already succeeded on the same object.
            return new ActivityMultiMusicLayoutBinding((ConstraintLayout) rootView, addButton,
                    customToolbarLayout, llMusic, mPreview, multimusicMediaPreview, musicIcon,
                    previewPlay, rlVideo, rootLayout, timeLineMusic, tvMusicDuration, tvMusicName);
        }
        // id still holds the id whose lookup broke out of the block; getResourceName turns it into
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
