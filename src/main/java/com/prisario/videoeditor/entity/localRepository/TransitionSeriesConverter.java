/*
 * greenDAO property converter that stores a TransitionSeries by its name and restores it by
 * looking that name up in the series map held by the companion object.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TransitionSeriesConverter implements PropertyConverter<TransitionSeries, String> {

    @Override
    public TransitionSeries convertToEntityProperty(String databaseValue) {
        return TransitionSeries.Companion.getTransitionSeriesHashMap().get(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(TransitionSeries entityProperty) {
        return entityProperty.getName();
    }

}
