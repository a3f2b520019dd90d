/*
 * Turns a TemplateBean into one pager page per template type, each a PosterTemplatePage holding
 * the templates filtered for that type's key. getCount stays 0 until setTemplate supplies a bean,
 * and every setTemplate call asks the pager to refresh.
 */
package com.prisario.photoeditor.ui.template.poster;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItemAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplateBean.Template;
import com.prisario.photoeditor.entity.TemplateBean.Type;
import com.prisario.photoeditor.fragment.PosterFragment;

import java.util.ArrayList;
import java.util.List;

public class PosterPagerAdapter extends BasePagerItemAdapter {

    private BaseActivity activity;
    private PosterFragment fragment;
    private TemplateBean templateBean;

    public PosterPagerAdapter(BaseActivity activity, PosterFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Keeps only templates whose location list has exactly one entry. The "Hot" key selects by
     * isHot instead of by type, so a template typed "Hot" but not marked hot is left out. A
     * template with two locations is left out of every tab.
     */
    private List<Template> filterTemplates(String key) {
        List<Template> list = new ArrayList<>();
        for (Template template : templateBean.getTemplates()) {
            if (key.equals("Hot")) {
                if (template.isHot() && template.getLocation().size() == 1) {
                    list.add(template);
                }
            } else if (template.getType().equals(key) && template.getLocation().size() == 1) {
                list.add(template);
            }
        }
        return list;
    }

    @Override
    public BasePagerItem createItem(int position) {
        Type type = templateBean.getTypes().get(position);
        return new PosterTemplatePage(activity, fragment, filterTemplates(type.getType()));
    }


    public void setTemplate(TemplateBean templateBean) {
        this.templateBean = templateBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return templateBean == null ? 0 : templateBean.getTypes().size();
    }
}
