/*
 * Adds a DoodleView to doodle_container and the pen-size page to doodle_pen_container. Colour and
 * pen events from the event bus change the view's one Paint, so they affect only strokes drawn
 * afterwards. Touches paint straight into the view's bitmap, and ok writes that bitmap to a new
 * file under the project's doodle path.
 */
package com.prisario.videoeditor.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.prisario.videoeditor.Event.ColorSelectEvent;
import com.prisario.videoeditor.Event.DoodlePenEvent;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.fragment.DoodlePenSizeFragment;
import com.prisario.videoeditor.utils.BitmapUtils;
import com.prisario.videoeditor.utils.FileUtils;
import com.prisario.videoeditor.utils.PathUtil;
import com.prisario.videoeditor.view.doodle.DoodlePen;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import photo.video.maker.music.slideshow.R;

/**
 * Draws a doodle with the finger (EditDoodleActivity starts it for request 0): the pen page sets the brush size and
 * colour, the eraser clears; ok saves the drawing as a picture of the project and returns its path as
 * "doodle_bitmap_path".
 */
public class EditAddDoodleActivity extends BaseActivity {
    private DoodleView doodleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_doodle_layout;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void bindView(View view, @Nullable Bundle savedInstanceState) {
        doodleView = new DoodleView(this);
        ((ViewGroup) findViewById(R.id.doodle_container)).addView(doodleView);
        getSupportFragmentManager().beginTransaction().replace(R.id.doodle_pen_container, new DoodlePenSizeFragment()).commit();
        findViewById(R.id.ok).setOnClickListener(v -> save());
    }

    @Subscribe
    public void onColorSelected(ColorSelectEvent event) {
        doodleView.paint.setColor(event.getColor());
    }

    /** The pages post sizes 0..1; the stroke is that share of 50 dp. */
    @Subscribe
    public void onPenChanged(DoodlePenEvent event) {
        // Example: size 0.5 at density 3 gives 0.5 × 50 × 3 = 75 px.
        doodleView.paint.setStrokeWidth(event.getSize() * 50 * getResources().getDisplayMetrics().density);
        // CLEAR turns every pixel the stroke covers transparent in the bitmap. A null mode
        // restores normal painting, and the colour stays as it was.
        doodleView.paint.setXfermode(event.getPen() == DoodlePen.ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    private void save() {
        // No bitmap means the view never got a size, so the screen closes without setting a result
        // and the caller sees RESULT_CANCELED.
        if (doodleView.bitmap == null) {
            finish();
            return;
        }
        File file = FileUtils.createFile(PathUtil.getDoodlePath(MediaDataRepository.getInstance().getProjectID()));
        BitmapUtils.saveBitmapToFile(file, doodleView.bitmap);
        setResult(RESULT_OK, new Intent().putExtra("doodle_bitmap_path", file.getAbsolutePath()));
        finish();
    }

    /** The drawing: each stroke is painted into a transparent bitmap of the view's size. */
    static class DoodleView extends View {
        /**
         * Shared with the activity's event handlers, which change it in place.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Null until the first non-zero size; save() reads it.
         */
        Bitmap bitmap;
        private Canvas canvas;
        private final Path path = new Path();

        DoodleView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(10 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (w > 0 && h > 0) {
                // A new size replaces the bitmap, so strokes drawn before it are lost.
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false before a canvas exists leaves the touch unconsumed, so no later
            // events of that gesture arrive.
            if (canvas == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                // Each later event adds a segment and draws the whole path so far into the bitmap
                // again; onDraw then only copies the bitmap.
                path.lineTo(event.getX(), event.getY());
                canvas.drawPath(path, paint);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reset on lift so the next ACTION_DOWN starts a separate stroke.
                    path.reset();
                }
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas c) {
            if (bitmap != null) {
                // Pixels cleared by the eraser show whatever lies behind this view.
                c.drawBitmap(bitmap, 0, 0, null);
            }
        }
    }
}
