/*
 * Shows the clip with a 1.2x scaled entry and a vertex stay animation, and draws one extra Panel
 * alongside it. The panel uses the first bitmap of the same-effect list, takes the action's pos
 * vertices, and fades in from 0 to 1 over 1200 ms.
 */
package theme.colors;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.theme.action.Panel;
import com.prisario.mediasdk.module.opengl.theme.action.ThemeAction;
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder;

import effect.VertexAnimation;

import java.util.List;

public class ColorMoveAction extends ThemeAction {
    private Panel panel;

    public ColorMoveAction(int duration, boolean noZAxis, int width, int height) {
        // Enter, stay and exit phases last 1200, 2500 and 1200 ms. The panel is built with the
        // same four timings so the two stay in step.
        super(duration, 1200, 2500, 1200);
        stayAction = new VertexAnimation(2500, false, 1f, 0.2f, 1.2f);
        enterAnimation = new MoveActionBuilder(1200).setScale(1.2f, 1.2f).setLoop(true).build();
        isNoZaxis = noZAxis;
        setZView(0f);
        panel = new Panel(duration, 1200, 2500, 1200, true);
        panel.setEnterAnimation(new MoveActionBuilder(1200).setLoop(true).setDelay(0f).setFade(0, 1).build());
    }

    @Override
    public void drawWiget() {
        panel.drawFrame();
    }

    @Override
    public void init(Bitmap backBmp, Bitmap frontBmp, List<Bitmap> sameEffectList, int width, int height) {
        super.init(backBmp, frontBmp, sameEffectList, width, height);
        // sameEffectList must hold at least one bitmap, or get(0) throws.
        panel.init(sameEffectList.get(0), width, height);
        panel.setVertex(pos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        panel.onDestroy();
    }
}
