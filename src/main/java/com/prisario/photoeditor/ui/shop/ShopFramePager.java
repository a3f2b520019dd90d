/*
 * Shows the shop's frame catalogue as a horizontal row of type tabs above a ViewPager with one
 * frame list page per type. The catalogue is parsed from the frame.json asset on a background
 * executor. The tabs and pager are wired up on the UI thread only after parsing produced a bean.
 * Both widgets share selectedIndex: swiping a page or tapping a tab updates it, refreshes the tab
 * highlight and centers that tab, which keeps the two in step.
 */
package com.prisario.photoeditor.ui.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prisario.photoeditor.AppResources;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BasePagerItemAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.FrameBean.Frame;
import com.prisario.photoeditor.utils.FrameTypeNames;
import com.prisario.videoeditor.view.recyclerview.CenterLayoutManager;
import com.prisario.videoeditor.view.recyclerview.LinearItemDecoration;
import com.prisario.videoeditor.utils.DensityUtil;
import com.prisario.videoeditor.utils.ZipUtil;
import executor.BackgroundExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopFramePager extends BasePagerItem {

	private ViewPager viewPager;
	private RecyclerView typeRecycler;
	private TypeAdapter typeAdapter;
	private FramePageAdapter pagerAdapter;
	private FrameBean frameBean;
	/**
	 * This zero-based type index is shared by the page listener and the tab clicks. It starts at
	 * 0, which matches the pager's first page.
	 */
	private int selectedIndex;

	private CenterLayoutManager layoutManager;

	public ShopFramePager(BaseActivity activity) {
		super(activity);
		initViews();
		initData();
	}

	private void initViews() {
		view = activity.getLayoutInflater().inflate(AppResources.layout.layout_shop_frame_pager, null);
		typeRecycler = view.findViewById(AppResources.id.rv_type);
		viewPager = view.findViewById(AppResources.id.viewPager);

		// Reading and parsing run off the UI thread. frameBean is written here and read only
		// later, inside the posted UI runnable.
		BackgroundExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String content = ZipUtil.readString(activity.getResources().getAssets().open("frame.json"));
					frameBean = new Gson().fromJson(content, FrameBean.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// View setup has to run on the UI thread, so it is posted back once parsing ends.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (frameBean != null) {
							setupViews();
						}
					}
				});
			}
		});
	}

	private void initData() {
	}

	private void setupViews() {
		int spacing = DensityUtil.dp2px(activity, 8.0f);
		// The views are looked up again with the same ids initViews used.
		typeRecycler = view.findViewById(AppResources.id.rv_type);
		typeRecycler.addItemDecoration(new LinearItemDecoration(spacing, true, false, spacing, spacing));
		layoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		typeRecycler.setLayoutManager(layoutManager);
		typeAdapter = new TypeAdapter(activity);
		typeRecycler.setAdapter(typeAdapter);

		viewPager = view.findViewById(AppResources.id.viewPager);
		pagerAdapter = new FramePageAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A tab click sets selectedIndex before it calls setCurrentItem, so this check
				// makes the resulting callback a no-op instead of refreshing twice.
				if (selectedIndex != position) {
					selectedIndex = position;
					typeAdapter.refreshSelection();
					// Scrolls the tab row so the selected tab comes into view.
					layoutManager.smoothScrollToPosition(typeRecycler, new RecyclerView.State(), selectedIndex);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void attach(ViewGroup viewGroup) {
		super.attach(viewGroup);
	}


	@Override
	public View getView() {
		return super.getView();
	}

	private class FramePageAdapter extends BasePagerItemAdapter {

		@Override
		public BasePagerItem createItem(int position) {
			// Each page receives the frames whose type equals the type at this position.
			return new FrameListPage(activity, filterFrames(frameBean.getTypes().get(position).getType()));
		}

		@Override
		public int getCount() {
			return frameBean == null ? 0 : frameBean.getTypes().size();
		}

		/**
		 * Walks every frame for each page and keeps the catalogue order. If no frame has the type,
		 * the page gets an empty list.
		 */
		private List<Frame> filterFrames(String type) {
			List<Frame> frames = new ArrayList<>();
			for (Frame frame : frameBean.getFrames()) {
				if (frame.getType().equals(type)) {
					frames.add(frame);
				}
			}
			return frames;
		}
	}

	public class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {

		private BaseActivity activity;

		public TypeAdapter(BaseActivity activity) {
			this.activity = activity;
		}

		private void refreshSelection() {
			// The "check" payload goes to the three-argument onBindViewHolder. That overload only
			// toggles the selected state and does not rebind the titles.
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

		@Override
		public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TypeViewHolder(LayoutInflater.from(activity).inflate(AppResources.layout.item_rv_type, parent, false));
		}

		@Override
		public void onBindViewHolder(TypeViewHolder holder, int position) {
			holder.bindTitle(position);
		}

		@Override
		public void onBindViewHolder(TypeViewHolder holder, int position, List<Object> payloads) {
			// With no payload, the default path calls the two-argument bind, which sets both title
			// and selection.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.updateSelection(position);
			}
		}

		@Override
		public int getItemCount() {
			return frameBean == null ? 0 : frameBean.getTypes().size();
		}
	}

	class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView titleView;

		public TypeViewHolder(View view) {
			super(view);
			titleView = view.findViewById(AppResources.id.tv_type);
			view.setOnClickListener(this);
		}

		public void bindTitle(int position) {
			// The shown name comes from FrameTypeNames for the raw type string, not the type
			// string itself.
			titleView.setText(FrameTypeNames.getDisplayName(activity, frameBean.getTypes().get(position).getType()));
			updateSelection(position);
		}

		public void updateSelection(int position) {
			// Only the tab whose position equals selectedIndex is marked selected, so exactly one
			// tab is highlighted at a time.
			titleView.setSelected(selectedIndex == position);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			if (selectedIndex != position) {
				selectedIndex = position;
				// selectedIndex is set before the page switch, so onPageSelected sees no change.
				// Passing false switches pages without animation.
				viewPager.setCurrentItem(selectedIndex, false);
				typeAdapter.refreshSelection();
				layoutManager.smoothScrollToPosition(typeRecycler, new RecyclerView.State(), position);
			}
		}
	}
}
