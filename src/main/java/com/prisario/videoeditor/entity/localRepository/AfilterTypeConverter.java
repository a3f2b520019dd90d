/*
 * Stores a filter type as its enum name and reads it back with valueOf. Stored text that is null
 * or not a known name falls back to NONE instead of failing the row.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AfilterTypeConverter implements PropertyConverter<MagicFilterType, String> {
    @Override
    public String convertToDatabaseValue(MagicFilterType entityProperty) {
        return entityProperty.name();
    }

    @Override
    public MagicFilterType convertToEntityProperty(String databaseValue) {
        try {
            return MagicFilterType.valueOf(databaseValue);
        } catch (Exception e) {
            return MagicFilterType.NONE;
        }
    }
}
