/*
 * Keeps typed references to the views of the activity_main layout so callers reach them without
 * repeated id lookups. Either inflate overload builds the view tree and passes it to bind. bind
 * looks up every required child by id in a fixed order, wraps the view found under functions1 in
 * its own binding, and only then calls the private constructor. If any lookup returns null, bind
 * throws a NullPointerException naming the first missing id, so a returned binding never holds a
 * null field. The root is not looked up but cast to TranslucentBarFrameLayout and exposed through
 * getRoot.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.AppWallView;
import com.prisario.videoeditor.view.ImageView.SquareAngleImageView;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import photo.video.maker.music.slideshow.R;

/**
 * Every public field is final and set once in the constructor, so a binding stays tied to the one
 * view tree it was built from; inflating again yields a new binding rather than updating this one.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot, whose return type is narrowed to
     * TranslucentBarFrameLayout so callers need no cast.
     */
    @NonNull
    private final TranslucentBarFrameLayout rootView;

    @NonNull
    public final FrameLayout create;

    @NonNull
    public final TextView createNow;

    @NonNull
    public final FrameLayout flGiftLayout;

    /**
     * Holds a nested binding rather than a raw view; bind builds it from the view found under
     * R.id.functions1, and the included layout's children are reached through it.
     */
    @NonNull
    public final MainFunction1Binding functions1;

    @NonNull
    public final AppWallView giftLayout;

    @NonNull
    public final AppCompatImageView ivBanner;

    @NonNull
    public final ImageView draftBg;

    /**
     * The three draft icons and the three draft duration texts are separate fields, not arrays, so
     * code that walks the draft slots by index has to pick the matching field for slot 1, 2 or 3
     * itself.
     */
    @NonNull
    public final SquareAngleImageView ivDrafts1Icon;

    @NonNull
    public final SquareAngleImageView ivDrafts2Icon;

    @NonNull
    public final SquareAngleImageView ivDrafts3Icon;

    @NonNull
    public final AppCompatImageView ivSetting;

    @NonNull
    public final ImageView slideshowIcon;

    @NonNull
    public final ImageView videoMakerIcon;

    /**
     * A ConstraintLayout Group draws nothing itself; visibility set on it is applied to the views
     * it references, and those references are listed in the layout resource rather than here.
     */
    @NonNull
    public final Group layoutDrafts;

    @NonNull
    public final AppCompatImageView llEdit;

    /**
     * Typed only as View, so bind accepts any view class under this id and callers get no subclass
     * methods without a cast; spaceTools is typed the same way.
     */
    @NonNull
    public final View llMyDrafts;

    @NonNull
    public final AppCompatImageView llSlideshow;

    @NonNull
    public final ConstraintLayout mainConstraint;

    @NonNull
    public final Space mainSpace5;

    @NonNull
    public final TextView noVideoTip;

    @NonNull
    public final TextView slideshowLabel;

    @NonNull
    public final View spaceTools;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvDrafts1Duration;

    @NonNull
    public final TextView tvDrafts2Duration;

    @NonNull
    public final TextView tvDrafts3Duration;

    @NonNull
    public final TextView myStudio;

    @NonNull
    public final TextView tools;

    @NonNull
    public final TextView videoMakerLabel;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null. Many parameters share a type, such as TextView, so the argument order at the call in
     * bind must match this list exactly; a swap would still compile and silently bind the wrong
     * view.
     */
    private ActivityMainBinding(@NonNull TranslucentBarFrameLayout rootView,
            @NonNull FrameLayout create, @NonNull TextView createNow,
            @NonNull FrameLayout flGiftLayout, @NonNull MainFunction1Binding functions1,
            @NonNull AppWallView giftLayout,
            @NonNull AppCompatImageView ivBanner, @NonNull ImageView draftBg,
            @NonNull SquareAngleImageView ivDrafts1Icon, @NonNull SquareAngleImageView ivDrafts2Icon,
            @NonNull SquareAngleImageView ivDrafts3Icon, @NonNull AppCompatImageView ivSetting,
            @NonNull ImageView slideshowIcon, @NonNull ImageView videoMakerIcon,
            @NonNull Group layoutDrafts, @NonNull AppCompatImageView llEdit, @NonNull View llMyDrafts,
            @NonNull AppCompatImageView llSlideshow, @NonNull ConstraintLayout mainConstraint,
            @NonNull Space mainSpace5, @NonNull TextView noVideoTip,
            @NonNull TextView slideshowLabel, @NonNull View spaceTools,
            @NonNull Toolbar toolbar,
            @NonNull TextView tvDrafts1Duration, @NonNull TextView tvDrafts2Duration,
            @NonNull TextView tvDrafts3Duration, @NonNull TextView myStudio, @NonNull TextView tools,
            @NonNull TextView videoMakerLabel) {
        this.rootView = rootView;
        this.create = create;
        this.createNow = createNow;
        this.flGiftLayout = flGiftLayout;
        this.functions1 = functions1;
        this.giftLayout = giftLayout;
        this.ivBanner = ivBanner;
        this.draftBg = draftBg;
        this.ivDrafts1Icon = ivDrafts1Icon;
        this.ivDrafts2Icon = ivDrafts2Icon;
        this.ivDrafts3Icon = ivDrafts3Icon;
        this.ivSetting = ivSetting;
        this.slideshowIcon = slideshowIcon;
        this.videoMakerIcon = videoMakerIcon;
        this.layoutDrafts = layoutDrafts;
        this.llEdit = llEdit;
        this.llMyDrafts = llMyDrafts;
        this.llSlideshow = llSlideshow;
        this.mainConstraint = mainConstraint;
        this.mainSpace5 = mainSpace5;
        this.noVideoTip = noVideoTip;
        this.slideshowLabel = slideshowLabel;
        this.spaceTools = spaceTools;
        this.toolbar = toolbar;
        this.tvDrafts1Duration = tvDrafts1Duration;
        this.tvDrafts2Duration = tvDrafts2Duration;
        this.tvDrafts3Duration = tvDrafts3Duration;
        this.myStudio = myStudio;
        this.tools = tools;
        this.videoMakerLabel = videoMakerLabel;
    }

    @Override
    @NonNull
    public TranslucentBarFrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and nothing is
     * attached; the caller must place getRoot itself, for example as the activity's content view.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachment off lets the inflater build layout params for the root
        // from parent while leaving attachment to the explicit addView below. When attachToParent
        // is true, parent must be non-null, or addView fails with a NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end in bind, so a layout lacking any required id fails right after
        // inflation rather than on first use of a field.
        return bind(root);
    }

    /**
     * Also works on a view tree inflated elsewhere, provided every required id is found below the
     * root and the root is a TranslucentBarFrameLayout.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // id is set before each search so that, on break, it still holds the id that was not
        // found. The searches run in the order below: if both create and toolbar are missing, the
        // break at create ends the block and only create is named in the error.
        missingId: {
            id = R.id.create;
            // findChildViewById searches below the root and returns null when no view has the id.
            // Its generic result is cast to the declared type on assignment, so a view of another
            // class under this id fails with a ClassCastException instead of reaching the break.
            FrameLayout create = ViewBindings.findChildViewById(rootView, id);
            if (create == null) {
                break missingId;
            }

            id = R.id.create_now;
            TextView createNow = ViewBindings.findChildViewById(rootView, id);
            if (createNow == null) {
                break missingId;
            }

            id = R.id.fl_gift_layout;
            FrameLayout flGiftLayout = ViewBindings.findChildViewById(rootView, id);
            if (flGiftLayout == null) {
                break missingId;
            }

            id = R.id.functions1;
            // Typed as plain View because it is only handed to MainFunction1Binding.bind; the
            // constructor receives the resulting binding, not this view.
            View functions1 = ViewBindings.findChildViewById(rootView, id);
            if (functions1 == null) {
                break missingId;
            }
            // Runs in the middle of the lookup chain, so if this call throws, bind stops before
            // later ids such as gift_layout are checked.
            MainFunction1Binding binding_functions1 = MainFunction1Binding.bind(functions1);

            id = R.id.gift_layout;
            AppWallView giftLayout = ViewBindings.findChildViewById(rootView, id);
            if (giftLayout == null) {
                break missingId;
            }

            id = R.id.iv_banner;
            AppCompatImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivBanner == null) {
                break missingId;
            }

            id = R.id.iv_draft_bg;
            ImageView draftBg = ViewBindings.findChildViewById(rootView, id);
            if (draftBg == null) {
                break missingId;
            }

            id = R.id.iv_drafts1_icon;
            SquareAngleImageView ivDrafts1Icon = ViewBindings.findChildViewById(rootView, id);
            if (ivDrafts1Icon == null) {
                break missingId;
            }

            id = R.id.iv_drafts2_icon;
            SquareAngleImageView ivDrafts2Icon = ViewBindings.findChildViewById(rootView, id);
            if (ivDrafts2Icon == null) {
                break missingId;
            }

            id = R.id.iv_drafts3_icon;
            SquareAngleImageView ivDrafts3Icon = ViewBindings.findChildViewById(rootView, id);
            if (ivDrafts3Icon == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.iv_slideshow_icon;
            ImageView slideshowIcon = ViewBindings.findChildViewById(rootView, id);
            if (slideshowIcon == null) {
                break missingId;
            }

            id = R.id.iv_video_maker_icon;
            ImageView videoMakerIcon = ViewBindings.findChildViewById(rootView, id);
            if (videoMakerIcon == null) {
                break missingId;
            }

            id = R.id.layout_drafts;
            Group layoutDrafts = ViewBindings.findChildViewById(rootView, id);
            if (layoutDrafts == null) {
                break missingId;
            }

            id = R.id.ll_edit;
            AppCompatImageView llEdit = ViewBindings.findChildViewById(rootView, id);
            if (llEdit == null) {
                break missingId;
            }

            id = R.id.ll_my_drafts;
            View llMyDrafts = ViewBindings.findChildViewById(rootView, id);
            if (llMyDrafts == null) {
                break missingId;
            }

            id = R.id.ll_slideshow;
            AppCompatImageView llSlideshow = ViewBindings.findChildViewById(rootView, id);
            if (llSlideshow == null) {
                break missingId;
            }

            id = R.id.main_constraint;
            ConstraintLayout mainConstraint = ViewBindings.findChildViewById(rootView, id);
            if (mainConstraint == null) {
                break missingId;
            }

            id = R.id.main_space_5;
            Space mainSpace5 = ViewBindings.findChildViewById(rootView, id);
            if (mainSpace5 == null) {
                break missingId;
            }

            id = R.id.no_video_tip;
            TextView noVideoTip = ViewBindings.findChildViewById(rootView, id);
            if (noVideoTip == null) {
                break missingId;
            }

            id = R.id.slideshow_label;
            TextView slideshowLabel = ViewBindings.findChildViewById(rootView, id);
            if (slideshowLabel == null) {
                break missingId;
            }

            id = R.id.space_tools;
            View spaceTools = ViewBindings.findChildViewById(rootView, id);
            if (spaceTools == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_drafts1_duration;
            TextView tvDrafts1Duration = ViewBindings.findChildViewById(rootView, id);
            if (tvDrafts1Duration == null) {
                break missingId;
            }

            id = R.id.tv_drafts2_duration;
            TextView tvDrafts2Duration = ViewBindings.findChildViewById(rootView, id);
            if (tvDrafts2Duration == null) {
                break missingId;
            }

            id = R.id.tv_drafts3_duration;
            TextView tvDrafts3Duration = ViewBindings.findChildViewById(rootView, id);
            if (tvDrafts3Duration == null) {
                break missingId;
            }

            id = R.id.tv_my_studio;
            TextView myStudio = ViewBindings.findChildViewById(rootView, id);
            if (myStudio == null) {
                break missingId;
            }

            id = R.id.tv_tools;
            TextView tools = ViewBindings.findChildViewById(rootView, id);
            if (tools == null) {
                break missingId;
            }

            id = R.id.video_maker_label;
            TextView videoMakerLabel = ViewBindings.findChildViewById(rootView, id);
            if (videoMakerLabel == null) {
                break missingId;
            }

            // The root is cast only here, after every lookup has succeeded, so a missing child is
            // reported before a wrong root class; a root that is not a TranslucentBarFrameLayout
            // throws a ClassCastException at this point.
            return new ActivityMainBinding((TranslucentBarFrameLayout) rootView, create, createNow,
                    flGiftLayout, binding_functions1, giftLayout, ivBanner, draftBg, ivDrafts1Icon,
                    ivDrafts2Icon, ivDrafts3Icon, ivSetting, slideshowIcon, videoMakerIcon, layoutDrafts,
                    llEdit, llMyDrafts, llSlideshow, mainConstraint, mainSpace5, noVideoTip,
                    slideshowLabel, spaceTools, toolbar, tvDrafts1Duration, tvDrafts2Duration,
                    tvDrafts3Duration, myStudio, tools, videoMakerLabel);
        }
        // Reached only through a break. getResourceName turns the int id into its full resource
        // name (package, type and entry), so the message names the view as the layout declares it
        // rather than as a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
