package com.prisario.videoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.prisario.videoeditor.utils.DensityUtil;
import photo.video.maker.music.slideshow.R;
import app.ids.StyleableIds;

/**
 * Attribute values and the derived rgb array are filled in by init during construction, before the
 * first draw.
 */
public class CircleRelativeLayout extends RelativeLayout {
    private int alpha;
    private int color;

    private int strokeColor;
    Paint paint;
    private int[] rgb;

    public CircleRelativeLayout(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrSet, int i) {
        super(context, attrSet, i);
        this.paint = new Paint();
        init(context, attrSet, i);
        // ViewGroups skip onDraw by default, so this is needed for the circle to be painted.
        setWillNotDraw(false);
    }

    private void init(Context context, AttributeSet attrSet, int i) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrSet, StyleableIds.CIRCLE_RELATIVE_LAYOUT, i, 0);
        // Attribute indexes 1 and 0 of CIRCLE_RELATIVE_LAYOUT give the fill colour (default 0) and
        // the alpha (default 255).
        this.color = typedArray.getColor(1, 0);
        this.alpha = typedArray.getInteger(0, 255);
        // The stroke colour and width are fixed here and are not read from attributes.
        this.strokeColor = ResourcesCompat.getColor(getResources(), R.color.white_1d, null);
        this.paint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
        updateRgb();
        // The TypedArray is recycled only after every attribute has been read.
        typedArray.recycle();
    }

    public void updateRgb() {
        // Splits the colour into red, green and blue bytes, dropping the alpha byte. For example,
        // 0xFF3366 gives {0xFF, 0x33, 0x66}.
        this.rgb = new int[]{(this.color & 0xff0000) >> 16, (this.color & 0xff00) >> 8, this.color & 255};
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        this.paint.setARGB(this.alpha, this.rgb[0], this.rgb[1], this.rgb[2]);
        this.paint.setAntiAlias(true);
        int dpToPX = DensityUtil.dpToPx(getContext(), 2.0f);
        // Integer division comes first: a width of 101 gives a centre of 50, and at 2 px per dp
        // the radius is 50 − 4 = 46. Both coordinates use the width.
        float circleCenterRadius = measuredWidth / 2;
        float circleRadius = circleCenterRadius - dpToPX;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.color);
        canvas.drawCircle(circleCenterRadius, circleCenterRadius, circleRadius, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.strokeColor);
        // The stroke uses the same radius after the fill, so it rings the filled edge.
        canvas.drawCircle(circleCenterRadius, circleCenterRadius, circleRadius, this.paint);
        // The ViewGroup draws its children after onDraw, so they appear on top of the circle.
        super.onDraw(canvas);
    }

    public void setAlhpa(int i) {
        this.alpha = i;
        invalidate();
    }

    /**
     * updateRgb must run before invalidate so rgb matches the new colour at the next draw.
     */
    public void setColor(int i) {
        this.color = i;
        updateRgb();
        invalidate();
    }
}
