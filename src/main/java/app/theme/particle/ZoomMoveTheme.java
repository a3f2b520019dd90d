/*
 * Pairs an outer ActionTheme with an inner one. The outer theme draws the main bitmap with a
 * scale-stay at z -3, an enlarged entry move and a translate exit, and the inner theme draws the
 * first bitmap of the list. Only initWidget builds the inner theme, so it must run before init,
 * drawWiget and onDestroy.
 */
package app.theme.particle;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.theme.action.ActionTheme;
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder;
import vertexanim.BuilderAnimation;
import vertexanim.ScaleStayAnimation;

import java.util.List;

public class ZoomMoveTheme extends ActionTheme {
    private ActionTheme innerTheme;

    public ZoomMoveTheme(int type) {
        super(type, 1200, 3000, 1200);
        (stayAction = new ScaleStayAnimation(3000, false, 1.0f, 0.1f, 1.1f)).setZ(-3);
        enterAction = new BuilderAnimation(new MoveActionBuilder(1200).scale(1.1f, 1.1f)
                .translate(0, -2.5f, 0, 0));
        outAction = new BuilderAnimation(new MoveActionBuilder(1200)
               .translate(0, 0, 2.5f, 0));

    }

    @Override
    public void drawWiget() {
        innerTheme.drawFrame();
    }

    @Override
    public void init(Bitmap bitmap,Bitmap bitmap2, List<Bitmap> list, int viewWidth, int viewHeight) {
        init(bitmap, viewWidth, viewHeight);
        innerTheme.init(list.get(0), viewWidth, viewHeight);
        float scaleX = 1.5f, scaleY;
        // Portrait views get scale 1.5 and start scale 0.85, square views get 2 and 0.85, and
        // landscape views get 2 and 0.8; for example, 1920x1080 gives 2 and 0.8.
        if (viewWidth < viewHeight) {
            scaleX = 1.5f;
        } else if (viewWidth == viewHeight) {
            scaleX = 2;
        } else {
            scaleX = 2;
        }
        scaleY = scaleX;
        float startScale = 0.85f;
        if (viewWidth < viewHeight) {
            startScale = 0.85f;
        } else if (viewWidth == viewHeight) {
            startScale = 0.85f;
        } else {
            startScale = 0.8f;
        }
        // The list must not be empty; the width and height of its first bitmap drive the inner
        // theme's scaling.
        innerTheme.adjustScaling(viewWidth, viewHeight, list.get(0).getWidth(), list.get(0).getHeight(), 0, startScale, scaleX, scaleY);
    }

    @Override
    public void initWidget() {
        innerTheme = new ActionTheme(themeType, 1200, 3000, 1200);
        // The inner theme's entry, exit and view all sit at z -2.5, behind the outer theme's stay
        // at z -3 only if larger z is nearer, so keep these values in step with the outer z when
        // changing either.
        innerTheme.setEnterAnimation(new MoveActionBuilder(1200).setZ(-2.5f).translate(0, 1.5f, 0, 0).build());
        innerTheme.setOutAnimation(new MoveActionBuilder(1200).setZ(-2.5f).translate(0, 0, 0, 1.5f).build());
        innerTheme.setZView(-2.5f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        innerTheme.onDestroy();
    }


}
