/*
 * Draws two panels with the clip. The upper one uses the first same-effect bitmap and enters with
 * a move; the lower one uses the second bitmap and fades in over 1200 ms. init places both as
 * quads in normalized coordinates, sized by whether the viewport is portrait, square or landscape.
 * onDestroy releases both panels after the base action.
 */
package theme.drift;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.theme.action.Panel;
import com.prisario.mediasdk.module.opengl.theme.action.ThemeAction;
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder;

import effect.VertexAnimation;

import java.util.List;

public class PanelSlideAction extends ThemeAction {
    private Panel upperPanel;
    private Panel lowerPanel;

    public PanelSlideAction(int duration, boolean noZAxis, int width, int height) {
        super(duration, 1200, 2500, 1200);
        stayAction = new VertexAnimation(2500, false, 1f, 0.2f, 1.2f);
        enterAnimation = new MoveActionBuilder(1200).setScale(1.2f, 1.2f).setLoop(true).setDelay(0).build();
        isNoZaxis = noZAxis;
        setZView(0f);
        upperPanel = new Panel(duration, 1200, 2500, 1200, true);
        upperPanel.setEnterAnimation(new MoveActionBuilder(1200).setLoop(true).setDelay(0f).setMove(0, 1f, 0, 0).build());
        upperPanel.setZView(0f);

        // Built with a stay length of 0, while the upper panel gets 2500.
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
        float[] upperVertex;
        // Vertices are x,y pairs with y = 1 at the top. Portrait gives a band from y 0.75 to 1
        // across x -0.8 to 0.8, square narrows it to ±0.7 down to 0.7, and landscape narrows it to
        // ±0.4.
        if (width < height) {
            upperVertex = new float[]{-0.8f, 1f, -0.8f, 0.75f, 0.8f, 1f, 0.8f, 0.75f};
        } else if (width == height) {
            upperVertex = new float[]{-0.7f, 1f, -0.7f, 0.7f, 0.7f, 1f, 0.7f, 0.7f};
        } else {
            upperVertex = new float[]{-0.4f, 1f, -0.4f, 0.7f, 0.4f, 1f, 0.4f, 0.7f};
        }
        upperPanel.setVertex(upperVertex);
        lowerPanel.init(sameEffectList.get(1), width, height);
        float[] lowerVertex;
        // A full-width bottom band from y -1 up to -0.65 in portrait and -0.4 otherwise; the
        // square and landscape branches are identical.
        if (width < height) {
            lowerVertex = new float[]{-1f, -0.65f, -1f, -1f, 1f, -0.65f, 1f, -1f};
        } else if (width == height) {
            lowerVertex = new float[]{-1f, -0.4f, -1f, -1f, 1f, -0.4f, 1f, -1f};
        } else {
            lowerVertex = new float[]{-1f, -0.4f, -1f, -1f, 1f, -0.4f, 1f, -1f};
        }
        lowerPanel.setVertex(lowerVertex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        upperPanel.onDestroy();
        lowerPanel.onDestroy();
    }
}
