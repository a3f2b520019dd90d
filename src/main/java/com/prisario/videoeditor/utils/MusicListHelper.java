/*
 * Returns the music entity list held by the EditorConfigProvider singleton.
 */
package com.prisario.videoeditor.utils;

import com.prisario.videoeditor.entity.MusicEntity;
import com.prisario.videoeditor.model.EditorConfigProvider;

import java.util.List;

public class MusicListHelper {
    public static List<MusicEntity> getMusicList(){
        return EditorConfigProvider.INSTANCE.getMusicEntities();
    }
}
