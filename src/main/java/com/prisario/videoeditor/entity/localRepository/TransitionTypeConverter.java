/*
 * greenDAO property converter that stores a TransitionType by its name and restores it from the
 * companion object's name map, using the stored text as the key.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.opengl.transition.TransitionType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TransitionTypeConverter implements PropertyConverter<TransitionType, String> {

    @Override
    public TransitionType convertToEntityProperty(String databaseValue) {
        return TransitionType.Companion.getNameMap().get(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(TransitionType entityProperty) {
        return entityProperty.getName();
    }

}
