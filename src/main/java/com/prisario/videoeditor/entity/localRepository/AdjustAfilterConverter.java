/*
 * Converts a list of adjustment filters to and from one text column for greenDAO. On write, each
 * filter's type enum name is joined with "|". On read, the text is split on that character and
 * each name is turned back into a filter through FilterFactory. An empty list is stored as an
 * empty string, and empty or unreadable stored text reads back as null.
 */
package com.prisario.videoeditor.entity.localRepository;

import media.view.CollectionUtils;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

import j5.AdjustFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

import helper.FilterFactory;

public class AdjustAfilterConverter implements PropertyConverter<List<AdjustFilter>, String> {
    @Override
    public String convertToDatabaseValue(List<AdjustFilter> entityProperty) {
        if (CollectionUtils.isEmpty(entityProperty)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < entityProperty.size(); i++) {
            buffer.append(entityProperty.get(i).getFilterType().name());
            if (i != entityProperty.size() - 1) {
                // plain separator, matching the "\\|" regex used when reading back
                buffer.append("|");
            }
        }
        return buffer.toString();
    }

    @Override
    public List<AdjustFilter> convertToEntityProperty(String databaseValue) {
        if (CollectionUtils.isEmpty(databaseValue)) {
            return null;
        }
        List<AdjustFilter> filters = new ArrayList<>();
        try {
            // split takes a regex, so the pipe is escaped; "A|B" gives ["A", "B"].
            String[] temp = databaseValue.split("\\|");
            for (String s : temp) {
                // Skips empty pieces, such as the middle one in "A||B".
                if (!CollectionUtils.isEmpty(s))
                    filters.add(FilterFactory.create(MagicFilterType.valueOf(s)));
            }
            return filters;
        } catch (Exception e) {
            return null;
        }
    }
}
