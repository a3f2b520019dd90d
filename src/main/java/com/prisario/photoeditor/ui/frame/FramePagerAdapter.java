/*
 * Creates one frame page per frame type for the fragment-based editor. Each page receives the
 * frames of its type from FrameHelper, along with the owning fragment. The count is the number of
 * types, or zero when the bean is null.
 */
package com.prisario.photoeditor.ui.frame;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BasePagerItemAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.FrameFragment;

/**
 * 遮罩分页适配器
 *
 */
public class FramePagerAdapter extends BasePagerItemAdapter {

	private BaseActivity activity;
	private FrameFragment frameFragment;
	private FrameBean frameBean;

	public FramePagerAdapter(BaseActivity activity, FrameFragment frameFragment, FrameBean frameBean) {
		this.activity = activity;
		this.frameFragment = frameFragment;
		this.frameBean = frameBean;
	}

	@Override
	public BasePagerItem createItem(int position) {
		// The page order matches the order of the bean's type list.
		return new FramePage(activity, frameFragment, FrameHelper.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
	}

	@Override
	public int getCount() {
		return frameBean == null ? 0 : frameBean.getTypes().size();
	}
}
