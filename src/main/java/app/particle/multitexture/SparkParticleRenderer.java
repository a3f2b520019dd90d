/*
 * Draws a spark particle effect with eight textures, taking its shaders from ResourceIdsSecondary
 * and its particle data from SparkEmitter. onCreate records the start time, compiles the program,
 * decodes eight drawables into GL textures and looks up samplers u_Texture1 to u_Texture8. Each
 * draw binds the textures to units 3 to 10 and sends the matrix and elapsed seconds. The emitter
 * then binds its attributes and draws. onBeat changes the emitter's direction and duration on a
 * six-beat cycle, and onDestroy deletes the program and textures.
 */
package app.particle.multitexture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.prisario.videoeditor.base.MyApplication;
import app.gl.TextureUtils;
import app.resources2.DrawableIds;
import app.resources.ResourceIdsSecondary;
import app.spark.SparkEmitter;

import com.prisario.mediasdk.common.utils.MatrixUtils;
import com.prisario.mediasdk.module.opengl.particle.BitmapParticleEffect;
import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;

import java.util.Arrays;
import java.util.List;

/**
 * 使用 多个纹理
 */
public class SparkParticleRenderer extends BitmapParticleEffect {
    /**
     * Built in the constructor rather than in onCreate, so onBeat can adjust it before any GL
     * setup has run.
     */
    private SparkEmitter effect;

    private long startTime;
    private float[] matrix = MatrixUtils.getOriginalMatrix();
    private ParticleProgram program;

    /**
     * Starts as zeros, not -1, so bindTextures binds all eight slots until onDestroy sets them to
     * -1.
     */
    private int[] textureIds = new int[8];
    private int[] textureLocations = new int[8];

    public SparkParticleRenderer() {
        effect = new SparkEmitter();
    }

    @Override
    public void onCreate() {
        startTime = System.currentTimeMillis();
        program = new ParticleProgram(ResourceIdsSecondary.sparkVertexShader, ResourceIdsSecondary.sparkFragmentShader);
        Bitmap bdSeventeenParticle1 = BitmapFactory.decodeResource(MyApplication.getInstance().getContext().getResources(), DrawableIds.sparkParticle1);
        Bitmap bdSeventeenParticle2 = BitmapFactory.decodeResource(MyApplication.getInstance().getContext().getResources(), DrawableIds.sparkParticle2);
        Bitmap bdSeventeenParticle3 = BitmapFactory.decodeResource(MyApplication.getInstance().getContext().getResources(), DrawableIds.sparkParticle3);

        Bitmap bdSeventeenParticle4 = BitmapFactory.decodeResource(MyApplication.getInstance().getContext().getResources(), DrawableIds.sparkParticle4);
        Bitmap bdSeventeenParticle5 = BitmapFactory.decodeResource(MyApplication.getInstance().getContext().getResources(), DrawableIds.sparkParticle5);
        Bitmap bdSeventeenParticle6 = BitmapFactory.decodeResource(MyApplication.getInstance().getContext().getResources(), DrawableIds.sparkParticle6);
        Bitmap bdSeventeenParticle7 = BitmapFactory.decodeResource(MyApplication.getInstance().getContext().getResources(), DrawableIds.sparkParticle7);
        Bitmap bdSeventeenParticle8 = BitmapFactory.decodeResource(MyApplication.getInstance().getContext().getResources(), DrawableIds.sparkParticle8);

        // The list is also stored in the inherited bitmaps field; entry i becomes textureIds[i]
        // and is read through sampler u_Texture(i+1).
        List<Bitmap> images = bitmaps = Arrays.asList(bdSeventeenParticle1, bdSeventeenParticle2,
                bdSeventeenParticle3, bdSeventeenParticle4,
                bdSeventeenParticle5, bdSeventeenParticle6,
                bdSeventeenParticle7, bdSeventeenParticle8);

        textureIds[0] = TextureUtils.createTexture(images.get(0));
        textureIds[1] = TextureUtils.createTexture(images.get(1));
        textureIds[2] = TextureUtils.createTexture(images.get(2));
        textureIds[3] = TextureUtils.createTexture(images.get(3));
        textureIds[4] = TextureUtils.createTexture(images.get(4));
        textureIds[5] = TextureUtils.createTexture(images.get(5));
        textureIds[6] = TextureUtils.createTexture(images.get(6));
        textureIds[7] = TextureUtils.createTexture(images.get(7));

        // Slot i maps to uniform u_Texture(i+1): slot 0 is u_Texture1 on unit 3, and slot 7 is
        // u_Texture8 on unit 10.
        for (int i = 0; i < textureLocations.length; i++) {
            textureLocations[i] = GLES20.glGetUniformLocation(program.getProgramId(), "u_Texture" + (i + 1));
        }
    }

    @Override
    public void draw() {
        // Seconds since onCreate; for example 1200 ms gives 1.2.
        float currentTime = (System.currentTimeMillis() - startTime) / 1000f;
        program.useProgram();
        // The program must already be in use, because glUniform1i applies to the current program.
        // Nothing in this class unbinds these textures after the draw.
        bindTextures();
        program.setMatrixAndTime(matrix, currentTime);
        effect.bindAttributes(program);
        effect.draw();
    }

    @Override
    public void setPlayInfo(int videoIndex, int videoSize, int total, int width, int height, int index) {

    }

    /**
     * Binds textureIds[i] to unit 3+i and sets the sampler at textureLocations[i] to that unit,
     * stopping at the first -1 slot.
     */
    protected void bindTextures() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1) {
                break;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(textureLocations[i], 3 + i);
        }
    }

    @Override
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
        program.setMatrix(matrix);
    }

    @Override
    public void onBeat(int index) {
        if (effect == null) {
            return;
        }
        // Reduces beats to a cycle of six. Beats 1 and 5 set direction 1, beat 3 sets direction
        // -1, each with duration 800, and beats 0, 2 and 4 leave the emitter as it is. For
        // example, beat 9 gives 3. A negative index gives a negative remainder and falls to
        // default.
        index = index % 6;
        switch (index) {
            case 5:
                effect.setDirection(1);
                effect.setDuration(800);
                break;
            case 1:
                effect.setDirection(1);
                effect.setDuration(800);
                break;
            case 3:
                effect.setDirection(-1);
                effect.setDuration(800);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (program != null) {
            GLES20.glDeleteProgram(program.getProgramId());
        }
        // After deletion every slot becomes -1, so bindTextures skips all of them.
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        for (int i = 0; i < textureIds.length; i++) {
            textureIds[i] = -1;
        }
        super.onDestroy();
    }

}
