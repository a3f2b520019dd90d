/*
 * Wraps a PAG animation and works out a scale-and-crop matrix that makes it cover the video area.
 * The file is loaded from a filesystem path or an asset path, or passed in ready-made.
 * onSizeChanged stores the video size that computeMatrix reads, so applyMatrix is needed after a
 * size change for the file to pick up the new mapping. Tick, draw, video-frame and seek calls are
 * handed to PlayControlHelper.
 */
package com.prisario.mediasdk.module.opengl.particle;

import android.graphics.Matrix;

import androidx.annotation.Keep;

import com.prisario.videoeditor.base.MyApplication;

import com.prisario.mediasdk.module.playControl.PlayControlHelper;

import org.libpag.PAGFile;

public class PAGNoBgParticle implements ParticleEffect {

    /**
     * Protected so the one-background subclass can reuse the file and the stored size.
     */
    protected PAGFile pagFile;
    protected int viewWidth;
    protected int viewHeight;

    @Keep
    public PAGNoBgParticle(boolean fromFile, String path) {
        if (fromFile) {
            pagFile = PAGFile.Load(path);
        } else {
            pagFile = PAGFile.Load(MyApplication.getInstance().getContext().getAssets(), path);
        }
    }

    public PAGNoBgParticle(PAGFile pagFile) {
        this.pagFile = pagFile;
    }

    /**
     * Leaves pagFile null, so computeMatrix returns identity and applyMatrix cannot be used until
     * a file is set.
     */
    public PAGNoBgParticle() {
    }

    @Override
    public void onTick(int delta) {
        PlayControlHelper.onTick(this, delta);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onDraw() {
        PlayControlHelper.onDraw(this);
    }

    @Override
    public void onSizeChanged(int frameWidth, int frameHeight, int videoWidth, int videoHeight, int glViewWidth, int glViewHeight) {
        // Stores the video size, not the GL view size.
        this.viewWidth = videoWidth;
        this.viewHeight = videoHeight;
    }

    @Override
    public void drawVideoFrame(int currentFrame) {
        PlayControlHelper.drawVideoFrame(this, currentFrame);
    }

    @Override
    public void onSeek(int currentFrame) {
        PlayControlHelper.onSeek(this, currentFrame);
    }

    @Override
    public void onPause(int currentFrame) {

    }

    public PAGFile getPagFile() {
        return pagFile;
    }


    /**
     * Scales evenly by the larger of the two ratios so the file covers the whole view, then shifts
     * it left or up by half the overflow to centre the crop. For a 1080x1080 file in a 1080x1920
     * view, scaleX is 1 and scaleY is about 1.778. tx is then 1920 - 1080 = 840, and the result is
     * scale 1.778 followed by a shift of -420 on x.
     */
    public Matrix computeMatrix() {
        Matrix matrix = new Matrix();
        if (pagFile == null) {
            return matrix;
        }
        float scaleX = viewWidth / (float) pagFile.width();
        float scaleY = viewHeight / (float) pagFile.height();
        // The overflow is truncated to whole pixels before it is halved.
        int tx = 0;
        int ty = 0;
        if (scaleY > scaleX) {
            tx = (int) (pagFile.width() * scaleY - viewWidth);
        } else {
            ty = (int) (pagFile.height() * scaleX - viewHeight);
        }
        float s = Math.max(scaleX, scaleY);
        matrix.postScale(s, s);
        matrix.postTranslate(-tx / 2.0f, -ty / 2.0f);
        return matrix;
    }

    public void applyMatrix() {
        Matrix matrix = computeMatrix();
        pagFile.setMatrix(matrix);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setTransform(float[] matrix) {

    }
}
