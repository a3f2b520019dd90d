/*
 * Keeps three point particles in one interleaved float array and grows each one's size, frame by
 * frame, up to a per-particle limit. update writes each particle's starting values: size 0, a
 * limit taken from the screen width, a fixed spawn position, start time 0 and the particle index.
 * Each draw first enlarges any size below its limit and re-uploads that record, then draws three
 * GL_POINTS. bindAttributes maps the record fields to the program's attributes.
 */
package app.particle.rotate;

import android.opengl.GLES20;

import app.core.AppConfig;

import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import com.prisario.mediasdk.module.opengl.particle.ParticleRenderer;
import com.prisario.mediasdk.module.opengl.particle.ParticleSpawner;
import com.prisario.mediasdk.module.opengl.particle.VertexBuffer;

import java.util.HashMap;

public class SpinParticleSystem extends ParticleRenderer {
    private float currentX;
    private float currentY;
    private HashMap<Integer, Float> limits;

    public SpinParticleSystem() {
        // per particle: size, size limit, position (3), start time, particle index
        vertexData = new float[3 * (2 + 2 + 3)];
        vertexBuffer = new VertexBuffer(vertexData);
        limits = new HashMap<>();
    }

    /**
     * 28 equals 7 floats of 4 bytes, the length of one particle record; bindAttributes passes it
     * along with each field offset.
     */
    protected static int pointCount = 28;

    /**
     * For each particle still below its limit, adds 4 to the size, clamps it to the limit and
     * re-uploads the record. With screen width 1080 and a limit of 1080 / 5 = 216, sizes go 0, 4,
     * 8 … 216 over 54 draws and then stop changing.
     */
    private void updateLimits() {
        for (int index = 0; index < 3; index++) {
            int offset = index * 7;
            if (vertexData[offset] < vertexData[offset + 1]) {
                currentX = vertexData[offset] + 4f;
                currentY = vertexData[offset + 1];
                if (currentX > currentY) {
                    currentX = vertexData[offset + 1];
                }
                vertexData[offset] = currentX;
                vertexBuffer.updateBuffer(vertexData, offset, 7);
            }
            if (index > 2) {
                if (vertexData[offset + 3] < limits.get(index)) {
                    vertexData[offset + 3] += 0.05f;
                    vertexBuffer.updateBuffer(vertexData, offset, 7);
                }
            }
        }
    }

    @Override
    public void update() {
        for (int i = 0; i < 3; i++) {
            int offset = i * 7;
            vertexData[offset] = 0;
            // Particle 1 replaces this with width / 2.5, twice as large; for width 1080 that is
            // 432, reached after 108 draws.
            vertexData[offset + 1] = AppConfig.getScreenWidth() / 5;
            float x;
            float y;
            ParticleSpawner spawner;
            switch (i) {
                case 0:
                    // The three spawn points are left (-0.5, 0.9), centre (0, 0.8) and right (0.5,
                    // 0.9), all with z 0.
                    spawner = new ParticleSpawner(-0.5f, 0.9f, 0f);
                    break;
                case 1:
                    spawner = new ParticleSpawner(0f, 0.8f, 0f);
                    vertexData[offset + 1] = AppConfig.getScreenWidth() / 2.5f;
                    break;
                case 2:
                    spawner = new ParticleSpawner(0.5f, 0.9f, 0f);
                    vertexData[offset + 1] = AppConfig.getScreenWidth() / 5;
                    break;
                default:
                    x = -0.85f;
                    y = 0.4f;
                    spawner = new ParticleSpawner(x, y, 0f);
                    break;
            }

            vertexData[offset + 2] = spawner.x;
            vertexData[offset + 3] = spawner.y;
            vertexData[offset + 4] = spawner.z;
            // A start time of 0 makes the shader's elapsed time equal to u_Time itself.
            vertexData[offset + 5] = 0;
            vertexData[offset + 6] = i;
            vertexBuffer.updateBuffer(vertexData, offset, 7);

        }
    }

    @Override
    public void bindAttributes(ParticleProgram program) {
        // Offsets 0, 2, 5 and 6 pick out size, position, start time and particle index in each
        // record; offset 1, the limit, is never sent to the shader.
        vertexBuffer.setVertexAttribPointer(0, program.getPointSizeLocation(), 1, pointCount);
        vertexBuffer.setVertexAttribPointer(2, program.getPositionLocation(), 3, pointCount);
        vertexBuffer.setVertexAttribPointer(5, program.getStartTimeLocation(), 1, pointCount);
        vertexBuffer.setVertexAttribPointer(6, program.getParticleLocation(), 1, pointCount);
    }

    @Override
    public void draw() {
        updateLimits();
        // Three vertices, one per particle record.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 3);
    }

}
