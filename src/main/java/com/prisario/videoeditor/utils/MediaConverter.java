/*
 * Copies a MediaEntity's id, path, date taken, last-modified time and bucket id and name into a
 * new Photo; the path becomes the Photo's data.
 */
package com.prisario.videoeditor.utils;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.videoeditor.entity.MediaEntity;

public class MediaConverter {
    public static Photo toPhoto(MediaEntity media) {
        Photo photo = new Photo();
        photo.setId(media.id);
        photo.setData(media.path);
        photo.setDateTaken(media.dateTaken);
        photo.setLastModify(media.lastModify);
        photo.setBucketId(media.bucketId);
        photo.setBucketName(media.bucketName);
        return photo;
    }
}
