/*
 * Drives a full-screen photo preview inside the photo selection screen. show hands a photo list to
 * the inner ViewPager adapter, jumps to the given position and makes the preview layout visible,
 * and the title shows the current page as one-based position over count. The add button passes the
 * photo on screen back to the activity, while the back button only hides the layout. The
 * activity's layout must contain every view looked up in the constructor.
 */
package com.prisario.photoeditor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.AppResources;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.videoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.TouchImageView;

import java.util.List;

public class PreviewPager implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private PhotoSelectActivity activity;

	private View layoutView;
	private ImageView backButton, addButton;
	private TextView titleView;
	private ViewPager viewPager;

	private PhotoPagerAdapter pagerAdapter;

	public PreviewPager(PhotoSelectActivity activity) {
		this.activity = activity;

		layoutView = activity.findViewById(AppResources.id.layout_preview);
		titleView = (TextView) activity.findViewById(AppResources.id.tv_preview_title);
		backButton = (ImageView) activity.findViewById(AppResources.id.btn_preview_back);
		addButton = (ImageView) activity.findViewById(AppResources.id.btn_add);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		viewPager = (ViewPager) activity.findViewById(AppResources.id.viewpager_preview);
		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
	}

	public void hide() {
		layoutView.setVisibility(View.GONE);
	}

	/**
	 * Mode 1 shows the OK icon; any other value shows the add icon.
	 */
	public void updateAddButton(int selectMode) {
		if (selectMode == 1) {
			addButton.setImageResource(AppResources.drawable.vector_ok);
		} else {
			addButton.setImageResource(AppResources.drawable.vector_add);
		}
	}

	public void show(List<Photo> photos, int position) {
		pagerAdapter.setPhotos(photos);
		// setCurrentItem does not report a page selection when the target is already the current
		// page, so the title is set here for that case. For example, with 5 photos and page 2
		// already current, show(photos, 2) writes "3/5" here and the listener never fires.
		if (viewPager.getCurrentItem() == position) {
			titleView.setText((position + 1) + "/" + pagerAdapter.getCount());
		}
		// Passing false skips the scroll animation, so the preview opens straight on the chosen
		// photo.
		viewPager.setCurrentItem(position, false);

		layoutView.setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		// isShown is true only if this layout and every one of its ancestors are visible.
		return layoutView.isShown();
	}

	public Photo getCurrentPhoto() {
		// This needs show to have been called with a non-empty list, because it indexes the
		// adapter's list directly.
		return pagerAdapter.getPhotos().get(viewPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == AppResources.id.btn_preview_back) {
			hide();
		} else if (id == AppResources.id.btn_add) {
			activity.addPhoto(getCurrentPhoto());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The title is one-based: the page at position 0 with 4 photos reads "1/4".
		titleView.setText((position + 1) + "/" + pagerAdapter.getCount());
	}

	class PhotoPagerAdapter extends PagerAdapter {

		private List<Photo> photos;
		private ViewGroup.LayoutParams itemParams;

		public PhotoPagerAdapter() {
			itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		public List<Photo> getPhotos() {
			return photos;
		}

		public void setPhotos(List<Photo> photos) {
			this.photos = photos;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager drop and rebuild every page after
			// notifyDataSetChanged. Because of this, a new list from setPhotos is really shown
			// instead of old images.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new zoomable image view with match-parent size and is not reused;
			// destroyItem removes it from the container again.
			TouchImageView item = new TouchImageView(activity);
			item.setLayoutParams(itemParams);
			ImageLoader.loadPhoto(activity, photos.get(position), item);
			container.addView(item);
			return item;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}
	}
}
