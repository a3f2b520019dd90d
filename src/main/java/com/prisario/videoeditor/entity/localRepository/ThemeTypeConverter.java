/*
 * greenDAO property converter that stores a ThemeEnum by its enum name.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.opengl.theme.ThemeEnum;

import org.greenrobot.greendao.converter.PropertyConverter;

import u5.ThemeNameAliases;

public class ThemeTypeConverter implements PropertyConverter<ThemeEnum, String> {

    @Override
    public ThemeEnum convertToEntityProperty(String databaseValue) {
        ThemeEnum themeEnum =ThemeEnum.getNameMap().get(databaseValue);
        if(themeEnum==null){
            // A stored name missing from the name map is translated through the alias map and
            // looked up again; if that also fails the result is NONE, so reading never yields
            // null.
            themeEnum = ThemeEnum.getNameMap().get(ThemeNameAliases.AliasMapHolder.getAliasMap().get(databaseValue));
            if(themeEnum==null){
                themeEnum=ThemeEnum.NONE;
            }
        }
        return themeEnum;
    }

    @Override
    public String convertToDatabaseValue(ThemeEnum entityProperty) {
        return entityProperty.getEnumName();
    }
}
