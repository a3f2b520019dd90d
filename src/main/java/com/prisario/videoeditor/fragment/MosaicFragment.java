/*
 * Shows a horizontal strip of mosaic pattern thumbnails with a single-choice highlight and a size
 * control, and reports both to a MosaicListener. It reuses the material fragment's binding and
 * item layouts. onInitView wires the size buttons to the SizePickerView, installs MosaicAdapter
 * and relays picker changes. After the list is laid out, it scrolls to the selected item.
 * selectedPosition is shared by the fragment, the adapter and the view holders, and can also be
 * set from outside. In that case refreshAdapter must follow for visible rows to redraw. The
 * default of -1 matches no row, so nothing starts highlighted.
 */
package com.prisario.videoeditor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.FragmentMaterialBinding;
import com.prisario.videoeditor.utils.DoodleResources;
import com.prisario.videoeditor.utils.SharedPreferencesUtil;
import com.prisario.videoeditor.view.recyclerview.LinearItemDecoration;
import com.prisario.videoeditor.view.seekbar.SizePickerView;

import java.util.List;

import photo.video.maker.music.slideshow.R;
import com.prisario.videoeditor.utils.DensityUtil;

public class MosaicFragment extends ViewBindingFragment<FragmentMaterialBinding> implements View.OnClickListener {
    /**
     * Null until onInitView runs, which is why refreshAdapter checks it; view holders only exist
     * after it is set.
     */
    private MosaicAdapter adapter;
    private MosaicListener listener;
    /**
     * Drawable resource ids; the item count equals the array length and row i uses entry i as its
     * background.
     */
    private int[] mosaics = DoodleResources.getMosaicResources();
    /**
     * Read through SharedPreferencesUtil under "doodle_mosaic" with -1 passed as the fallback.
     * Adapter positions start at 0, so -1 highlights no row.
     */
    private int selectedPosition = SharedPreferencesUtil.getInt("doodle_mosaic", -1);
    private float size;

    /**
     * Only moves the list so the item comes into view; it does not change the highlight.
     */
    private void scrollToSelected() {
        this.binding.recyclerView.scrollToPosition(this.selectedPosition);
    }

    @Override
    @NonNull
    public FragmentMaterialBinding createBinding(@NonNull LayoutInflater layoutInflater) {
        return FragmentMaterialBinding.inflate(layoutInflater);
    }

    /**
     * Redraws the selection overlay on every row. It does nothing before the view is created,
     * since the adapter does not exist yet.
     */
    public void refreshAdapter() {
        MosaicAdapter mosaicAdapter = this.adapter;
        if (mosaicAdapter != null) {
            mosaicAdapter.notifyCheckChanged();
        }
    }

    public void setListener(MosaicListener mosaicListener) {
        this.listener = mosaicListener;
    }

    /**
     * Changes only the stored index, without notifying the listener or redrawing rows. Call
     * refreshAdapter afterwards to update the visible highlights.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    @Override
    protected void onInitView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.binding.layoutSize.upSize.setOnClickListener(this);
        this.binding.layoutSize.downSize.setOnClickListener(this);
        // 4dp converted to pixels, used as the item spacing by the decoration.
        int a2 = DensityUtil.dp2px(getContext(), 4.0f);
        this.binding.recyclerView.addItemDecoration(new LinearItemDecoration(a2, true, false, a2, a2));
        this.binding.recyclerView.setHasFixedSize(true);
        // Orientation 0 is horizontal, not reversed.
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        MosaicAdapter mosaicAdapter = new MosaicAdapter();
        this.adapter = mosaicAdapter;
        this.binding.recyclerView.setAdapter(mosaicAdapter);
        this.binding.layoutSize.sizePicker.setTextSizeChangeListener(new SizePickerView.OnTextSizeChangeListener() {
            @Override
            public void onStartTracking() {
            }

            @Override
            public void onStopTracking() {
            }

            @Override
            public void onSizeChanged(float newSize) {
                MosaicFragment mosaicFragment = MosaicFragment.this;
                mosaicFragment.size = newSize;
                // The label shows the size times 50, truncated toward zero: 0.5 shows 25, 0.99
                // shows 49.
                mosaicFragment.binding.layoutSize.sizeText.setText("" + ((int) (newSize * 50.0f)));
                if (MosaicFragment.this.listener != null) {
                    MosaicFragment.this.listener.onSizeChanged(MosaicFragment.this.size);
                }
            }
        });
        // Posted to the list's message queue so the scroll runs after this setup finishes, with
        // the adapter and layout manager already attached.
        this.binding.recyclerView.post(() -> {
                scrollToSelected();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.up_size) {
            // The buttons only step the picker; they do not change size or call the listener
            // themselves.
            this.binding.layoutSize.sizePicker.increaseSize();
        } else if (id == R.id.down_size) {
            this.binding.layoutSize.sizePicker.decreaseSize();
        }
    }

    class MosaicAdapter extends RecyclerView.Adapter<MosaicViewHolder> {
        public MosaicAdapter() {
        }

        @Override
        public int getItemCount() {
            return MosaicFragment.this.mosaics.length;
        }

        @Override
        @NonNull
        public MosaicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MosaicViewHolder(LayoutInflater.from(MosaicFragment.this.getContext()).inflate(R.layout.item_mosaic, viewGroup, false));
        }

        /**
         * A non-empty payload list, as sent by notifyCheckChanged, updates only the overlay. An
         * empty one falls back to the full bind, which also sets the thumbnail background.
         */
        @Override
        public void onBindViewHolder(@NonNull MosaicViewHolder mosaicViewHolder, int i, @NonNull List<Object> list) {
            if (list.isEmpty()) {
                super.onBindViewHolder(mosaicViewHolder, i, list);
            } else {
                mosaicViewHolder.updateSelection(i);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull MosaicViewHolder mosaicViewHolder, int i) {
            mosaicViewHolder.bindThumb(i);
        }

        /**
         * Uses the "check" payload on all rows, so the old and new selections both redraw without
         * their thumbnails being reloaded.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class MosaicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;

        public MosaicViewHolder(@NonNull View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.iv_mosaic_thumb);
            view.setOnClickListener(this);
        }

        public void bindThumb(int i) {
            this.thumb.setBackgroundResource(MosaicFragment.this.mosaics[i]);
            updateSelection(i);
        }

        @Override
        public void onClick(View view) {
            // Reads the holder's current adapter position at tap time. A tap on the already
            // selected row is ignored, so the listener only hears real changes.
            int bindingAdapterPosition = getBindingAdapterPosition();
            if (MosaicFragment.this.selectedPosition != bindingAdapterPosition) {
                MosaicFragment.this.selectedPosition = bindingAdapterPosition;
                MosaicFragment.this.adapter.notifyCheckChanged();
                if (MosaicFragment.this.listener != null) {
                    MosaicFragment.this.listener.onItemSelected(bindingAdapterPosition);
                }
            }
        }

        /**
         * The pattern is the background, so the selection frame goes in the foreground image.
         * Every other row is cleared because recycled views may still carry an old frame.
         */
        public void updateSelection(int i) {
            if (MosaicFragment.this.selectedPosition == i) {
                this.thumb.setImageResource(R.drawable.shape_theme_item_selected);
            } else {
                this.thumb.setImageDrawable(null);
            }
        }
    }

    /**
     * Host callbacks: the tapped row index, and each picker size as the raw float rather than the
     * value shown in the label.
     */
    public interface MosaicListener {
        void onItemSelected(int position);

        void onSizeChanged(float size);
    }
}
