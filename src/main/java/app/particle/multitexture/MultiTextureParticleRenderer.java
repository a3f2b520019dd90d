/*
 * Draws moving point-sprite particles on OpenGL ES 2.0, each textured with one of three bitmaps
 * chosen per particle. onCreate compiles the shader pair, builds the emitter, turns three bitmaps
 * into GL textures and looks up their sampler and attribute locations. Each draw feeds the seconds
 * since onCreate to both the emitter and the shader. It binds the textures to units 3 to 5 before
 * the emitter draws and unbinds them right after. onDestroy deletes the program and textures and
 * marks every slot -1.
 */
package app.particle.multitexture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.core.AppConfig;
import app.gl.TextureUtils;

import com.prisario.mediasdk.common.utils.MatrixUtils;
import com.prisario.mediasdk.module.opengl.particle.BitmapParticleEffect;
import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import media.view.BitmapLoader;

import java.util.Arrays;
import java.util.List;

public class MultiTextureParticleRenderer extends BitmapParticleEffect {
    private TextureParticleEmitter emitter;
    /**
     * Each particle moves in a straight line: its position is a_Position plus a_DirectionVector
     * times the seconds since its own start time, so direction (0.1, 0, 0) after 2 s shifts it 0.2
     * along x. a_Paticle passes through unchanged so the fragment stage can pick a texture.
     */
    private final String vertexShader = "uniform mat4 u_Matrix;\n" +
            "uniform float u_Time;\n" +
            "\n" +
            "attribute vec3 a_Position;  \n" +
            "attribute float a_Paticle;\n" +
            "attribute vec3 a_DirectionVector;\n" +
            "attribute float a_ParticleStartTime;\n" +
            "attribute float a_PointSize;\n" +
            "varying float v_ElapsedTime;\n" +
            "varying float v_Paticle;\n" +
            "\n" +
            "void main()                    \n" +
            "{                                \t  \t  \n" +
            "    v_Paticle=a_Paticle;\n" +
            "    v_ElapsedTime = u_Time - a_ParticleStartTime;\n" +
            "    float gravityFactor = v_ElapsedTime;\n" +
            "    vec3 currentPosition = a_Position + (a_DirectionVector * v_ElapsedTime);\n" +
            "    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n" +
            "    gl_PointSize = a_PointSize;\n" +
            "}\n";
    /**
     * Rotates the sprite's texture coordinates about the point centre by v_ElapsedTime radians, so
     * each particle turns once about every 6.28 seconds. It then samples u_Texture2, u_Texture3 or
     * u_Texture4 when v_Paticle is exactly 0, 1 or 2.
     */
    private final String fragmentShader = "precision mediump float; \n" +
            "uniform sampler2D u_Texture2;\n" +
            "uniform sampler2D u_Texture3;\n" +
            "uniform sampler2D u_Texture4;\n" +
            "varying float v_Paticle;\n" +
            "varying float v_ElapsedTime;     \n" +
            "void main()                    \n" +
            "{\n" +
            "    float x=gl_PointCoord.x-0.5;\n" +
            "    float y=gl_PointCoord.y-0.5;\n" +
            "    float nx=(cos(v_ElapsedTime)*x - sin(v_ElapsedTime )* y);\n" +
            "    float ny = (sin( v_ElapsedTime )*x + cos( v_ElapsedTime )*y);\n" +
            "   if(v_Paticle==0.0){\n" +
            "       gl_FragColor= texture2D(u_Texture2, vec2( nx+0.5,ny+0.5));\n" +
            "    }else if(v_Paticle==1.0){\n" +
            "        gl_FragColor= texture2D(u_Texture3, vec2( nx+0.5,ny+0.5));\n" +
            "    }else if(v_Paticle==2.0){\n" +
            "        gl_FragColor=texture2D(u_Texture4, vec2( nx+0.5,ny+0.5));\n" +
            "    }\n" +
            "}\n";
    private float[] matrix = MatrixUtils.getOriginalMatrix();
    private ParticleProgram program;
    /**
     * -1 marks a slot with no texture; activateTextures and bindTextures both stop at the first
     * -1.
     */
    private int[] textureIds = {-1, -1, -1};
    /**
     * Sampler uniform locations for u_Texture2 to u_Texture4, in the same order as textureIds.
     */
    private int[] textureLocations = {-1, -1, -1};
    private int attribLocation;
    /**
     * Wall-clock milliseconds at onCreate; draw measures shader and emitter time from it.
     */
    private long startTime;

    public MultiTextureParticleRenderer() {

    }

    @Override
    public void onCreate() {
        program = new ParticleProgram(vertexShader, fragmentShader);
        emitter = new TextureParticleEmitter(4);
        startTime = System.currentTimeMillis();
        Bitmap bdSeventeenParticle1 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/bd_seventeen_particle1" + AppConfig.resourceSuffix);
        Bitmap bdSeventeenParticle2 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/bd_seventeen_particle2" + AppConfig.resourceSuffix);
        Bitmap bdSeventeenParticle3 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/bd_seventeen_particle3" + AppConfig.resourceSuffix);
        // The list is also stored in the inherited bitmaps field; its order decides which texture
        // answers to particle value 0, 1 and 2.
        List<Bitmap> images = bitmaps = Arrays.asList(bdSeventeenParticle1, bdSeventeenParticle2, bdSeventeenParticle3);
        textureIds[0] = TextureUtils.createTexture(images.get(0));
        textureIds[1] = TextureUtils.createTexture(images.get(1));
        textureIds[2] = TextureUtils.createTexture(images.get(2));

        // Slot i maps to uniform u_Texture(i+2), so slot 0 is u_Texture2, the sampler the shader
        // uses for particle value 0.
        for (int i = 0; i < textureLocations.length; i++) {
            textureLocations[i] = GLES20.glGetUniformLocation(
                    program.getProgramId(), "u_Texture" + (i + 2));
        }
        // Kept for draw, which hands it to the emitter so it can feed the per-particle texture
        // selector.
        attribLocation = GLES20.glGetAttribLocation(program.getProgramId(), "a_Paticle");
    }

    @Override
    public void draw() {
        // For example, 2500 ms after onCreate gives 2.5, used both as the emitter time and as
        // u_Time.
        float currentTime = (System.currentTimeMillis() - startTime) / 1000f;
        emitter.updateTime(currentTime);
        // The program must be current before activateTextures, because glUniform1i writes to the
        // program in use.
        program.useProgram();
        activateTextures();
        program.setMatrixAndTime(matrix, currentTime);
        emitter.bindProgram(program, attribLocation);
        emitter.draw();
        // Resets units 3 to 5 to texture 0 once the emitter has drawn, so these textures do not
        // remain bound afterwards.
        bindTextures();
    }

    @Override
    public void setPlayInfo(int videoIndex, int videoSize, int total, int width, int height, int index) {

    }

    /**
     * Binds texture 0 on unit 3+i for each live slot and switches back to GL_TEXTURE0 each pass,
     * so GL_TEXTURE0 is the active unit on return.
     */
    protected void bindTextures() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1) {
                break;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    public void onBeat(int index) {

    }

    /**
     * For each live slot i, binds textureIds[i] on unit 3+i and points the matching sampler at it:
     * slot 0 goes to unit 3 and u_Texture2, slot 2 to unit 5 and u_Texture4.
     */
    protected void activateTextures() {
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
        // Stored for the next draw, which sends it again with the time, and also pushed to the
        // program at once.
        this.matrix = matrix;
        program.setMatrix(matrix);
    }

    @Override
    public void onDestroy() {
        if (program != null) {
            GLES20.glDeleteProgram(program.getProgramId());
        }
        // Resetting every slot to -1 makes activateTextures and bindTextures skip all slots if
        // draw runs after this.
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        for (int i = 0; i < textureIds.length; i++) {
            textureIds[i] = -1;
        }
        super.onDestroy();
    }

}
