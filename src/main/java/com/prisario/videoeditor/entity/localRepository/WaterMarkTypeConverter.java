/*
 * greenDAO property converter that stores a WaterMarkType as its integer id and turns a stored id
 * back into a type through WaterMarkType.getType.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.entity.WaterMarkType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WaterMarkTypeConverter implements PropertyConverter<WaterMarkType, Integer> {

    @Override
    public WaterMarkType convertToEntityProperty(Integer databaseValue) {
        return WaterMarkType.getType(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(WaterMarkType entityProperty) {
        return entityProperty.getId();
    }
}
