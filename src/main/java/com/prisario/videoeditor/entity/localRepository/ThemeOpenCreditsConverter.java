/*
 * greenDAO property converter that stores an OpenCreditsType as its constant name and restores it
 * with valueOf.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.opengl.theme.OpenCreditsType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ThemeOpenCreditsConverter implements PropertyConverter<OpenCreditsType, String> {

    @Override
    public OpenCreditsType convertToEntityProperty(String databaseValue) {
        // A stored name with no matching constant makes valueOf throw rather than return null.
        return OpenCreditsType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(OpenCreditsType entityProperty) {
        return entityProperty.name();
    }
}
