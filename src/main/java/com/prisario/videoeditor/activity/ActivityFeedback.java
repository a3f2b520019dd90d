/*
 * Feedback screen: the user toggles category tags, types a message and attaches images, and
 * FeedbackManager holds the images and categories and sends the result. initView assigns the
 * manager, views and adapter that every callback uses, so it has to run first. onActivityResult
 * passes picked-image results, together with uriCallback, to the manager, and each add or remove
 * redraws the attachment list and flipper from the manager's list. Submit stays disabled until the
 * message has five non-whitespace characters, and an email result shows a completion dialog. Views
 * that carry string tags are styled by applyTagTheme.
 */
package com.prisario.videoeditor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.adapter.FeedbackAttachmentAdapter;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.dialog.DialogFeedbackCompleted;
import com.prisario.videoeditor.util.FeedbackManager;

import listener.ItemClickListener;

import photo.video.maker.music.slideshow.R;


import com.prisario.videoeditor.utils.DensityUtil;
import logging.ErrorLogger;
import common.ImagePicker;
import util.WindowUtils;

public class ActivityFeedback extends BaseActivity {
    /**
     * Owns the image list and category list that the callbacks below edit; it is created in
     * initView, so every callback assumes initView has run.
     */
    private FeedbackManager feedbackManager;
    private RecyclerView recyclerView;
    private FeedbackAttachmentAdapter attachmentAdapter;
    private TextView submitButton;
    private ViewFlipper attachmentFlipper;
    private ViewGroup tagContainer;
    private EditText inputEditText;

    /**
     * Receives each picked image: it appends the image, pushes the whole list back into the
     * adapter, scrolls to the adapter's last position and switches the flipper to child 1, because
     * the list now has at least one image.
     */
    private final ImagePicker.Callback<Uri> uriCallback = new ImagePicker.Callback<Uri>() {
        @Override
        public void onImagePicked(Uri t) {
            feedbackManager.getImages().add(t);
            attachmentAdapter.setItems(feedbackManager.getImages());
            recyclerView.scrollToPosition(attachmentAdapter.getItemCount() - 1);
            attachmentFlipper.setDisplayedChild(feedbackManager.getImages().isEmpty() ? 0 : 1);
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Counts characters that are not whitespace and treats null as 0; for example, "  ab c "
        // gives 3 and "hello" gives 5.
        public int countNonWhitespace(CharSequence text) {
            if (text == null) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    count++;
                }
            }
            return count;
        }

        // Submitting needs at least 5 non-whitespace characters.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so deleting down to 4 counted characters disables the button
            // again; spaces and newlines never count.
            int num = countNonWhitespace(s);
            submitButton.setEnabled(num >= 5);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles taps on attachment items: the ADD_ITEM entry opens the picker, and any other Uri is
     * removed from the manager's list, after which the adapter and flipper refresh.
     */
    private final ItemClickListener<Uri> attachmentListener = new ItemClickListener<Uri>() {
        @Override
        public void onItemClick(Uri uri, View v, int pos) {
            // ADD_ITEM sits on the left of equals, so a null uri falls to the removal branch
            // instead of throwing.
            if (FeedbackAttachmentAdapter.ADD_ITEM.equals(uri)) {
                feedbackManager.pickImages();
            } else {
                feedbackManager.getImages().remove(uri);
                attachmentAdapter.setItems(feedbackManager.getImages());
                // Shows flipper child 0 once the last image is removed, and child 1 while any
                // images remain.
                attachmentFlipper.setDisplayedChild(feedbackManager.getImages().isEmpty() ? 0 : 1);
            }
        }
    };

    /**
     * Hands the input text to the manager and sends it; the categories are already current because
     * collectTags runs on every tag click.
     */
    private void submitFeedback() {
        String content = WindowUtils.getText(inputEditText, true);
        feedbackManager.setFeedbackContent(content);
        feedbackManager.send();
    }

    private void collectTags() {
        // Clearing first rebuilds the list from scratch, so a deselected tag drops out instead of
        // lingering.
        feedbackManager.getCategories().clear();
        for (int i = 0, count = tagContainer.getChildCount(); i < count; i++) {
            // Every child of the tag container must be a TextView, or this cast throws.
            TextView tag = (TextView) tagContainer.getChildAt(i);
            if (tag.isSelected()) {
                String type = tag.getText().toString();
                feedbackManager.getCategories().add(type);
            }
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onTagClicked(View v) {
        // Selection is toggled before collecting, so the list records the tag's new state.
        v.setSelected(!v.isSelected());
        collectTags();
    }

    private void onSubmitClicked(View v) {
        submitFeedback();
    }

    private void onAttachClicked(View v) {
        feedbackManager.pickImages();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        WindowUtils.fitStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.feedback);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // Configures the manager with the app name, a fixed version string, a file-provider
        // authority built from the package name and a destination address; it must exist before
        // the flipper setup below reads its image list.
        feedbackManager = new FeedbackManager(this)
                .setAppName(getString(R.string.app_name))
                .setAppVersion("2.9.5")
                .setFileProviderAuthority(getPackageName() + ".authorities.fileprovider")
                .setFeedbackEmail("feedback@app.example");

        tagContainer = view.findViewById(R.id.feedback_tags);
        // Each tag child gets the same click handler, which toggles the tag and refreshes the
        // category list.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            tagContainer.getChildAt(i).setOnClickListener(this::onTagClicked);
        }

        submitButton = view.findViewById(R.id.feedback_submit);
        // Starts disabled; only the text watcher enables it, after it counts at least five
        // non-whitespace characters.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this::onSubmitClicked);

        inputEditText = view.findViewById(R.id.feedback_input);
        inputEditText.addTextChangedListener(textWatcher);

        attachmentFlipper = view.findViewById(R.id.feedback_attachment_flipper);
        recyclerView = view.findViewById(R.id.feedback_attachment_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachmentAdapter = new FeedbackAttachmentAdapter(getLayoutInflater());
        attachmentAdapter.setItems(null);
        attachmentAdapter.setOnItemClickListener(attachmentListener);
        recyclerView.setAdapter(attachmentAdapter);
        // Shows the empty state (child 0) or the list (child 1), depending on whether the manager
        // already holds images.
        attachmentFlipper.setDisplayedChild(feedbackManager.getImages().isEmpty() ? 0 : 1);

        view.findViewById(R.id.feedback_attachment_upload).setOnClickListener(this::onAttachClicked);

        // For each view the bind callback receives that has a tag, applyTagTheme styles it; views
        // without a tag are left alone.
        WindowUtils.bind(view, new WindowUtils.Callback() {
            @Override
            public boolean apply(View view, boolean child) {
                if (view.getTag() != null) {
                    applyTagTheme(view.getTag(), view);
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the request and result codes only when the debug flag is on.
        if (ErrorLogger.debug) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        // Image-pick results are checked first; when the manager reports one handled, the method
        // returns here without reaching the superclass.
        if (feedbackManager.onImagePickResult(requestCode, resultCode, data, uriCallback)) {
            return;
        }
        // An email result instead queues the completion dialog through postTask; every other
        // result goes to the superclass.
        if (feedbackManager.isEmailResult(requestCode, resultCode, data)) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    DialogFeedbackCompleted.newInstance()
                            .show(getSupportFragmentManager(), null);
                }
            }, true);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void restoreProject(Bundle bundle) {

    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    /**
     * Styles a view by its string tag and returns true when one of the four known tags matched,
     * false otherwise; each branch casts the view or uses its own widget methods, so a tagged view
     * must be of the expected type.
     */
    public boolean applyTagTheme(Object tag, View view) {
        int accentColor = getColor(R.color.colorAccent);
        if ("tagItemText".equals(tag)) {
            TextView viewText = (TextView) view;
            viewText.setTextColor(WindowUtils.createTextColor(0xff000000, 0xffffffff));
            int radius = DensityUtil.dipToPx(view.getContext(), 10.0F);
            // isLightStatusBar returns true in this class, so the light colours 0xfff2f2f2 and
            // 0x26000000 are the ones used.
            int normalBoxColor = isLightStatusBar() ? 0xfff2f2f2 : 0x0dffffff;
            int normalFillColor = isLightStatusBar() ? 0x26000000 : 0x33ffffff;
            Drawable normalDrawable = WindowUtils.createBorderedRect(normalBoxColor, normalFillColor, radius);
            GradientDrawable selectedDrawable = new GradientDrawable();
            selectedDrawable.setCornerRadius(radius);
            selectedDrawable.setColor(accentColor);
            Drawable background = WindowUtils.createStateDrawable(normalDrawable, selectedDrawable, null);
            view.setBackground(background);
            return true;
        } else if ("editBackground".equals(tag)) {
            int radius = DensityUtil.dipToPx(view.getContext(), 10.0F);
            // Clickable views get a bordered rect and all others a borderless rounded rect; both
            // are white while the status bar is light.
            Drawable background = view.isClickable()
                    ? WindowUtils.createBorderedRect(isLightStatusBar() ? 0xffffffff : 0x0dffffff, isLightStatusBar() ? 0x1a000000 : 0x1affffff, radius)
                    : WindowUtils.createRoundRect(radius, isLightStatusBar() ? 0xffffffff : 0x0dffffff);
            view.setBackground(background);
            return true;
        } else if ("inputEdit".equals(tag)) {
            EditText viewEdit = (EditText) view;
            WindowUtils.applyTheme(viewEdit, 0xff000000, accentColor);
            viewEdit.setTextColor(0xff000000);
            // Alpha 77 of 255 is about 30%, so the hint colour is 0x4d000000 and the highlight is
            // the accent at the same opacity.
            viewEdit.setHintTextColor(ColorUtils.setAlphaComponent(0xff000000, 77));
            viewEdit.setHighlightColor(ColorUtils.setAlphaComponent(accentColor, 77));
            Drawable editBackground = viewEdit.getBackground();
            if (editBackground != null) {
                DrawableCompat.setTintList(DrawableCompat.wrap(editBackground), WindowUtils.createColorStateList(ColorUtils.setAlphaComponent(0xff000000, 77), accentColor));
            }
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            // Combines a bordered accent rect with a round rect of the accent at alpha 0x80, about
            // half opacity, both with a corner radius of 1000.
            Drawable background = WindowUtils.createLayeredDrawable(
                    WindowUtils.createBorderedRect(accentColor, 0x33ffffff, 1000.0F),
                    WindowUtils.createRoundRect(1000.0F, ColorUtils.setAlphaComponent(accentColor, 0x80))
            );
            view.setBackground(background);
            ((TextView) view).setTextColor(WindowUtils.createTextColorStateList(0xffffffff, 0x80ffffff));
            return true;
        }
        // Any other tag, including one that is not a string, leaves the view untouched and returns
        // false.
        return false;
    }
}
