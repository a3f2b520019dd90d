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
 * Holds the root and every child view of the activity_main layout, found once by id so callers
 * read fields instead of repeating lookups. Every field is set by bind and never null after
 * construction.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final TranslucentBarFrameLayout rootView;

    @NonNull
    public final FrameLayout create;

    @NonNull
    public final TextView createNow;

    @NonNull
    public final FrameLayout flGiftLayout;

    /**
     * This is a nested binding, not a view: the included layout found under the functions1 id is
     * bound through MainFunction1Binding.bind, so its own children are reached through it.
     */
    @NonNull
    public final MainFunction1Binding functions1;

    @NonNull
    public final AppWallView giftLayout;

    @NonNull
    public final AppCompatImageView banner;

    @NonNull
    public final ImageView draftBg;

    @NonNull
    public final SquareAngleImageView drafts1Icon;

    @NonNull
    public final SquareAngleImageView drafts2Icon;

    @NonNull
    public final SquareAngleImageView drafts3Icon;

    @NonNull
    public final AppCompatImageView setting;

    @NonNull
    public final ImageView slideshowIcon;

    @NonNull
    public final ImageView videoMakerIcon;

    @NonNull
    public final Group layoutDrafts;

    @NonNull
    public final AppCompatImageView edit;

    @NonNull
    public final View myDrafts;

    @NonNull
    public final AppCompatImageView slideshow;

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
    public final TextView drafts1Duration;

    @NonNull
    public final TextView drafts2Duration;

    @NonNull
    public final TextView drafts3Duration;

    @NonNull
    public final TextView myStudio;

    @NonNull
    public final TextView tools;

    @NonNull
    public final TextView videoMakerLabel;

    /**
     * Private so the only way in is bind, which has already checked every view exists; each
     * argument maps one-to-one onto the field of the same name.
     */
    private ActivityMainBinding(@NonNull TranslucentBarFrameLayout rootView,
            @NonNull FrameLayout create, @NonNull TextView createNow,
            @NonNull FrameLayout flGiftLayout, @NonNull MainFunction1Binding functions1,
            @NonNull AppWallView giftLayout,
            @NonNull AppCompatImageView banner, @NonNull ImageView draftBg,
            @NonNull SquareAngleImageView drafts1Icon, @NonNull SquareAngleImageView drafts2Icon,
            @NonNull SquareAngleImageView drafts3Icon, @NonNull AppCompatImageView setting,
            @NonNull ImageView slideshowIcon, @NonNull ImageView videoMakerIcon,
            @NonNull Group layoutDrafts, @NonNull AppCompatImageView edit, @NonNull View myDrafts,
            @NonNull AppCompatImageView slideshow, @NonNull ConstraintLayout mainConstraint,
            @NonNull Space mainSpace5, @NonNull TextView noVideoTip,
            @NonNull TextView slideshowLabel, @NonNull View spaceTools,
            @NonNull Toolbar toolbar,
            @NonNull TextView drafts1Duration, @NonNull TextView drafts2Duration,
            @NonNull TextView drafts3Duration, @NonNull TextView myStudio, @NonNull TextView tools,
            @NonNull TextView videoMakerLabel) {
        this.rootView = rootView;
        this.create = create;
        this.createNow = createNow;
        this.flGiftLayout = flGiftLayout;
        this.functions1 = functions1;
        this.giftLayout = giftLayout;
        this.banner = banner;
        this.draftBg = draftBg;
        this.drafts1Icon = drafts1Icon;
        this.drafts2Icon = drafts2Icon;
        this.drafts3Icon = drafts3Icon;
        this.setting = setting;
        this.slideshowIcon = slideshowIcon;
        this.videoMakerIcon = videoMakerIcon;
        this.layoutDrafts = layoutDrafts;
        this.edit = edit;
        this.myDrafts = myDrafts;
        this.slideshow = slideshow;
        this.mainConstraint = mainConstraint;
        this.mainSpace5 = mainSpace5;
        this.noVideoTip = noVideoTip;
        this.slideshowLabel = slideshowLabel;
        this.spaceTools = spaceTools;
        this.toolbar = toolbar;
        this.drafts1Duration = drafts1Duration;
        this.drafts2Duration = drafts2Duration;
        this.drafts3Duration = drafts3Duration;
        this.myStudio = myStudio;
        this.tools = tools;
        this.videoMakerLabel = videoMakerLabel;
    }

    /**
     * Returns the layout's outermost view, which bind cast to TranslucentBarFrameLayout, so the
     * layout root must keep that type.
     */
    @Override
    @NonNull
    public TranslucentBarFrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and the caller
     * must add it somewhere, usually with setContentView.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout params are resolved against it, but attachment
        // is left to the next step so the inflated root itself, not the parent, is what gets
        // bound.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws a
        // NullPointerException despite the Nullable annotation.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child under rootView in a fixed order and builds the binding; the
     * first one missing stops the search, so only that id is reported even if several are absent.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // The labeled block lets every failed lookup jump straight to the error below with id
        // still holding the id that failed; the return inside is the only way out of the block on
        // success.
        missingId: {
            id = R.ViewIds.create;
            FrameLayout create = ViewBindings.findChildViewById(rootView, id);
            if (create == null) {
                break missingId;
            }

            id = R.ViewIds.create_now;
            TextView createNow = ViewBindings.findChildViewById(rootView, id);
            if (createNow == null) {
                break missingId;
            }

            id = R.ViewIds.fl_gift_layout;
            FrameLayout flGiftLayout = ViewBindings.findChildViewById(rootView, id);
            if (flGiftLayout == null) {
                break missingId;
            }

            id = R.ViewIds.functions1;
            View functions1 = ViewBindings.findChildViewById(rootView, id);
            if (functions1 == null) {
                break missingId;
            }
            // Binding the included layout here means a child missing inside it throws from
            // MainFunction1Binding.bind, before any lookup after this one runs.
            MainFunction1Binding binding_functions1 = MainFunction1Binding.bind(functions1);

            id = R.ViewIds.gift_layout;
            AppWallView giftLayout = ViewBindings.findChildViewById(rootView, id);
            if (giftLayout == null) {
                break missingId;
            }

            id = R.ViewIds.iv_banner;
            AppCompatImageView banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = R.ViewIds.iv_draft_bg;
            ImageView draftBg = ViewBindings.findChildViewById(rootView, id);
            if (draftBg == null) {
                break missingId;
            }

            id = R.ViewIds.iv_drafts1_icon;
            SquareAngleImageView drafts1Icon = ViewBindings.findChildViewById(rootView, id);
            if (drafts1Icon == null) {
                break missingId;
            }

            id = R.ViewIds.iv_drafts2_icon;
            SquareAngleImageView drafts2Icon = ViewBindings.findChildViewById(rootView, id);
            if (drafts2Icon == null) {
                break missingId;
            }

            id = R.ViewIds.iv_drafts3_icon;
            SquareAngleImageView drafts3Icon = ViewBindings.findChildViewById(rootView, id);
            if (drafts3Icon == null) {
                break missingId;
            }

            id = R.ViewIds.iv_setting;
            AppCompatImageView setting = ViewBindings.findChildViewById(rootView, id);
            if (setting == null) {
                break missingId;
            }

            id = R.ViewIds.iv_slideshow_icon;
            ImageView slideshowIcon = ViewBindings.findChildViewById(rootView, id);
            if (slideshowIcon == null) {
                break missingId;
            }

            id = R.ViewIds.iv_video_maker_icon;
            ImageView videoMakerIcon = ViewBindings.findChildViewById(rootView, id);
            if (videoMakerIcon == null) {
                break missingId;
            }

            id = R.ViewIds.layout_drafts;
            Group layoutDrafts = ViewBindings.findChildViewById(rootView, id);
            if (layoutDrafts == null) {
                break missingId;
            }

            id = R.ViewIds.ll_edit;
            AppCompatImageView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = R.ViewIds.ll_my_drafts;
            View myDrafts = ViewBindings.findChildViewById(rootView, id);
            if (myDrafts == null) {
                break missingId;
            }

            id = R.ViewIds.ll_slideshow;
            AppCompatImageView slideshow = ViewBindings.findChildViewById(rootView, id);
            if (slideshow == null) {
                break missingId;
            }

            id = R.ViewIds.main_constraint;
            ConstraintLayout mainConstraint = ViewBindings.findChildViewById(rootView, id);
            if (mainConstraint == null) {
                break missingId;
            }

            id = R.ViewIds.main_space_5;
            Space mainSpace5 = ViewBindings.findChildViewById(rootView, id);
            if (mainSpace5 == null) {
                break missingId;
            }

            id = R.ViewIds.no_video_tip;
            TextView noVideoTip = ViewBindings.findChildViewById(rootView, id);
            if (noVideoTip == null) {
                break missingId;
            }

            id = R.ViewIds.slideshow_label;
            TextView slideshowLabel = ViewBindings.findChildViewById(rootView, id);
            if (slideshowLabel == null) {
                break missingId;
            }

            id = R.ViewIds.space_tools;
            View spaceTools = ViewBindings.findChildViewById(rootView, id);
            if (spaceTools == null) {
                break missingId;
            }

            id = R.ViewIds.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.ViewIds.tv_drafts1_duration;
            TextView drafts1Duration = ViewBindings.findChildViewById(rootView, id);
            if (drafts1Duration == null) {
                break missingId;
            }

            id = R.ViewIds.tv_drafts2_duration;
            TextView drafts2Duration = ViewBindings.findChildViewById(rootView, id);
            if (drafts2Duration == null) {
                break missingId;
            }

            id = R.ViewIds.tv_drafts3_duration;
            TextView drafts3Duration = ViewBindings.findChildViewById(rootView, id);
            if (drafts3Duration == null) {
                break missingId;
            }

            id = R.ViewIds.tv_my_studio;
            TextView myStudio = ViewBindings.findChildViewById(rootView, id);
            if (myStudio == null) {
                break missingId;
            }

            id = R.ViewIds.tv_tools;
            TextView tools = ViewBindings.findChildViewById(rootView, id);
            if (tools == null) {
                break missingId;
            }

            id = R.ViewIds.video_maker_label;
            TextView videoMakerLabel = ViewBindings.findChildViewById(rootView, id);
            if (videoMakerLabel == null) {
                break missingId;
            }

            // The cast assumes rootView is the layout root; passing any other view type fails here
            // with a ClassCastException rather than the missing-view error.
            return new ActivityMainBinding((TranslucentBarFrameLayout) rootView, create, createNow,
                    flGiftLayout, binding_functions1, giftLayout, banner, draftBg, drafts1Icon,
                    drafts2Icon, drafts3Icon, setting, slideshowIcon, videoMakerIcon, layoutDrafts,
                    edit, myDrafts, slideshow, mainConstraint, mainSpace5, noVideoTip,
                    slideshowLabel, spaceTools, toolbar, drafts1Duration, drafts2Duration,
                    drafts3Duration, myStudio, tools, videoMakerLabel);
        }
        // Reached only through a break, so id is always the one whose lookup returned null;
        // getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
