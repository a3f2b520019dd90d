/*
 * Draws ten spinning, textured point sprites as a particle layer. onCreate compiles the two
 * shaders, creates the emitter, records the start clock, uploads six bitmaps as textures and looks
 * up their sampler uniforms and the texture-index attribute. Each onDraw turns the clock into
 * seconds, advances the emitter, binds the textures to units 3 to 8, passes the matrix and time,
 * maps the attributes and draws. onDestroy releases the program and textures and sets every handle
 * to -1, after which the bind and unbind loops stop at index 0 and do nothing.
 */
package app.theme.particle;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.prisario.mediasdk.common.utils.MatrixUtils;
import com.prisario.mediasdk.module.opengl.particle.ParticleLayer;
import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import config.AppConfig;
import media.view.BitmapLoader;

import java.util.Arrays;

public class ThreeParticleTheme extends ParticleLayer {
    private ParticleProgram shaderProgram;
    private ParticleEmitter particleSystem;
    private long startTimeMillis;
    //粒子的图片纹理
    private int[] textureHandles;
    private int[] textureUniformLocations;
    private int particleAttribLocation; // 粒子属性
    /**
     * Transform for u_Matrix; it holds MatrixUtils' original matrix until setMatrix replaces it.
     */
    private float[] matrix;

    //粒子渲染需要两个脚本，其中vertexShaderSource顶点着色器是对于每个粒子的操作，fragmentShaderSource片段着色器是通过
    //顶点着色器获取数据然后对图片进行渲染操作
    private final String vertexShaderSource = "uniform mat4 u_Matrix;\n" +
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
     * Rotates each sprite's point coordinates about its centre by the elapsed time in radians,
     * then samples the texture chosen by v_Paticle; at an elapsed time of π/2, nx = -y and ny = x,
     * a quarter turn. The exact equality tests work because the emitter writes whole numbers 0 to
     * 5 into that slot.
     */
    private final String fragmentShaderSource = "precision mediump float; \n" +
            "uniform sampler2D u_Texture1;\n" +
            "uniform sampler2D u_Texture2;\n" +
            "uniform sampler2D u_Texture3;\n" +
            "uniform sampler2D u_Texture4;\n" +
            "uniform sampler2D u_Texture5;\n" +
            "uniform sampler2D u_Texture6;\n" +
            "varying float v_Paticle;\n" +
            "varying float v_ElapsedTime;     \n" +
            "void main()                    \n" +
            "{\n" +
            "    float x=gl_PointCoord.x-0.5;\n" +
            "    float y=gl_PointCoord.y-0.5;\n" +
            "    float nx=(cos(v_ElapsedTime)*x - sin(v_ElapsedTime )* y);\n" +
            "    float ny = (sin( v_ElapsedTime )*x + cos( v_ElapsedTime )*y);\n" +
            "   if(v_Paticle==0.0){\n" +
            "       gl_FragColor=texture2D(u_Texture1, vec2( nx+0.5,ny+0.5));\n" +
            "    }else if(v_Paticle==1.0){\n" +
            "        gl_FragColor= texture2D(u_Texture2, vec2( nx+0.5,ny+0.5));\n" +
            "    }else if(v_Paticle==2.0){\n" +
            "        gl_FragColor= texture2D(u_Texture3, vec2( nx+0.5,ny+0.5));\n" +
            "    }else if(v_Paticle==3.0){\n" +
            "        gl_FragColor= texture2D(u_Texture4, vec2( nx+0.5,ny+0.5));\n" +
            "    }else if(v_Paticle==4.0){\n" +
            "        gl_FragColor= texture2D(u_Texture5, vec2( nx+0.5,ny+0.5));\n" +
            "    }else if(v_Paticle==5.0){\n" +
            "        gl_FragColor=texture2D(u_Texture6, vec2( nx+0.5,ny+0.5));\n" +
            "    }\n" +
            "}\n";

    public ThreeParticleTheme() {
        matrix = MatrixUtils.getOriginalMatrix();
        textureHandles = new int[6];
        textureUniformLocations = new int[6];
    }


    /**
     * Left empty, so this layer ignores dimension changes.
     */
    @Override
    public void setDimensions(int i, int i1, int i2, int i3, int i4, int i5) {

    }

    @Override
    public void onDraw() {
        //根据开始时间获取动画时间
        float currentTime = (System.currentTimeMillis() - startTimeMillis) / 1000f;
        // The same seconds value is stored as each new particle's start time and sent as u_Time,
        // so the vertex shader's elapsed time is seconds since spawn; a particle spawned at 2.0 s
        // and drawn at 2.5 s has moved half its direction vector, at most 0.05 per axis.
        particleSystem.updateParticles(currentTime);
        // The program is made current before binding, because the glUniform1i calls in
        // bindTextures set uniforms on the current program.
        shaderProgram.useProgram();
        bindTextures();
        shaderProgram.setMatrixAndTime(matrix, currentTime);
        particleSystem.setupAttributes(shaderProgram, particleAttribLocation);
        particleSystem.draw();
        unbindTextures();
    }

    @Override
    public void onCreate() {
        shaderProgram =
                new ParticleProgram(vertexShaderSource, fragmentShaderSource);
        // Ten slots; the emitter spawns one per frame, so all ten are live from the tenth frame
        // on.
        particleSystem = new ParticleEmitter(10);
        startTimeMillis = System.currentTimeMillis();

        // The six bitmaps are uploaded in this order, so texture index 0 to 5 from the emitter
        // picks the matching image.
        Bitmap bitmap1 = BitmapLoader.loadBitmap(AppConfig.resourcePath+"/vt_three_particle1"+AppConfig.fileSuffix);
        Bitmap bitmap2 = BitmapLoader.loadBitmap(AppConfig.resourcePath+"/vt_three_particle2"+AppConfig.fileSuffix);
        Bitmap bitmap3 = BitmapLoader.loadBitmap(AppConfig.resourcePath+"/vt_three_particle3"+AppConfig.fileSuffix);
        Bitmap bitmap4 = BitmapLoader.loadBitmap(AppConfig.resourcePath+"/vt_three_particle4"+AppConfig.fileSuffix);
        Bitmap bitmap5 = BitmapLoader.loadBitmap(AppConfig.resourcePath+"/vt_three_particle5"+AppConfig.fileSuffix);
        Bitmap bitmap6 = BitmapLoader.loadBitmap(AppConfig.resourcePath+"/vt_three_particle6"+AppConfig.fileSuffix);
        bitmaps = Arrays.asList(bitmap1, bitmap2, bitmap3, bitmap4, bitmap5,bitmap6);
        //装载纹理
        textureHandles[0] = texture.TextureHelper.loadTexture(bitmaps.get(0));
        textureHandles[1] = texture.TextureHelper.loadTexture(bitmaps.get(1));
        textureHandles[2] = texture.TextureHelper.loadTexture(bitmaps.get(2));
        textureHandles[3] = texture.TextureHelper.loadTexture(bitmaps.get(3));
        textureHandles[4] = texture.TextureHelper.loadTexture(bitmaps.get(4));
        textureHandles[5] = texture.TextureHelper.loadTexture(bitmaps.get(5));
        //对脚本变量赋值
        for (int i = 0; i < textureUniformLocations.length; i++) {
            // Sampler names u_Texture1 to u_Texture6 map to array indices 0 to 5.
            textureUniformLocations[i] = GLES20.glGetUniformLocation(shaderProgram.getProgramId(), "u_Texture" + (i + 1));
        }
        // Location of the per-particle texture index, passed to setupAttributes each frame to feed
        // slot 11.
        particleAttribLocation = GLES20.glGetAttribLocation(shaderProgram.getProgramId(), "a_Paticle");

    }

    @Override
    public void setVelocity(int velocity) {

    }

    /**
     * 取消纹理的绑定
     */
    protected void unbindTextures() {
        for (int i = 0; i < textureHandles.length; i++) {
            if (textureHandles[i] != -1) {
                // Each used unit is cleared and unit 0 made active again, so unit 0 is the active
                // one when the loop ends.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            } else {
                break;
            }
        }
    }

    /**
     * 绑定纹理
     */
    protected void bindTextures() {
        for (int i = 0; i < textureHandles.length; i++) {
            if (textureHandles[i] != -1) {
                // Unit 3 + i pairs with sampler i; the fifth texture binds to GL_TEXTURE7 and its
                // uniform receives 7.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[i]);
                GLES20.glUniform1i(textureUniformLocations[i], 3 + i);
            } else {
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (shaderProgram != null) {
            GLES20.glDeleteProgram(shaderProgram.getProgramId());
        }
        // All six ids are deleted in one call; resetting them to -1 stops later bind or unbind
        // calls from using the deleted ids.
        GLES20.glDeleteTextures(textureHandles.length, textureHandles, 0);
        for (int i = 0; i < textureHandles.length; i++) {
            textureHandles[i] = -1;
        }

        super.onDestroy();
    }

    @Override
    public void setMatrix(float[] matrix1) {
        // Needs onCreate to have run first, since shaderProgram is created only there.
        this.matrix = matrix1;
        shaderProgram.setMatrix(matrix1);

    }

}
