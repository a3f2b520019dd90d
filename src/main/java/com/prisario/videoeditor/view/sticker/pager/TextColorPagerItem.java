/*
 * Inflates the colour page, wires up the four target views and a RecyclerView of colours, and
 * sends a tapped colour to the current text sticker. The constructor fixes the order: first the
 * targets and their listener, then initViews, which must leave colorAdapter set while
 * gradientAdapter may stay null, then the colour callbacks, then text as the default target.
 * selectedColorView is the state the two paths share: a target tap only changes it and rebinds the
 * list, and applyColor reads it to choose which sticker colour to set.
 */
package com.prisario.videoeditor.view.sticker.pager;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.entity.ColorEntity;
import com.prisario.videoeditor.view.sticker.StickerView;
import com.prisario.videoeditor.view.sticker.TextSticker;
import com.prisario.videoeditor.view.sticker.TextStickerEditor;

import photo.video.maker.music.slideshow.R;

/**
 * Colour page of the text editor: four targets (text, border, shadow, background) and a list of
 * colours; a tapped colour goes to the selected target of the current text sticker.
 */
public class TextColorPagerItem extends BasePagerItem implements View.OnClickListener {
    protected TextStickerEditor editor;
    protected StickerView stickerView;
    protected RecyclerView recyclerView;
    protected ColorAdapter colorAdapter;
    protected GradientAdapter gradientAdapter;
    protected LinearLayoutManager colorLayoutManager;
    protected LinearLayoutManager gradientLayoutManager;
    protected View textColorView;
    protected View borderColorView;
    protected View shadowColorView;
    protected View backgroundColorView;
    protected View selectedColorView;
    protected boolean expanded;

    public TextColorPagerItem(BaseActivity activity, TextStickerEditor editor, StickerView stickerView) {
        super(activity);
        this.editor = editor;
        this.stickerView = stickerView;
        // getLayoutId and initViews are overridable and run inside this constructor, before a
        // subclass's own field initialisers, so overrides must not rely on subclass fields.
        view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        textColorView = view.findViewById(R.id.text_color);
        borderColorView = view.findViewById(R.id.border_color);
        shadowColorView = view.findViewById(R.id.shadow_color);
        backgroundColorView = view.findViewById(R.id.background_color);
        // All four ids must exist in the layout; otherwise findViewById returns null and this loop
        // throws.
        for (View target : new View[]{textColorView, borderColorView, shadowColorView, backgroundColorView}) {
            target.setOnClickListener(this);
        }
        initViews();
        colorAdapter.setOnColorClick(this::applyColor);
        if (gradientAdapter != null) {
            gradientAdapter.setOnColorClick(this::applyColor);
        }
        selectColorView(textColorView);
        // init true skips the notify, since the adapter was only just attached.
        updateTabSelection(true);
    }

    protected int getLayoutId() {
        return R.layout.layout_tab_sticker_text_color_pager;
    }

    protected void initViews() {
        recyclerView = view.findViewById(R.id.color_recyclerView);
        colorLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(colorLayoutManager);
        colorAdapter = new ColorAdapter();
        recyclerView.setAdapter(colorAdapter);
    }

    /** Shows the colour list of the selected target again. */
    protected void updateTabSelection(boolean init) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Rebinds every cell; with no adapter set it does nothing.
        if (adapter != null && !init) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectColorView(View target) {
        selectedColorView = target;
        for (View v : new View[]{textColorView, borderColorView, shadowColorView, backgroundColorView}) {
            // Exactly one target ends up selected; a view that is none of the four clears all of
            // them.
            v.setSelected(v == target);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onClick(View v) {
        // Tapping the target that is already selected neither reselects nor rebinds.
        if (v == selectedColorView) {
            return;
        }
        selectColorView(v);
        updateTabSelection(false);
    }

    @Override
    public void refresh() {
        updateTabSelection(false);
    }

    /** Gives the colour to the selected target of the current text sticker. */
    public void applyColor(ColorEntity color) {
        // With no current text sticker the colour is dropped.
        TextSticker sticker = stickerView.getCurrentTextSticker();
        if (sticker == null) {
            return;
        }
        // Text is the fallback branch, so any selection other than border, shadow or background
        // colours the text.
        if (selectedColorView == borderColorView) {
            sticker.setBorderColorEntity(color);
        } else if (selectedColorView == shadowColorView) {
            sticker.setShadowColorEntity(color);
        } else if (selectedColorView == backgroundColorView) {
            sticker.setBgColorEntity(color);
        } else {
            sticker.setTextColorEntity(color);
        }
        // resizeText runs after every colour change, then invalidate asks the StickerView to
        // redraw.
        sticker.resizeText();
        stickerView.invalidate();
    }
}
