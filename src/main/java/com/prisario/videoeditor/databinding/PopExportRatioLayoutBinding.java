/*
 * Binds an inflated export-settings popup layout to typed, final fields. The static bind method
 * looks up each required child by resource id under the given root, and the private constructor
 * stores them together with the root. If any lookup returns null, bind stops and throws a
 * NullPointerException naming that view's resource, so a caller either gets every field filled or
 * no binding at all.
 */
package com.prisario.videoeditor.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.prisario.videoeditor.view.seekbar.DialSeekbar;

import photo.video.maker.music.slideshow.R;

public final class PopExportRatioLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatImageView ivQuetion;

    @NonNull
    public final LinearLayoutCompat layoutContainer;

    @NonNull
    public final DialSeekbar rsbFrame;

    @NonNull
    public final DialSeekbar rsbResolution;

    @NonNull
    public final AppCompatTextView tvExportResolutionTip;

    @NonNull
    public final TextView tvTotalSize;

    private PopExportRatioLayoutBinding(
            @NonNull LinearLayoutCompat rootView,
            @NonNull AppCompatImageView ivQuetion,
            @NonNull LinearLayoutCompat layoutContainer, @NonNull DialSeekbar rsbFrame,
            @NonNull DialSeekbar rsbResolution, @NonNull AppCompatTextView tvExportResolutionTip,
            @NonNull TextView tvTotalSize) {
        this.rootView = rootView;
        this.ivQuetion = ivQuetion;
        this.layoutContainer = layoutContainer;
        this.rsbFrame = rsbFrame;
        this.rsbResolution = rsbResolution;
        this.tvExportResolutionTip = tvExportResolutionTip;
        this.tvTotalSize = tvTotalSize;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * rootView must be the layout's LinearLayoutCompat root, because it is cast to that type both
     * as layoutContainer and as the binding root. A root of any other type fails with
     * ClassCastException.
     */
    @NonNull
    public static PopExportRatioLayoutBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so after a break it names exactly the view that was
        // not found.
        int id;
        // The labelled block lets each failed lookup jump past the return, straight to the error
        // path below.
        missingId:
        {
            id = R.id.iv_quetion;
            AppCompatImageView ivQuetion = rootView.findViewById(id);
            if (ivQuetion == null) {
                break missingId;
            }

            // layoutContainer is the root itself rather than a looked-up child, so it needs no
            // null check.
            LinearLayoutCompat layoutContainer = (LinearLayoutCompat) rootView;

            id = R.id.rsb_frame;
            DialSeekbar rsbFrame = rootView.findViewById(id);
            if (rsbFrame == null) {
                break missingId;
            }

            id = R.id.rsb_resolution;
            DialSeekbar rsbResolution = rootView.findViewById(id);
            if (rsbResolution == null) {
                break missingId;
            }

            id = R.id.tv_export_resolution_tip;
            AppCompatTextView tvExportResolutionTip = rootView.findViewById(id);
            if (tvExportResolutionTip == null) {
                break missingId;
            }

            id = R.id.tv_total_size;
            TextView tvTotalSize = rootView.findViewById(id);
            if (tvTotalSize == null) {
                break missingId;
            }

            return new PopExportRatioLayoutBinding((LinearLayoutCompat) rootView, ivQuetion,
                    layoutContainer, rsbFrame, rsbResolution, tvExportResolutionTip, tvTotalSize);
        }
        // getResourceName turns the numeric id into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
