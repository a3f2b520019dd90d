/*
 * Shows a three-column grid of fonts from FontRepository and applies the tapped font to the
 * sticker view's current text sticker. Each load goes through runWhenLoaded, which reads the fonts
 * on an IO dispatcher, then on the UI thread swaps the list, notifies the adapter and runs an
 * optional follow-up. Fonts added outside the grid arrive through EditSubTitleActivity's font
 * callback or through EditorViewModel's font flow, depending on the host activity, and both paths
 * reload the list before applying the font. Holders also serve as drag callbacks: they animate a
 * lifted item and save the new order when it is dropped.
 */
package com.prisario.videoeditor.view.sticker.pager;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.videoeditor.activity.edit.EditSubTitleActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.model.viewmodel.EditorViewModel;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.view.sticker.StickerView;
import com.prisario.videoeditor.view.sticker.TextSticker;

import drag.ItemDragCallback;

import repository.FontRepository;

import com.prisario.videoeditor.utils.ImageLoader;

import java.util.List;

import kotlin.Unit;

import photo.video.maker.music.slideshow.R;

public class TextFontPagerItem extends BasePagerItem {
     /**
      * Only set when the host is not EditSubTitleActivity; on the subtitle path it stays null.
      */
     protected EditorViewModel viewModel;
     protected StickerView stickerView;
     protected RecyclerView fontList;
     /**
      * Null until the first load completes, and getItemCount reports zero until then.
      */
     protected List<FontEntity> fonts;
     protected FontAdapter fontAdapter;
     protected AppCompatImageView addButton;

    public TextFontPagerItem(BaseActivity activity, StickerView stickerView, boolean isEditor) {
        super(activity);
        this.stickerView = stickerView;
        initView();
        // May run before the asynchronous first load finishes, in which case it notifies an empty
        // range and the load's notifyDataSetChanged repaints later.
        refreshAdapter();
    }

     /**
      * Reloads the list first so that a just-added font is in the grid, then applies it. A null
      * font or a missing current sticker is ignored.
      */
     private void applyFontAfterLoad(FontEntity font) {
        runWhenLoaded(() -> {
            if (font == null) {
                return;
            }
            TextSticker textSticker = stickerView.getCurrentTextSticker();
            if (textSticker == null) {
                return;
            }
            runOnSticker(textSticker, () -> {
                applyFontToCurrent(font);
            });
        });
    }

     /**
      * Wired only when initView has found that the host is EditSubTitleActivity, which is what the
      * cast relies on.
      */
     private void openSubtitleFonts(View v) {
        ((EditSubTitleActivity) activity).getFontLauncher().launch(Unit.INSTANCE);
    }

     /**
      * Hands the add action to the activity-scoped EditorViewModel.
      */
     private void onAddClicked(View v) {
        viewModel.emitFontLauncher();
    }

    /**
     * Launched with the activity as lifecycle owner. Pass null to only refresh the list.
     */
    public void runWhenLoaded(Runnable r) {
        KotlinBridge.INSTANCE.launchWithLifecycle(activity,
                KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> loadFonts(r));
    }

     /**
      * The fonts are read off the UI thread, but the field is replaced and the adapter notified
      * together on the UI thread, so the grid never sees a new list before it is notified.
      */
     private void loadFonts(Runnable callBack) {
        List<FontEntity> loaded = FontRepository.getInstance().getFonts();
        activity.runOnUiThread(() -> {
            fonts = loaded;
            fontAdapter.notifyDataSetChanged();
            // The follow-up runs after the new list is in place, which is why the font-applying
            // paths go through here.
            if (callBack != null) {
                callBack.run();
            }
        });
    }

    @Override
    public void attach(ViewGroup container) {
        super.attach(container);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void refresh() {
        refreshAdapter();
    }

    /**
     * Only repaints the highlights through the payload path; it does not reload the fonts.
     */
    protected void refreshAdapter() {
        fontAdapter.refreshChecked();
    }

    protected void initView() {
        view = activity.getLayoutInflater().inflate(R.layout.sticker_text_font_pager_item, null);
        this.addButton = view.findViewById(R.id.btn_add);
        fontList = view.findViewById(R.id.rv_text_font);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        fontList.setLayoutManager(layoutManager);
        fontAdapter = new FontAdapter();
        fontList.setAdapter(fontAdapter);
        // Starts the first font load with no follow-up.
        runWhenLoaded(null);
        // The host decides how new fonts reach the grid: subtitle editing uses the activity's
        // callback and launcher, while other editors use the view model.
        if (activity instanceof EditSubTitleActivity) {
            ((EditSubTitleActivity) activity).setFontCallback(this::applyFontAfterLoad);
            addButton.setOnClickListener(this::openSubtitleFonts);
        } else {
            if (viewModel == null) {
                // ViewModelProvider scoped to the activity returns the instance shared across that
                // activity.
                viewModel = new ViewModelProvider(activity).get(EditorViewModel.class);
            }
            // Collection is tied to the lifecycle owner found from the sticker view. Each emitted
            // font reloads the list, then is applied and redrawn.
            KotlinBridge.INSTANCE.collectWithLifecycle(KotlinBridge.INSTANCE.findLifecycleOwner(stickerView),
                    viewModel.getFontFlow(), new Observer<FontEntity>() {
                        @Override
                        public void onChanged(FontEntity fontEntity) {
                            TextFontPagerItem.this.runWhenLoaded(() -> {
                                applyFontToCurrent(fontEntity);
                                stickerView.invalidate();
                            });
                        }
                    });
            addButton.setOnClickListener(this::onAddClicked);

        }
    }

    /**
     * setFontEntity returns the sticker, so resizeText runs on it with the new font set. Clearing
     * the TextConfig drops the config that a bubble selection sets. Ends by repainting the
     * highlights so the new font is marked.
     */
    protected void applyFontToCurrent(FontEntity font) {
        TextSticker textSticker = stickerView.getCurrentTextSticker();
        if (textSticker != null) {
            textSticker.setFontEntity(font).resizeText();
            stickerView.invalidate();
            textSticker.setTextConfig(null);
            fontAdapter.refreshChecked();
        }
    }

    public void runOnSticker(TextSticker ts, Runnable r) {
        r.run();
        stickerView.invalidate();
    }

    protected class FontAdapter extends RecyclerView.Adapter<FontHolder> {
        /**
         * One drawable is shared by every holder as the selected frame overlay.
         */
        protected Drawable selectedForeground;
        public FontAdapter() {
            selectedForeground = ContextCompat.getDrawable(activity, R.drawable.select_frame_radius_5);
        }
        public void refreshChecked() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(@NonNull FontHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FontHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads mean a full rebind through bind, while the "check" payload only
            // updates the selection.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.updateSelection(position);
        }

        @NonNull
        @Override
        public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(activity).inflate(R.layout.vm_item_text_font, parent, false));
        }

        @Override
        public int getItemCount() {
            return fonts == null ? 0 : fonts.size();
        }
    }

    protected class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragCallback {
        protected FrameLayout frame;
        protected ImageView fontIcon;
        protected FontEntity font;

        public FontHolder(@NonNull View view) {
            super(view);
            frame = view.findViewById(R.id.frame);
            fontIcon = view.findViewById(R.id.font_icon);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            font = fonts.get(position);
            // Local fonts load their thumbnail path, and others load a preview file inside their
            // unzip folder; for example, an unzip path of /a/b gives /a/b/preview. getLanguage
            // must not return null here.
            if (font.getLanguage().equals("Local")) {
                ImageLoader.load(activity, font.getThumbPath(), fontIcon);
            } else {
                ImageLoader.load(activity, font.getUnzipPath().concat("/preview"), fontIcon);
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            TextSticker currentSticker = stickerView.getCurrentTextSticker();
            // A font counts as selected when it equals the current sticker's font; with no current
            // sticker, nothing is marked.
            boolean selected = currentSticker == null ? false : font.equals(currentSticker.getFontEntity());
            frame.setForeground(selected ? fontAdapter.selectedForeground : null);
            // Selected icons are tinted white and others white_secondary, using SRC_IN so only the
            // icon's shape takes the color.
            fontIcon.setColorFilter(selected ? 0xffffffff : ContextCompat.getColor(activity, R.color.white_secondary), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onClick(View v) {
            TextSticker textSticker = TextFontPagerItem.this.stickerView.getCurrentTextSticker();
            if (textSticker == null) {
                return;
            }
            // Tapping the font already in use does nothing.
            if (font.equals(textSticker.getFontEntity())) {
                return;
            }
            runOnSticker(textSticker, new Runnable() {
                @Override
                public void run() {
                    applyFontToCurrent(font);
                }
            });
        }

        @Override
        public void onItemClear() {
            itemView.clearAnimation();
            for (int i = 0; i < fonts.size(); i++) {
                fonts.get(i).setSort(i);
            }
            FontRepository.getInstance().saveFonts(fonts);
        }

        @Override
        public void onItemSelected() {
            // Lifts the dragged item by scaling it to 110% around its center and fading it to 80%
            // over 200 ms. fillAfter keeps that look until onItemClear clears the animation.
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }
    }

}
