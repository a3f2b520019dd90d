/*
 * greenDAO property converter that stores a MediaType as its integer id and rebuilds it from that
 * id through MediaType.getMediaType.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.entity.MediaType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MediaTypeConverter implements PropertyConverter<MediaType, Integer> {

    @Override
    public MediaType convertToEntityProperty(Integer databaseValue) {
        return MediaType.getMediaType(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(MediaType entityProperty) {
        return entityProperty.getId();
    }
}
