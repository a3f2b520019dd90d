/*
 * Builds one collage frame page per frame type in the bean. Each page shows the frames FrameHelper
 * returns for that type and works on the shared collage frame view. The count is the number of
 * types, or zero when the bean is null.
 */
package com.prisario.photoeditor.ui.frame;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BasePagerItemAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.CollageFrameView;

/**
 * 遮罩分页适配器
 *
 */
public class CollageFramePagerAdapter extends BasePagerItemAdapter {

	private CollageActivity activity;
	private CollageFrameView frameView;
	private FrameBean frameBean;

	public CollageFramePagerAdapter(CollageActivity activity, CollageFrameView frameView, FrameBean frameBean) {
		this.activity = activity;
		this.frameView = frameView;
		this.frameBean = frameBean;
	}

	@Override
	public BasePagerItem createItem(int position) {
		// The position indexes the type list directly, so pages follow the bean's type order.
		return new CollageFramePage(activity, frameView, FrameHelper.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
	}

	@Override
	public int getCount() {
		return frameBean == null ? 0 : frameBean.getTypes().size();
	}
}
