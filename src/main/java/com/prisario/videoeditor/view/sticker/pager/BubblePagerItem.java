/*
 * Shows a five-column grid of text bubble styles and applies the tapped one to the sticker view's
 * current text sticker. Construction inflates the grid, then loads bubble text configs from a JSON
 * asset through a lifecycle-bound loader. onConfigsLoaded fills the adapter with parallel drawable
 * and icon arrays, so the grid stays empty until then. A tap updates the sticker's config and
 * background, asks the editor listener to refresh its pagers, and records the chosen drawable in
 * selectedIndex. Highlights are redrawn with a "check" payload, so only the frame overlay changes
 * rather than the whole item.
 */
package com.prisario.videoeditor.view.sticker.pager;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.entity.ColorEntity;
import com.prisario.videoeditor.entity.TextConfig;
import com.prisario.videoeditor.utils.CoroutineHelper;
import com.prisario.videoeditor.utils.DoodleResources;
import com.prisario.videoeditor.utils.GsonUtil;
import com.prisario.videoeditor.view.recyclerview.RecyclerItemDecoration;
import com.prisario.videoeditor.view.sticker.StickerView;
import com.prisario.videoeditor.view.sticker.TextSticker;
import com.prisario.videoeditor.view.sticker.TextStickerEditor;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import photo.video.maker.music.slideshow.R;

import com.prisario.videoeditor.utils.DensityUtil;
import com.prisario.videoeditor.utils.ZipUtil;

import kotlin.jvm.functions.Function0;

public class BubblePagerItem extends BasePagerItem {

    private StickerView stickerView;
    private BubbleAdapter bubbleAdapter;
    private List<TextConfig> configs;
    /**
     * Holds the drawable resource id of the selected bubble, not a list position; each holder
     * compares it with its own drawableRes to decide whether to show the highlight.
     */
    private int selectedIndex;
    private TextStickerEditor listener;
    public BubblePagerItem(BaseActivity activity, TextStickerEditor listener, StickerView stickerView) {
        super(activity);
        this.listener = listener;
        this.stickerView = stickerView;
        initBubbleList();//初始化文本气泡
        refreshSelection();
    }

    /**
     * Copies the current sticker's drawable id into selectedIndex and repaints the highlights.
     * With no current text sticker, the old selection is left as it is. It runs from the
     * constructor while the adapter still has no items, and again from refresh.
     */
    private void refreshSelection() {
        if (stickerView.getCurrentTextSticker() != null) {
            selectedIndex = stickerView.getCurrentTextSticker().getDrawableId();
            bubbleAdapter.refreshItems();
        }
    }

    /**
     * 初始化气泡
     */
    private void initBubbleList() {
        view = activity.getLayoutInflater().inflate(R.layout.sticker_text_bubble_pager_item, null);
        RecyclerView recyclerView = view.findViewById(R.id.sticker_bg_recycler_view);
        int gap = DensityUtil.dpToPx(activity, 4.0f);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(gap, true, true));
        // Five bubbles per row, spaced by the 4 dp gap that the decoration adds.
        GridLayoutManager manager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(manager);
        bubbleAdapter = new BubbleAdapter();
        recyclerView.setAdapter(bubbleAdapter);
        Fragment fragment;
        try {
            // findFragment throws IllegalStateException when no fragment owns the view, and the
            // activity lifecycle is then used to bound the load instead.
            fragment = FragmentManager.findFragment(view);
        } catch (IllegalStateException e) {
            fragment = null;
        }
        Lifecycle lifecycle = fragment == null ? activity.getLifecycle() : fragment.getLifecycle();
        // The loader's result is handed to onConfigsLoaded, and the chosen lifecycle bounds the
        // load.
        CoroutineHelper.INSTANCE.javaLoadCallBack(lifecycle, new Function0<List<TextConfig>>() {
            @Override
            public List<TextConfig> invoke() {
                String json;
                try {
                    // A missing or unreadable asset yields an empty list instead of an exception,
                    // so onConfigsLoaded still runs.
                    json = ZipUtil.readString(activity.getResources().getAssets().open("vm_textSticker/bubble_config.json"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return Collections.emptyList();
                }
                // The TypeToken keeps the List<TextConfig> element type, which a plain List.class
                // would lose to erasure.
                return GsonUtil.gson.fromJson(json, new TypeToken<List<TextConfig>>() {
                }.getType());
            }
        }, this::onConfigsLoaded);
    }

    /**
     * Returns Unit because the callback is a Kotlin function type. The item count comes from the
     * drawable array, while bind reads configs, drawableIds and colorIds at the same position, so
     * the three are used as parallel lists.
     */
    private Unit onConfigsLoaded(List<TextConfig> configs) {
        this.configs = configs;
        bubbleAdapter.setDrawableIds(DoodleResources.getBubbleDrawables());
        bubbleAdapter.setColorIds(DoodleResources.getBubbleIcons());
        bubbleAdapter.notifyDataSetChanged();
        return Unit.INSTANCE;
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
        refreshSelection();
    }

    private class BubbleAdapter extends RecyclerView.Adapter<BubbleHolder> {
        /**
         * Empty arrays keep getItemCount at zero until the configs arrive, so no holder binds
         * before configs is set.
         */
        private int[] drawableIds = new int[0];
        private int[] colorIds = new int[0];
        public void setDrawableIds(int[] drawableIds) {
            this.drawableIds = drawableIds;
        }
        public void setColorIds(int[] colorIds) {
            this.colorIds = colorIds;
        }
        /**
         * The "check" payload routes each item to the payload overload, which only updates the
         * highlight.
         */
        private void refreshItems() {//刷新选中状态
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @NonNull
        @Override
        public BubbleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {//加载item布局
            return new BubbleHolder(LayoutInflater.from(activity).inflate(R.layout.text_sticker_bg_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BubbleHolder holder, int position) {//绑定对应位置的数据
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull BubbleHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full rebind, which the base class forwards to the
            // two-argument overload and from there to bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelectionState();
            }
        }
        @Override
        public int getItemCount() {
            return drawableIds.length;
        }
    }

    /**
     * Runs the change first and then redraws the sticker view, so the edit shows at once.
     */
    public void runOnSticker(TextSticker ts, Runnable r) {
        r.run();
        stickerView.invalidate();
    }

    private class BubbleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @DrawableRes
        private int drawableRes;
        private TextConfig config;
        private ImageView icon;
        /**
         * Each holder owns its rounded background, so recoloring one item never recolors another.
         */
        private final GradientDrawable background;

        public BubbleHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.sticker_bg_icon);
            view.setOnClickListener(this);
            background = new GradientDrawable();
            background.setCornerRadius(DensityUtil.dpToPx(activity, 4.0f));
        }

        @Override
        public void onClick(View view) {
            // Does nothing without a current text sticker, or when that sticker already uses this
            // bubble, so repeat taps cause no redraw or pager refresh.
            if (stickerView.getCurrentTextSticker() == null) {
                return;
            }
            TextSticker sticker = stickerView.getCurrentTextSticker();
            if (drawableRes == sticker.getDrawableId()) {
                return;
            }
            runOnSticker(sticker, new Runnable() {
                @Override
                public void run() {
                    // A shadow color equal to ColorEntity(0,0) is treated as unset. The shadow is
                    // then turned on with opaque black, and a zero ratio is raised to 100.
                    ColorEntity entity = new ColorEntity(0,0);
                    if(entity.equals(sticker.getShadowColorEntity())) {
                        if(sticker.getShadowColorRatio() == 0) {
                            sticker.setShadowColorRatio(100);
                        }
                        sticker.setShadowEnable(true);
                        sticker.setShadowColorEntity(new ColorEntity(0,0xFF000000));
                    }
                    // resizeText runs last, after both the bubble's config and its background
                    // drawable are set.
                    sticker.setTextConfig(config);
                    sticker.setStickerBackgroundDrawable(drawableRes).resizeText();
                }
            });
            // Lets the other pager items pick up the sticker's new state, then moves this grid's
            // highlight to the tapped bubble.
            listener.refreshPagerItems();
            selectedIndex = drawableRes;
            bubbleAdapter.refreshItems();
        }
        public void bind(int position) {
            config = configs.get(position);
            int color;
            // Backgrounds cycle through four colors by position. For example, position 5 gives 5 %
            // 4 = 1, which is sticker_bg_color0. Positions are never negative, so the white
            // default is not reached.
            switch (position % 4) {
                case 0:
                    color = activity.getResources().getColor(R.color.sticker_bg_color1);
                    break;
                case 1:
                    color = activity.getResources().getColor(R.color.sticker_bg_color0);
                    break;
                case 2:
                    color = activity.getResources().getColor(R.color.sticker_bg_color2);
                    break;
                case 3:
                    color = activity.getResources().getColor(R.color.sticker_bg_color3);
                    break;
                default:
                    color = 0xFFFFFFFF;
                    break;
            }
            background.setColor(color);
            itemView.setBackground(background);
            // The drawable id doubles as the selection key, and the icon comes from the colorIds
            // entry at the same position.
            drawableRes = bubbleAdapter.drawableIds[position];
            icon.setImageResource(bubbleAdapter.colorIds[position]);
            updateSelectionState();
        }
        public void updateSelectionState() {
            // itemView is cast to FrameLayout, so the item layout's root must be one. The overlay
            // is cleared on unselected items because holders are recycled.
            if (drawableRes == selectedIndex) {
                ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(activity, R.drawable.sticker_text_bubble_frame));
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

}
