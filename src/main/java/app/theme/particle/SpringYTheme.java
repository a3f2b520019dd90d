/*
 * Combines two themes: the inherited zoom-stay theme draws the main bitmap with a springing stay,
 * a zoom from 1 to 1.2 and its own enter and exit moves, while an inner ActionTheme draws the
 * first bitmap of the list. Only initWidget creates the inner theme, so it has to run before init,
 * drawWiget or onDestroy, which all use it.
 */
package app.theme.particle;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.theme.action.ActionTheme;
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder;
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo$STAY;
import vertexanim.BuilderAnimation;
import vertexanim.StayAnimation;

import java.util.List;

/**
 * 上下弹跳效果。
 */
public class SpringYTheme extends themes.ZoomStayTheme {
    private ActionTheme innerTheme;

    public SpringYTheme(int type) {
        super(type, 1200, 2000, 1000, 1200);
        stayAction = new StayAnimation(2000,AnimateInfo$STAY.SPRING_Y);
        zoomAction = new MoveActionBuilder(zoomDuration).scale(1f, 1.2f).build();
        enterAction = new MoveActionBuilder(1200).translate(0, -2.5f, 0, 0).build();
        outAction = new BuilderAnimation(new MoveActionBuilder(1200)
                .translate(0, 0, -2.5f, 0).scale(1.2f, 1.2f));
    }

    @Override
    public void drawWiget() {
        innerTheme.drawFrame();
    }

    @Override
    public void init(Bitmap bitmap, Bitmap bitmap2, List<Bitmap> list, int viewWidth, int viewHeight) {
        init(bitmap, viewWidth, viewHeight);
        innerTheme.init(list.get(0), viewWidth, viewHeight);
        float scaleX, scaleY;
        // Portrait and square views get scale 2, and landscape views get 3; for example, 1920x1080
        // gives 3 with a start scale of 0.8, while 1080x1920 gives 2 with 0.85.
        if (viewWidth < viewHeight) {
            scaleX = 2;
        } else if (viewWidth == viewHeight) {
            scaleX = 2;
        } else {
            scaleX = 3;
        }
        scaleY = scaleX;
        float startScale = 0.8f;
        if (viewWidth < viewHeight) {
            startScale = 0.85f;
        } else if (viewWidth == viewHeight) {
            startScale = 0.8f;
        } else {
            startScale = 0.8f;
        }
        // The list must hold at least one bitmap; the width and height of its first entry drive
        // the inner theme's scaling.
        innerTheme.adjustScaling(viewWidth, viewHeight, list.get(0).getWidth(), list.get(0).getHeight(), 0, startScale, scaleX, scaleY);
    }

    @Override
    public void initWidget() {
        innerTheme = new ActionTheme(themeType, 1200, 3000, 1200);
        innerTheme.setEnterAnimation(new MoveActionBuilder(1200).setZ(-2.5f).translate(0, 1.5f, 0, 0).build());
        innerTheme.setOutAnimation(new MoveActionBuilder(1200).setZ(-2.5f).translate(0, 0, 0, 1.5f).build());
        innerTheme.setZView(-2.5f);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        innerTheme.onDestroy();
    }

    @Override
    protected void wedThemeSpecialDeal() {
        super.wedThemeSpecialDeal();
    }
}
