/*
 * Draws 30 textured point sprites that spin, move along their direction and drift along +y, each
 * showing one of four textures. create builds the shader program and the particle pool, starts the
 * clock, uploads four bitmaps as textures and looks up their sampler uniforms. Because the program
 * only exists after create, create must run before draw or setMatrix. Each draw advances the
 * particles on the CPU using the seconds since create, binds the textures to units 3 to 6, sets
 * matrix and time, draws and unbinds. onDestroy deletes the GL objects and marks the texture ids
 * as -1.
 */
package app.particles;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import config.AppConfig;
import com.prisario.mediasdk.common.utils.MatrixUtils;
import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import com.prisario.mediasdk.module.opengl.particle.BaseParticleEffect;
import media.view.BitmapLoader;
import gl.TextureHelper;

import java.util.Arrays;
import java.util.List;

public class MultiTextureParticle extends BaseParticleEffect {

    /**
     * Vertex shader: the position moves linearly along the direction with elapsed time, plus t²/18
     * on y; for example, 3 s after spawn the extra y offset is 0.5. The particle index is passed
     * through unchanged to choose a texture.
     */
    private final String vertexShader =
            "uniform mat4 u_Matrix;\n" +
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
                    "    float gravityFactor = v_ElapsedTime * v_ElapsedTime / 18.0;\n" +
                    "    vec3 currentPosition = a_Position + (a_DirectionVector * v_ElapsedTime);\n" +
                    "    currentPosition.y += gravityFactor;\n" +
                    "    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n" +
                    "    gl_PointSize = a_PointSize;\n" +
                    "}\n";
    /**
     * Fragment shader: point-sprite coordinates are rotated about the sprite centre by the elapsed
     * time in radians, so each sprite turns about once per 6.28 s. v_Paticle values 0 to 3 select
     * u_Texture2 to u_Texture5.
     */
    private final String fragmentShader =
            "precision mediump float; \n" +
                    "uniform sampler2D u_Texture2;\n" +
                    "uniform sampler2D u_Texture3;\n" +
                    "uniform sampler2D u_Texture4;\n" +
                    "uniform sampler2D u_Texture5;\n" +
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
                    "        gl_FragColor= texture2D(u_Texture4, vec2( nx+0.5,ny+0.5));\n" +
                    "    }else if(v_Paticle==3.0){\n" +
                    "        gl_FragColor= texture2D(u_Texture5, vec2( nx+0.5,ny+0.5));\n" +
                    "    }\n" +
                    "}\n";
    private ParticleProgram program;
    private SparkParticleSystem particles;
    private long startTime;
    private float[] matrix = MatrixUtils.getOriginalMatrix();
    /**
     * Entry i holds the texture sampled by u_Texture(i+2); the value -1 marks a deleted texture
     * and stops the bind and unbind loops.
     */
    private int[] textureIds = new int[4];
    private int[] textureLocations = new int[4];

    @Override
    public void create() {
        program = new ParticleProgram(vertexShader, fragmentShader);
        particles = new SparkParticleSystem(30);
        // Particle start times and draw's currentTime are both counted in seconds from this
        // moment, so the shader's elapsed time is seconds since each particle spawned.
        startTime = System.currentTimeMillis();
        Bitmap bitmap1 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/vt_one_particle1");
        Bitmap bitmap2 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/vt_one_particle2");
        Bitmap bitmap3 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/vt_one_particle3");
        Bitmap bitmap4 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/vt_one_particle4");
        // The same list is also stored in the inherited bitmaps field.
        List<Bitmap> bitmapList = bitmaps = Arrays.asList(bitmap1, bitmap2, bitmap3, bitmap4);
        textureIds[0] = TextureHelper.createTexture(bitmapList.get(0));
        textureIds[1] = TextureHelper.createTexture(bitmapList.get(1));
        textureIds[2] = TextureHelper.createTexture(bitmapList.get(2));
        textureIds[3] = TextureHelper.createTexture(bitmapList.get(3));
        for (int i = 0; i < textureLocations.length; i++) {
            // Sampler names are built as u_Texture2 to u_Texture5 to match the fragment shader, so
            // textureLocations[i] pairs with textureIds[i].
            textureLocations[i] = GLES20.glGetUniformLocation(program.getProgramId(), "u_Texture" + (i + 2));
        }
    }

    @Override
    public void draw() {
        float currentTime = (System.currentTimeMillis() - startTime) / 1000f;
        // The CPU-side update runs before bindAttributes and draw, so particles respawned this
        // frame are already in the buffer.
        particles.update(currentTime);
        program.useProgram();
        bindTextures();
        program.setMatrixAndTime(matrix, currentTime);
        particles.bindAttributes(program);
        particles.draw();
        unbindTextures();
    }

    @Override
    public void onSizeChanged(int x, int y, int width, int height, int videoWidth, int videoHeight) {

    }

    @Override
    public void setPosition(int p) {

    }

    protected void unbindTextures() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1) {
                break;
            }
            // Each unit is left with no texture, and the active unit is reset to 0 so later
            // texture binds land on unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    protected void bindTextures() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1) {
                break;
            }
            // The unit 3+i and the value 3+i given to the sampler must stay equal; this code
            // leaves units 0 to 2 untouched.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(textureLocations[i], 3 + i);
        }
    }

    @Override
    public void onDestroy() {
        if (program != null) {
            GLES20.glDeleteProgram(program.getProgramId());
        }

        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);

        for (int i = 0; i < textureIds.length; i++) {
            // Setting -1 makes bindTextures and unbindTextures break at the first entry after
            // destruction.
            textureIds[i] = -1;
        }
        super.onDestroy();
    }

    @Override
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
        // program is only assigned in create, so calling this before create throws a
        // NullPointerException.
        program.setMatrix(matrix);
    }
}
