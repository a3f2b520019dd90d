/*
 * Creates one multi-fit frame page per frame type. Each page gets the frames of that type through
 * FrameHelper and works on the shared multi-fit view. The page count equals the number of types,
 * or zero when no bean was given.
 */
package com.prisario.photoeditor.ui.frame;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BasePagerItemAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.multifit.MultiFitView;

/**
 * 遮罩分页适配器
 *
 */
public class MultiFitFramePagerAdapter extends BasePagerItemAdapter {

	private MultiFitActivity activity;
	private MultiFitView multiFitView;
	private FrameBean frameBean;

	public MultiFitFramePagerAdapter(MultiFitActivity activity, MultiFitView multiFitView, FrameBean frameBean) {
		this.activity = activity;
		this.multiFitView = multiFitView;
		this.frameBean = frameBean;
	}

	@Override
	public BasePagerItem createItem(int position) {
		// The position maps directly to an entry in the type list, so pages keep the bean's order.
		return new MultiFitFramePage(activity, multiFitView, FrameHelper.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
	}

	@Override
	public int getCount() {
		return frameBean == null ? 0 : frameBean.getTypes().size();
	}
}
