package com.prisario.videoeditor.view.selection;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of items grouped in sections, each section under a header row. Items are numbered in
 * order (item index), {@link #getSectionForItem(int)} tells the section of each; the adapter lays
 * out header, its items, next header and so on. In select mode the header's check view selects
 * the whole section.
 */
public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_ITEM = 0;

    /** Per adapter position: section index, and index inside the section (-1 for the header). */
    private int[] sectionOfPosition;
    private int[] indexInSection;
    private boolean[] selectionState;

    protected SimpleSectionedAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                sectionOfPosition = null;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                sectionOfPosition = null;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                sectionOfPosition = null;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                sectionOfPosition = null;
            }
        });
    }

    protected abstract String getSectionTitle(int section);

    protected abstract int getSectionCount();

    /** Section of the item with this index; items come in section order. */
    protected abstract int getSectionForItem(int itemIndex);

    public abstract int getMediaItemCount();

    protected abstract void bindItem(VH holder, int section, int position);

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /** Number of sections that get a header (and so are shown). */
    protected int getHeaderCount() {
        return getSectionCount();
    }

    /** Extra layout put in each header row (e.g. a collapse button); 0 for none. */
    protected int getHeaderLayoutId() {
        return 0;
    }

    protected boolean isSelectMode() {
        return false;
    }

    protected void onSectionSelected(String section, boolean selected) {
    }

    private void ensureMapping() {
        if (sectionOfPosition != null) {
            return;
        }
        int headers = getHeaderCount();
        int items = getMediaItemCount();
        int[] sections = new int[headers + items];
        int[] indexes = new int[headers + items];
        int pos = 0;
        int item = 0;
        for (int s = 0; s < headers; s++) {
            sections[pos] = s;
            indexes[pos++] = -1;
            int first = item;
            while (item < items && getSectionForItem(item) == s) {
                sections[pos] = s;
                indexes[pos++] = item - first;
                item++;
            }
        }
        sectionOfPosition = java.util.Arrays.copyOf(sections, pos);
        indexInSection = java.util.Arrays.copyOf(indexes, pos);
        if (selectionState == null || selectionState.length != pos) {
            selectionState = new boolean[pos];
        }
    }

    @Override
    public int getItemCount() {
        ensureMapping();
        return sectionOfPosition.length;
    }

    public boolean isHeader(int position) {
        ensureMapping();
        return position >= 0 && position < indexInSection.length && indexInSection[position] == -1;
    }

    public int getSectionOfPosition(int position) {
        ensureMapping();
        return sectionOfPosition[position];
    }

    /** Index of the item inside its section, -1 for a header. */
    public int getPositionInSection(int position) {
        ensureMapping();
        return indexInSection[position];
    }

    public int groupIndexOf(int position) {
        return getSectionOfPosition(position);
    }

    public String keyAt(int section) {
        return getSectionTitle(section);
    }

    /** Header check state per adapter position. */
    public boolean[] getSelectionState() {
        ensureMapping();
        return selectionState;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? createHeader(parent, viewType) : createItemViewHolder(parent, viewType);
    }

    /** Header row built in code: title, the optional extra layout, and the section check box. */
    protected HeaderViewHolder createHeader(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (getHeaderLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getHeaderLayoutId(), row, true);
        }
        CheckBox check = new CheckBox(context) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                setChecked(selected);
            }
        };
        check.setClickable(false);
        row.addView(check);
        HeaderViewHolder holder = new HeaderViewHolder(row, title, check);
        row.setOnClickListener(v -> onHeaderClicked(holder));
        return holder;
    }

    private void onHeaderClicked(HeaderViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        if (!isSelectMode() || position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean selected = !holder.getCheckView().isSelected();
        holder.getCheckView().setSelected(selected);
        getSelectionState()[position] = selected;
        onSectionSelected(getSectionTitle(getSectionOfPosition(position)), selected);
    }

    protected void bindHeader(HeaderViewHolder holder, int position) {
        holder.getTitleView().setText(getSectionTitle(position));
        holder.getCheckView().setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int section = getSectionOfPosition(position);
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, section);
        } else {
            bindItem((VH) holder, section, getPositionInSection(position));
        }
    }
}
