/*
 * Shows the shop's layout catalogue as one grid of layouts grouped under header rows. Above the
 * grid sits a row of 18 numbered tabs that acts as an index. Scrolling the grid works out which
 * group is at the top and highlights and centers the matching tab, and tapping a tab jumps the
 * grid to that group's header. selectedIndex is the zero-based tab index, while the adapter's
 * group numbers are one higher, so both directions convert by one.
 */
package com.prisario.photoeditor.ui.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.AppResources;
import com.prisario.photoeditor.adapter.ShopLayoutAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.videoeditor.view.recyclerview.CenterLayoutManager;
import com.prisario.photoeditor.view.recycler.decoration.GridItemDecoration;
import com.prisario.videoeditor.view.recyclerview.LinearItemDecoration;
import com.prisario.videoeditor.utils.DensityUtil;

import java.util.List;

public class ShopLayoutPager extends BasePagerItem {

    private RecyclerView pageRecycler, typeRecycler;
    private TypeAdapter typeAdapter;
    private GridLayoutManager gridLayoutManager;
    private CenterLayoutManager layoutManager;
    private ShopLayoutAdapter layoutAdapter;
    /**
     * Zero-based index of the highlighted tab, shared by the scroll listener and the tab holders.
     */
    private int selectedIndex;

    public ShopLayoutPager(BaseActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(AppResources.layout.layout_shop_layout_pager, null);

        pageRecycler = view.findViewById(AppResources.id.rv_layout);
        int spacing = DensityUtil.dp2px(activity, 8.0f);
        pageRecycler.addItemDecoration(new GridItemDecoration(spacing));
        // The grid has four columns. Headers span all four so that each group starts on its own
        // row, and the layouts of a group then fill four per row under their header.
        gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // layoutAdapter is assigned a few lines later, which works because spans are only
                // queried once the adapter is attached and laid out.
                return layoutAdapter.isHeader(position) ? 4 : 1;
            }
        });
        pageRecycler.setLayoutManager(gridLayoutManager);
        layoutAdapter = new ShopLayoutAdapter(activity);
        pageRecycler.setAdapter(layoutAdapter);

        typeRecycler = view.findViewById(AppResources.id.rv_index);
        typeRecycler.addItemDecoration(new LinearItemDecoration(spacing, true, false, spacing, spacing));
        layoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        typeRecycler.setLayoutManager(layoutManager);
        typeAdapter = new TypeAdapter(activity);
        typeRecycler.setAdapter(typeAdapter);

        pageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible item decides the tab, so a group counts as current as soon as
                // any of its items reaches the top.
                int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                // Subtracting one turns the adapter's one-based group number into the tab index.
                // If the first visible item belongs to group 3, tab 2 is selected.
                int firstNum = layoutAdapter.getGridNum(firstItemPosition) - 1;
                // The change check keeps the tab row from being refreshed and scrolled again on
                // every scroll step within the same group.
                if (selectedIndex != firstNum) {
                    selectedIndex = firstNum;
                    typeAdapter.refreshSelection();
                    layoutManager.smoothScrollToPosition(typeRecycler, new RecyclerView.State(), selectedIndex);
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
    }

    public void scrollToPage(int pageNum) {
        int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        // pageNum is the adapter's one-based group number, and this is the adapter position of
        // that group's header.
        int layoutPosition = layoutAdapter.getHeaderPosition(pageNum);
        // Does nothing when that header is already the first visible item.
        if (firstItemPosition == layoutPosition)
            return;
        // An offset of 0 puts the header at the very top. The scroll listener then derives the
        // same group and tab index that the tap already set.
        gridLayoutManager.scrollToPositionWithOffset(layoutPosition, 0);
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    public class TypeAdapter extends RecyclerView.Adapter<LayoutTypeViewHolder> {

        private BaseActivity activity;

        public TypeAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        private void refreshSelection() {
            // The "check" payload makes the three-argument bind only update the selected state
            // instead of rebinding the labels.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public LayoutTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LayoutTypeViewHolder(LayoutInflater.from(activity).inflate(AppResources.layout.item_rv_type, parent, false));
        }

        @Override
        public void onBindViewHolder(LayoutTypeViewHolder holder, int position) {
            holder.bindTitle(position);
        }

        @Override
        public void onBindViewHolder(LayoutTypeViewHolder holder, int position, List<Object> payloads) {
            // With no payload, the default path calls the two-argument bind, which sets both the
            // label and the selection.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public int getItemCount() {
            // The tab count is fixed at 18 rather than read from the layout adapter.
            return 18;
        }
    }

    class LayoutTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;

        public LayoutTypeViewHolder(View view) {
            super(view);
            titleView = view.findViewById(AppResources.id.tv_type);
            view.setOnClickListener(this);
        }

        public void bindTitle(int position) {
            // The label passes position plus one to the p_grids string, so the tab at index 0 is
            // labelled with 1.
            titleView.setText(activity.getString(AppResources.string.p_grids, String.valueOf(position + 1)));
            updateSelection(position);
        }

        public void updateSelection(int position) {
            titleView.setSelected(selectedIndex == position);
        }

        @Override
        public void onClick(View v) {
            // Unlike the scroll path, there is no change check here. Tapping the tab that is
            // already selected still scrolls the grid back to its group's header.
            selectedIndex = getAdapterPosition();
            typeAdapter.refreshSelection();
            // Adding one turns the zero-based tab index into the adapter's one-based group number.
            scrollToPage(selectedIndex + 1);
            layoutManager.smoothScrollToPosition(typeRecycler, new RecyclerView.State(), selectedIndex);
        }
    }
}
