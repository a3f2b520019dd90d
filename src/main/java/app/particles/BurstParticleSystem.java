/*
 * Keeps a fixed pool of point particles in one float array and copies each particle's record into
 * a vertex buffer whenever it changes. update is called once per frame. It fills the pool one
 * particle per call, then ages every particle on each later call, respawning any whose counter
 * would fall below zero. bindAttributes gives the shader only the point size, position, direction
 * and start time.
 */
package app.particles;

import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import com.prisario.mediasdk.module.opengl.particle.ParticleRenderer;
import com.prisario.mediasdk.module.opengl.particle.ParticleSpawner;
import com.prisario.mediasdk.module.opengl.particle.VertexBuffer;
import config.AppConfig;

// Each particle takes 11 floats: remaining/initial life, current/max point size,
// position, direction and start time. The point size grows towards its maximum
// early in the life and shrinks to zero near its end.
public class BurstParticleSystem extends ParticleRenderer {
    /**
     * 11 floats of 4 bytes each; it must change together with the 11 used in every offset and
     * buffer update below.
     */
    protected static int vertexStride = 44;
    private float nextX;
    private float x;
    private float y;
    private float height;

    public BurstParticleSystem(int max) {
        // Sized at 11 floats per particle, the same record size that spawnParticle and update use
        // to compute offsets.
        vertexData = new float[(2 + 3 + 3 + 2 + 1) * max];
        vertexBuffer = new VertexBuffer(vertexData);
        particleCount = max;
    }

    private void spawnParticle(int i, float currentTime) {
        int currentOffset = i * 11;
        // nextFloat is in [0, 1), so x and y each fall in (-1, 1].
        ParticleSpawner spawnPoint = new ParticleSpawner(
                (float) (random.nextFloat() * -2f + 1.0f),
                (float) (random.nextFloat() * -2f + 1.0f),
                0.0f);
        float f = random.nextInt(3) + 3;
        vertexData[currentOffset] = f;
        vertexData[currentOffset + 1] = f;

        // The maximum size is 2, 3 or 4 times the configured base size divided by 30; the current
        // size starts at 0 and only updateParticle grows it.
        f = (random.nextInt(3) + 2) * AppConfig.getBaseSize() / 30;
        vertexData[currentOffset + 2] = 0.0f;
        vertexData[currentOffset + 3] = f;

        vertexData[currentOffset + 4] = spawnPoint.x;
        vertexData[currentOffset + 5] = spawnPoint.y;
        vertexData[currentOffset + 6] = spawnPoint.z;

        // Each direction component falls in [-0.1, 0.1).
        float directionX = 0.2f * (random.nextFloat() - 0.5f);
        vertexData[currentOffset + 7] = directionX;
        float directionY = 0.2f * (random.nextFloat() - 0.5f);
        vertexData[currentOffset + 8] = directionY;
        float directionZ = 0.0f;
        vertexData[currentOffset + 9] = directionZ;

        float startTime = currentTime;
        vertexData[currentOffset + 10] = startTime;

        // Only this particle's 11 floats are pushed, not the whole array.
        vertexBuffer.updateBuffer(vertexData, currentOffset, 11);
    }

    private void updateParticle(int i) {
        float step = 1.0f;
        float speedX = -0.03f * step;
        int currentOffset = i * 11;
        x = vertexData[currentOffset];
        y = vertexData[currentOffset + 1];
        x += speedX;
        vertexData[currentOffset] = x;

        // Fade-out: once the counter is below 0.3 (about the last 10 calls at 0.03 each), the size
        // drops by 6 per call and is clamped at 0.
        if (x < 0.3) {
            height = vertexData[currentOffset + 2] - 6 * step;
            height = height < 0 ? 0 : height;
            vertexData[currentOffset + 2] = height;
        }
        speedX = 4 * step;

        // Growth: while less than 0.5 of the counter has been used (about the first 16 calls), the
        // size rises by 4 per call up to slot 3's maximum. The initial value is at least 3, so
        // this window never overlaps the fade-out.
        if (y - x < 0.5) {
            height = vertexData[currentOffset + 2] + speedX;
            height = height > vertexData[currentOffset + 3] ? vertexData[currentOffset + 3] : height;
            vertexData[currentOffset + 2] = height;
        }

        vertexBuffer.updateBuffer(vertexData, currentOffset, 11);
    }

    @Override
    public void bindAttributes(ParticleProgram program) {
        // The offsets match the slots written in spawnParticle, and the stride steps one whole
        // 44-byte record per vertex.
        vertexBuffer.setVertexAttribPointer(2, program.getPointSizeLocation(), 1, vertexStride);
        vertexBuffer.setVertexAttribPointer(4, program.getPositionLocation(), 3, vertexStride);
        vertexBuffer.setVertexAttribPointer(7, program.getDirectionLocation(), 3, vertexStride);
        vertexBuffer.setVertexAttribPointer(10, program.getStartTimeLocation(), 1, vertexStride);
    }

    public void update(float time) {
        // While the pool is filling, only the new particle is written. Earlier ones therefore keep
        // size 0 until the pool is full and updateParticle starts growing them.
        if (vertexCount < particleCount) {
            spawnParticle(vertexCount, time);
            vertexCount++;
        } else {
            for (int i = 0; i < particleCount; i++) {
                float step = 1.0f;
                float speedX = -0.03f * step;
                int currentOffset = i * 11;
                // This look-ahead must use the same 0.03 step as updateParticle. With initial
                // values of 3 to 5, a particle lasts about 100 to 167 calls before it is respawned
                // in the same slot with the current time.
                nextX = vertexData[currentOffset] + speedX;
                if (nextX < 0f)
                    spawnParticle(i, time);
                else
                    updateParticle(i);
            }
        }
    }

}
