/*
 * Stores a GlobalParticles value as its name string and turns a stored name back into the instance
 * by lookup in GlobalParticles' particle map; a name that is not in the map reads back as null.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.opengl.particle.GlobalParticles;

import org.greenrobot.greendao.converter.PropertyConverter;

public class GlobalParticleConverter implements PropertyConverter<GlobalParticles, String> {

    @Override
    public String convertToDatabaseValue(GlobalParticles particles) {
        return particles.getName();
    }

    @Override
    public GlobalParticles convertToEntityProperty(String databaseValue) {
        return GlobalParticles.Companion.getParticleMap().get(databaseValue);
    }

}
