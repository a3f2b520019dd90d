/*
 * Gives every media item a ColorMoveAction lasting the item's duration cast to int, whatever its
 * pos. The action is stored in the inherited action field and then returned.
 */
package theme.colors;

import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.mediasdk.module.opengl.theme.action.Action;

import factory.ActionFactory;

public class ColorTheme extends ActionFactory {
    @Override
    public Action createAction(MediaItem mediaItem, int pos, int width, int height) {
        action =  new ColorMoveAction((int) mediaItem.getDuration(), true, width, height);
        return action;
    }
}
