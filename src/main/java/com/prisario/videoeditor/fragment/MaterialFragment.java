/*
 * Shows a horizontal strip of doodle material thumbnails with a single-choice highlight, plus a
 * size control, and reports both choices to a MaterialListener. onInitView wires the up and down
 * buttons to the SizePickerView and builds the list with MaterialAdapter. It passes every picker
 * size change to the listener as a float and shows it scaled by 50 in a label. The selected index
 * lives in the fragment's selectedPosition field, which the adapter and every view holder share. A
 * tap updates it and rebinds all rows with a "check" payload, so only the overlays change. The
 * listener must be set before the view is created to receive the initial size of 1.0.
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

public class MaterialFragment extends ViewBindingFragment<FragmentMaterialBinding> implements View.OnClickListener {
    /**
     * Created in onInitView; view holders call it to redraw selection on all rows, so it is null
     * until the view exists.
     */
    private MaterialAdapter adapter;
    private MaterialListener listener;
    /**
     * Drawable resource ids, one per list item; the item count is this array's length and row i
     * shows entry i as its background.
     */
    private int[] materials = DoodleResources.getMaterialResources();
    /**
     * Initial highlight is read through SharedPreferencesUtil under "doodle_materials" with 0
     * passed as the fallback, so the first row is marked when 0 comes back.
     */
    private int selectedPosition = SharedPreferencesUtil.getInt("doodle_materials", 0);
    /**
     * Last value from the size picker, kept to pass on to the listener.
     */
    private float size;

    @Override
    @NonNull
    public FragmentMaterialBinding createBinding(@NonNull LayoutInflater layoutInflater) {
        return FragmentMaterialBinding.inflate(layoutInflater);
    }

    public void setListener(MaterialListener materialListener) {
        this.listener = materialListener;
    }

    @Override
    protected void onInitView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.binding.layoutSize.upSize.setOnClickListener(this);
        this.binding.layoutSize.downSize.setOnClickListener(this);
        // 4dp converted to pixels, used as spacing by the item decoration.
        int a2 = DensityUtil.dp2px(getContext(), 4.0f);
        this.binding.recyclerView.addItemDecoration(new LinearItemDecoration(a2, true, false, a2, a2));
        this.binding.recyclerView.setHasFixedSize(true);
        // Orientation 0 is horizontal, not reversed.
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        MaterialAdapter materialAdapter = new MaterialAdapter();
        this.adapter = materialAdapter;
        this.binding.recyclerView.setAdapter(materialAdapter);
        // Reports a starting size of 1.0 only if setListener ran before the view was created; a
        // listener attached later misses this call.
        MaterialFragment.MaterialListener materialListener = this.listener;
        if (materialListener != null) {
            materialListener.onSizeChanged(1.0f);
        }
        this.binding.layoutSize.sizePicker.setTextSizeChangeListener(new SizePickerView.OnTextSizeChangeListener() {
            @Override
            public void onStartTracking() {
            }

            @Override
            public void onStopTracking() {
            }

            @Override
            public void onSizeChanged(float newSize) {
                MaterialFragment materialFragment = MaterialFragment.this;
                materialFragment.size = newSize;
                // The label shows the size times 50, truncated toward zero: 0.5 shows 25, 1.0
                // shows 50, 0.33 shows 16.
                materialFragment.binding.layoutSize.sizeText.setText("" + ((int) (newSize * 50.0f)));
                if (MaterialFragment.this.listener != null) {
                    MaterialFragment.this.listener.onSizeChanged(MaterialFragment.this.size);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The buttons only step the picker; they do not touch size or the listener themselves.
        if (id == R.id.up_size) {
            this.binding.layoutSize.sizePicker.increaseSize();
        } else if (id == R.id.down_size) {
            this.binding.layoutSize.sizePicker.decreaseSize();
        }
    }

    class MaterialAdapter extends RecyclerView.Adapter<MaterialViewHolder> {
        public MaterialAdapter() {
        }

        @Override
        public int getItemCount() {
            return MaterialFragment.this.materials.length;
        }

        @Override
        @NonNull
        public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MaterialViewHolder(LayoutInflater.from(MaterialFragment.this.getContext()).inflate(R.layout.item_mosaic, viewGroup, false));
        }

        /**
         * A non-empty payload list, as sent by notifyCheckChanged, redraws only the selection
         * overlay. An empty one falls through to the full bind, which also sets the thumbnail.
         */
        @Override
        public void onBindViewHolder(@NonNull MaterialViewHolder materialViewHolder, int i, @NonNull List<Object> list) {
            if (list.isEmpty()) {
                super.onBindViewHolder(materialViewHolder, i, list);
            } else {
                materialViewHolder.updateSelection(i);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull MaterialViewHolder materialViewHolder, int i) {
            materialViewHolder.bindThumb(i);
        }

        private void notifyCheckChanged() {
            // Rebinds every row with the "check" payload so both the previously and newly selected
            // rows update without their thumbnails being reset.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class MaterialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;

        public MaterialViewHolder(@NonNull View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.iv_mosaic_thumb);
            view.setOnClickListener(this);
        }

        public void bindThumb(int i) {
            this.thumb.setBackgroundResource(MaterialFragment.this.materials[i]);
            updateSelection(i);
        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current adapter position rather than an index captured at bind
            // time. Tapping the item that is already selected does nothing and fires no callback.
            int bindingAdapterPosition = getBindingAdapterPosition();
            if (MaterialFragment.this.selectedPosition != bindingAdapterPosition) {
                MaterialFragment.this.selectedPosition = bindingAdapterPosition;
                MaterialFragment.this.adapter.notifyCheckChanged();
                if (MaterialFragment.this.listener != null) {
                    MaterialFragment.this.listener.onItemSelected(bindingAdapterPosition);
                }
            }
        }

        /**
         * The thumbnail sits in the background, so the selection frame goes in the foreground
         * image. Recycled views make the explicit clear on every other row necessary.
         */
        public void updateSelection(int i) {
            if (MaterialFragment.this.selectedPosition == i) {
                this.thumb.setImageResource(R.drawable.shape_theme_item_selected);
            } else {
                this.thumb.setImageDrawable(null);
            }
        }
    }

    /**
     * Callbacks for the host: the tapped index, and each new picker size as the raw float rather
     * than the scaled label value.
     */
    public interface MaterialListener {
        void onItemSelected(int position);

        void onSizeChanged(float size);
    }
}
