/*
 * The all-media set comes from MediaListModel and is added only when it exists. The folders keep
 * their given order after it.
 */
package media;

import com.prisario.videoeditor.entity.MediaSet;
import com.prisario.videoeditor.model.MediaListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the picker: the set of all media of the type first, then the folders that hold media of it.
 */
public class MediaSetBuilder {

    public static List<MediaSet> build(List<MediaSet> folders, int mediaType, int filter) {
        List<MediaSet> sets = new ArrayList<>();
        MediaSet all = MediaListModel.getInstance().getFolderByType(mediaType);
        if (all != null) sets.add(all);
        for (MediaSet set : folders) {
            // A folder with a count of 0 or less is left out.
            if (set.getCount() > 0) sets.add(set);
        }
        return sets;
    }
}
