/*
 * Renders a looping shower of 40 point-sprite particles drawn with two textures. onCreate builds
 * the shader program, loads and uploads two bitmaps, and looks up their sampler uniforms. Each
 * onDraw measures seconds since onCreate, lets FallingParticleSystem age and respawn particles,
 * then binds program, textures, matrix, time and attributes before drawing. onDestroy deletes the
 * GL objects and marks the texture ids released.
 */
package theme.drift;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.prisario.mediasdk.common.utils.MatrixUtils;
import com.prisario.mediasdk.module.opengl.particle.BaseRenderer;
import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;

import config.AppConfig;

import media.view.BitmapLoader;

import texture.TextureUtils;

import java.util.Arrays;

public class TwoTextureParticleRenderer extends BaseRenderer {
    private float[] mMatrix = MatrixUtils.getOriginalMatrix();
    private ParticleProgram mProgram;
    private FallingParticleSystem mParticleSystem;
    private long mStartTime;
    private int[] textureIds;
    private int[] textureLocations;

    public TwoTextureParticleRenderer() {
        textureIds = new int[2];
        textureLocations = new int[2];
    }

    @Override
    public void onCreate() {
        // The vertex shader adds t²/18 to each particle's y, where t is seconds since that
        // particle spawned, so after 3 s it has moved 0.5. The fragment shader samples u_Texture2
        // when the texture slot is 0 and u_Texture3 when it is 1, multiplied by alpha.
        mProgram = new ParticleProgram("uniform mat4 u_Matrix;\nuniform float u_Time;\n\nattribute vec3 a_Position;  \nattribute float a_Alpha;\nattribute float a_Paticle;\nattribute float a_ParticleStartTime;\nattribute float a_PointSize;\nvarying float v_Alpha;\nvarying float v_ElapsedTime;\nvarying float v_Paticle;\n\nvoid main()                    \n{                                 \n    v_ElapsedTime = u_Time - a_ParticleStartTime;\n    float gravityFactor = v_ElapsedTime * v_ElapsedTime / 18.0;\n    vec3 currentPosition = vec3(a_Position.x, a_Position.y+gravityFactor,0);    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n    gl_PointSize = a_PointSize;\n    v_Alpha = a_Alpha;\n    v_Paticle=a_Paticle;\n}\n",
                "precision mediump float; \nuniform sampler2D u_Texture2;\nuniform sampler2D u_Texture3;\nvarying float v_Paticle;\n varying float v_Alpha;  \nvoid main()                   \n{\n   if(v_Paticle==0.0){\n    gl_FragColor = texture2D(u_Texture2, gl_PointCoord)*v_Alpha;\n    }else if(v_Paticle==1.0){\n    gl_FragColor = texture2D(u_Texture3, gl_PointCoord)*v_Alpha;\n}\n}\n");
        mParticleSystem = new FallingParticleSystem(40);
        // Time zero for u_Time and for every particle start time, since onDraw measures from here.
        mStartTime = System.currentTimeMillis();
        Bitmap texture = BitmapLoader.load(AppConfig.texturePath + "/hd_two_particle2" + AppConfig.textureSuffix);
        Bitmap texture2 = BitmapLoader.load(AppConfig.texturePath + "/hd_two_particle1" + AppConfig.textureSuffix);
        // Slot 0, the bitmap FallingParticleSystem picks 80% of the time, is the hd_two_particle2
        // bitmap.
        textureBitmaps = Arrays.asList(texture, texture2);
        textureIds[0] = TextureUtils.createTexture((Bitmap) textureBitmaps.get(0));
        textureIds[1] = TextureUtils.createTexture((Bitmap) textureBitmaps.get(1));
        // The sampler uniforms are named u_Texture2 and u_Texture3
        for (int i = 0; i < textureLocations.length; i++) {
            // Locations are looked up after the program is built, as they depend on its id.
            textureLocations[i] = GLES20.glGetUniformLocation(mProgram.getProgramId(), "u_Texture" + (i + 2));
        }
    }

    @Override
    public void onLayout(int changed, int left, int top, int right, int bottom, int rotation) {

    }

    @Override
    public void onDraw() {
        // Milliseconds to seconds; for example, 2500 ms gives 2.5.
        float elapsedTime = (System.currentTimeMillis() - mStartTime) / 1000.0f;
        // update runs before attributes are bound, so the buffer already holds this frame's values
        // when it is drawn.
        mParticleSystem.update(elapsedTime);
        mProgram.use();
        bindTextures();
        mProgram.setMatrixAndTime(mMatrix, elapsedTime);
        mParticleSystem.bindAttributes(mProgram);
        mParticleSystem.draw();
    }

    // Binds the textures to units 3 and up, stopping at the first released one.
    protected void bindTextures() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1) {
                break;
            }
            // Uses units 3 and 4, and sets each sampler uniform to the same unit number.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(textureLocations[i], 3 + i);
        }
    }

    @Override
    public void onTick(int currentTimeMs) {

    }

    @Override
    public void onDestroy() {
        if (mProgram != null) {
            GLES20.glDeleteProgram(mProgram.getProgramId());
        }
        // Ids are set to -1 afterwards, so bindTextures stops at the first one if called again.
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        for (int i = 0; i < textureIds.length; i++) {
            textureIds[i] = -1;
        }
        super.onDestroy();
    }

    @Override
    public void setMatrix(float[] matrix) {
        mMatrix = matrix;
        // mProgram is assigned in onCreate, so this needs onCreate to have run first.
        mProgram.setMatrix(mMatrix);
    }
}
