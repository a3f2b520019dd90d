/*
 * Draws six single-textured point sprites from a BurstParticleSystem, each spinning as it moves in
 * a straight line. The program and particle pool are created in the constructor rather than in
 * create, which does nothing. loadTexture supplies the texture and restarts the clock that draw
 * reads, so draw measures time in seconds since the latest load. Orientation, play state and
 * video-frame calls are handed to PlayControlHelper together with this instance.
 */
package app.particles;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.prisario.mediasdk.common.utils.MatrixUtils;
import com.prisario.mediasdk.module.opengl.particle.ParticleEffect;
import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import com.prisario.mediasdk.module.playControl.PlayControlHelper;
import gl.TextureHelper;

public class SingleTextureParticle implements ParticleEffect {

    /**
     * Vertex shader: each particle moves linearly, from its start position plus its direction
     * times the seconds since its start time. The point size is taken straight from the buffer
     * slot bound as point size.
     */
    private final String vertexShader =
            "uniform mat4 u_Matrix;\n" +
                    "uniform float u_Time;\n" +
                    "\n" +
                    "attribute vec3 a_Position;  \n" +
                    "attribute vec3 a_DirectionVector;\n" +
                    "attribute float a_ParticleStartTime;\n" +
                    "attribute float a_PointSize;\n" +
                    "varying float v_ElapsedTime;\n" +
                    "\n" +
                    "void main()                    \n" +
                    "{                                \t  \t  \n" +
                    "    v_ElapsedTime = u_Time - a_ParticleStartTime;\n" +
                    "    float gravityFactor = v_ElapsedTime;\n" +
                    "    vec3 currentPosition = a_Position + (a_DirectionVector * v_ElapsedTime);\n" +
                    "    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n" +
                    "    gl_PointSize = a_PointSize;\n" +
                    "}\n";
    /**
     * Fragment shader: the sprite's texture coordinates are rotated about the centre by the
     * elapsed time in radians, then the single texture unit is sampled.
     */
    private final String fragmentShader =
            "precision mediump float; \n" +
                    "uniform sampler2D u_TextureUnit;\n" +
                    "varying float v_ElapsedTime;     \n" +
                    "void main()                    \n" +
                    "{\n" +
                    "    float x=gl_PointCoord.x-0.5;\n" +
                    "    float y=gl_PointCoord.y-0.5;\n" +
                    "    float nx=(cos(v_ElapsedTime)*x - sin(v_ElapsedTime )* y);\n" +
                    "    float ny = (sin( v_ElapsedTime )*x + cos( v_ElapsedTime )*y);\n" +
                    "    gl_FragColor= texture2D(u_TextureUnit, vec2( nx+0.5,ny+0.5));\n" +
                    "}\n";
    private float[] matrix = MatrixUtils.getOriginalMatrix();
    private ParticleProgram program;
    private BurstParticleSystem particles;
    private long startTime;
    /**
     * Starts at 0, so the first loadTexture call deletes texture name 0, which OpenGL ignores.
     */
    private int textureId;

    public SingleTextureParticle() {
        program = new ParticleProgram(vertexShader, fragmentShader);
        particles = new BurstParticleSystem(6);
    }

    @Override
    public void setOrientation(int orientation) {
        PlayControlHelper.setOrientation(this, orientation);
    }

    @Override
    public void create() {

    }

    @Override
    public void draw() {
        // startTime stays 0 until loadTexture runs, so before then currentTime is seconds since
        // the epoch rather than since a load.
        float currentTime = (System.currentTimeMillis() - startTime) / 1000f;
        particles.update(currentTime);
        program.useProgram();
        program.drawTexture(matrix, currentTime, textureId);
        particles.bindAttributes(program);
        particles.draw();
    }

    @Override
    public void onSizeChanged(int x, int y, int width, int height, int videoWidth, int videoHeight) {

    }

    @Override
    public void drawVideoFrame(int positionMs) {
        PlayControlHelper.drawVideoFrame(this, positionMs);
    }

    public void loadTexture(Bitmap bitmap) {
        startTime = System.currentTimeMillis();
        // The id returned here is the one onDestroy deletes; a second call deletes the earlier
        // texture first.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = TextureHelper.loadTexture(bitmap, -1);
    }

    @Override
    public void setPlayState(int playState) {
        PlayControlHelper.setPlayState(this, playState);
    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void onDestroy() {
        if (program != null) {
            GLES20.glDeleteProgram(program.getProgramId());
        }
        int[] textureIds = new int[1];
        textureIds[0] = textureId;
        // Only the current texture is deleted; the textureId field itself keeps its value.
        GLES20.glDeleteTextures(1, textureIds, 0);
    }

    @Override
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
        // The program exists from construction onwards, so this can be called at any time after
        // the constructor.
        program.setMatrix(matrix);
    }
}
