/*
 * Supplies one template page per template type. The page count is the number of types in the bean
 * passed to setTemplateBean, and each page gets only the templates that belong to its type. Until
 * a bean is set the count is zero, so no page is created before the data arrives.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BasePagerItemAdapter;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplateBean.Template;
import com.prisario.photoeditor.ui.template.page.TemplatePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板分页适配器
 *
 */
public class TemplatePagerAdapter extends BasePagerItemAdapter {

	private BaseActivity activity;
	private TemplateBean templateBean;

	public TemplatePagerAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scans the full template list once for each page and keeps the bean's order. The type "Hot"
	 * is handled apart: it collects templates flagged as hot instead of matching the type string,
	 * so one template can show on both the Hot page and its own type page.
	 */
	private List<Template> filterTemplates(String type) {
		List<Template> templates = new ArrayList<>();
		for (Template template : templateBean.getTemplates()) {
			if (type.equals("Hot")){
				if (template.isHot())
					templates.add(template);
			} else {
				if (template.getType().equals(type))
					templates.add(template);
			}
		}
		return templates;
	}

	@Override
	public BasePagerItem createItem(int position) {
		// The position indexes the bean's type list directly, so pages follow the order of the
		// types.
		return new TemplatePage(activity, filterTemplates(templateBean.getTypes().get(position).getType()));
	}

	public void setTemplateBean(TemplateBean templateBean) {
		this.templateBean = templateBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return templateBean == null ? 0 : templateBean.getTypes().size();
	}
}
