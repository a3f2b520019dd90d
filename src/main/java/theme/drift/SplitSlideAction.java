/*
 * Draws two panels with the clip: the first same-effect bitmap is placed through adjustScaling and
 * enters with a move of -1 in y, and the second is stretched over a full-width top band and fades
 * in. It differs from ScaledSplitAction in its stay animation, a smaller scale, a deeper landscape
 * band, and in setting no enterAnimation on the action itself.
 */
package theme.drift;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.theme.action.Panel;
import com.prisario.mediasdk.module.opengl.theme.action.ThemeAction;
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder;

import effect.VertexAnimation;

import java.util.List;

public class SplitSlideAction extends ThemeAction {
    private Panel upperPanel;
    private Panel lowerPanel;

    public SplitSlideAction(int duration, boolean noZAxis, int width, int height) {
        super(duration, 1200, 2500, 1200);
        // Only the stay animation is set here; no enterAnimation is assigned in this constructor.
        stayAction = new VertexAnimation(2500, true, 2f, 0.2f, 1f);
        isNoZaxis = noZAxis;
        setZView(0f);
        upperPanel = new Panel(duration, 1200, 2500, 1200, true);
        upperPanel.setEnterAnimation(new MoveActionBuilder(1200).setLoop(true).setDelay(0f).setMove(0f, -1f, 0, 0).build());

        upperPanel.setZView(0f);
        lowerPanel = new Panel(duration, 1200, 0, 1200, true);
        lowerPanel.setZView(0f);
        lowerPanel.setEnterAnimation(new MoveActionBuilder(1200).setLoop(true).setDelay(0f).setFade(0, 1).build());
    }

    @Override
    public void drawWiget() {
        upperPanel.drawFrame();
        lowerPanel.drawFrame();
    }

    @Override
    public void init(Bitmap backBmp, Bitmap frontBmp, List<Bitmap> sameEffectList, int width, int height) {
        super.init(backBmp, frontBmp, sameEffectList, width, height);
        // sameEffectList needs at least two bitmaps, or the get(1) below throws.
        upperPanel.init(sameEffectList.get(0), width, height);

        // Portrait uses startY -0.9 and scale 1.5; square and landscape use -0.85 and 2.
        float startY = width < height ? -0.9f : -0.85f;
        float scale = width < height ? 1.5f : 2f;
        upperPanel.adjustScaling(width, height, sameEffectList.get(0).getWidth(), sameEffectList.get(0).getHeight(), 0.0f, startY, scale, scale);
        lowerPanel.init(sameEffectList.get(1), width, height);
        // Overwrites pos with a top band whose lower edge is 0.65, 0.6 or 0.3 for portrait, square
        // and landscape.
        if (width < height) {
            pos = new float[]{-1f, 1f, -1f, 0.65f, 1f, 1f, 1f, 0.65f};
        } else if (width == height) {
            pos = new float[]{-1f, 1f, -1f, 0.6f, 1f, 1f, 1f, 0.6f};
        } else {
            pos = new float[]{-1f, 1f, -1f, 0.3f, 1f, 1f, 1f, 0.3f};
        }
        lowerPanel.setVertex(pos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        upperPanel.onDestroy();
        lowerPanel.onDestroy();
    }
}
