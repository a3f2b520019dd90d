/*
 * Cycles through five panel actions by clip position. Positions 0 and 5 get ScaledSplitAction, 1
 * and 6 SlideFadeAction, and so on up to SplitSlideAction at 4 and 9.
 */
package theme.drift;

import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.mediasdk.module.opengl.theme.action.Action;

import factory.ActionFactory;

public class ThemeActionFactory extends ActionFactory {
    @Override
    public Action createAction(MediaItem mediaItem, int pos, int videoWidth, int videoHeight) {
        // In Java a negative pos gives a negative remainder, which matches no case, so the action
        // field keeps whatever it held before.
        switch (pos % 5) {
            case 0:
                action = new ScaledSplitAction((int) mediaItem.getDuration(), true, videoWidth, videoHeight);
                break;
            case 1:
                action = new SlideFadeAction((int) mediaItem.getDuration(), true, videoWidth, videoHeight);
                break;
            case 2:
                action = new SplitFlipAction((int) mediaItem.getDuration(), true, videoWidth, videoHeight);
                break;
            case 3:
                action = new PanelSlideAction((int) mediaItem.getDuration(), true, videoWidth, videoHeight);
                break;
            case 4:
                action = new SplitSlideAction((int) mediaItem.getDuration(), true, videoWidth, videoHeight);
                break;
        }
        return action;
    }
}
