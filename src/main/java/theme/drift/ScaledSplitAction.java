/*
 * Draws two panels with the clip. The first same-effect bitmap is placed through adjustScaling and
 * enters with a move of -1 in y. The second bitmap is stretched over a full-width band at the top
 * and fades in. Phase timings and base animations match PanelSlideAction.
 */
package theme.drift;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.theme.action.Panel;
import com.prisario.mediasdk.module.opengl.theme.action.ThemeAction;
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder;

import effect.VertexAnimation;

import java.util.List;

public class ScaledSplitAction extends ThemeAction {
    private Panel upperPanel;
    private Panel lowerPanel;

    public ScaledSplitAction(int duration, boolean noZAxis, int width, int height) {
        super(duration, 1200, 2500, 1200);
        stayAction = new VertexAnimation(2500, false, 1f, 0.2f, 1.2f);
        enterAnimation = new MoveActionBuilder(1200).setScale(1.2f, 1.2f).setLoop(true).build();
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

        // Portrait uses startY -0.85 and scale 2; square and landscape use -0.8 and 3. The
        // bitmap's own width and height are passed along with them.
        float startY = width < height ? -0.85f : -0.8f;
        float scale = width < height ? 2f : 3f;
        upperPanel.adjustScaling(width, height, sameEffectList.get(0).getWidth(), sameEffectList.get(0).getHeight(), 0.0f, startY, scale, scale);
        lowerPanel.init(sameEffectList.get(1), width, height);
        // Reuses the inherited pos field for the second panel's quad. It is a band from y 1 down
        // to 0.65, 0.6 or 0.4 for portrait, square and landscape.
        if (width < height) {
            pos = new float[]{-1f, 1f, -1f, 0.65f, 1f, 1f, 1f, 0.65f};
        } else if (width == height) {
            pos = new float[]{-1f, 1f, -1f, 0.6f, 1f, 1f, 1f, 0.6f};
        } else {
            pos = new float[]{-1f, 1f, -1f, 0.4f, 1f, 1f, 1f, 0.4f};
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
