/*
 * Creates one freestyle frame page per frame type. Each page gets the frames of that type through
 * FrameHelper and works on the shared freestyle view. The page count equals the number of types,
 * or zero when no bean was given.
 */
package com.prisario.photoeditor.ui.frame;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BasePagerItemAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

/**
 * 遮罩分页适配器
 *
 */
public class FreestyleFramePagerAdapter extends BasePagerItemAdapter {

	private FreestyleActivity activity;
	private FreeStyleView freeStyleView;
	private FrameBean frameBean;

	public FreestyleFramePagerAdapter(FreestyleActivity activity, FreeStyleView freeStyleView, FrameBean frameBean) {
		this.activity = activity;
		this.freeStyleView = freeStyleView;
		this.frameBean = frameBean;
	}

	@Override
	public BasePagerItem createItem(int position) {
		// The position maps directly to an entry in the type list, so pages keep the bean's order.
		return new FreestyleFramePage(activity, freeStyleView, FrameHelper.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
	}

	@Override
	public int getCount() {
		return frameBean == null ? 0 : frameBean.getTypes().size();
	}
}
