/*
 * Same pool scheme as BurstParticleSystem, but each particle has a twelfth float holding a texture
 * index. Particles spawn in a strip with y just below -1 and keep a fixed point size for their
 * whole life; updateParticle only ages them. update fills the pool one particle per call, then
 * respawns any particle whose counter would go below zero.
 */
package app.particles;

import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import com.prisario.mediasdk.module.opengl.particle.ParticleRenderer;
import com.prisario.mediasdk.module.opengl.particle.ParticleSpawner;
import com.prisario.mediasdk.module.opengl.particle.VertexBuffer;
import config.AppConfig;

// Each particle takes 12 floats: remaining/initial life, current/max point size,
// position, direction, start time and texture index.
public class SparkParticleSystem extends ParticleRenderer {
    /**
     * 12 floats of 4 bytes; every i * 12 offset and every 12-float buffer update depend on this.
     */
    protected static int vertexStride = 48;
    private float nextX;
    private float x;
    private float y;

    public SparkParticleSystem(int max) {
        vertexData = new float[(2 + 3 + 3 + 2 + 1 + 1) * max];
        vertexBuffer = new VertexBuffer(vertexData);
        particleCount = max;
    }

    private void spawnParticle(int i, float currentTime) {
        int currentOffset = i * 12;
        ParticleSpawner spawnPoint = new ParticleSpawner(
                (float) (random.nextFloat() * -2f + 1.0f),
                (float) (random.nextFloat() * -0.2f - 1.0f),
                0.0f);
        // The counter starts at 2 to 5, which gives roughly 67 to 167 update calls at 0.03 per
        // call before respawn.
        float f = random.nextInt(4) + 2;
        vertexData[currentOffset] = f;
        vertexData[currentOffset + 1] = f;

        // Current and maximum size are set equal, and nothing here changes slot 2 after spawning,
        // so each point keeps this size.
        f = (random.nextInt(2) + 1) * AppConfig.getBaseSize() / 45;
        vertexData[currentOffset + 2] = f;
        vertexData[currentOffset + 3] = f;

        vertexData[currentOffset + 4] = spawnPoint.x;
        vertexData[currentOffset + 5] = spawnPoint.y;
        vertexData[currentOffset + 6] = spawnPoint.z;

        float directionX = 0.2f * (random.nextFloat() - 0.5f);
        vertexData[currentOffset + 7] = directionX;
        float directionY = 0.2f * (random.nextFloat() - 0.5f);
        vertexData[currentOffset + 8] = directionY;
        float directionZ = 0.0f;
        vertexData[currentOffset + 9] = directionZ;

        float startTime = currentTime;
        vertexData[currentOffset + 10] = startTime;
        // An index from 0 to 3, read by the shader through slot 11; the fragment shader has one
        // texture branch for each of these four values.
        vertexData[currentOffset + 11] = random.nextInt(4);

        vertexBuffer.updateBuffer(vertexData, currentOffset, 12);
    }

    private void updateParticle(int i) {
        float step = 1.0f;
        float speedX = -0.03f * step;
        int currentOffset = i * 12;
        x = vertexData[currentOffset];
        y = vertexData[currentOffset + 1];
        // Only the counter changes here; the motion is computed in the shader from direction and
        // start time.
        x += speedX;
        vertexData[currentOffset] = x;
        vertexBuffer.updateBuffer(vertexData, currentOffset, 12);
    }

    @Override
    public void bindAttributes(ParticleProgram program) {
        vertexBuffer.setVertexAttribPointer(2, program.getPointSizeLocation(), 1, vertexStride);
        vertexBuffer.setVertexAttribPointer(4, program.getPositionLocation(), 3, vertexStride);
        vertexBuffer.setVertexAttribPointer(7, program.getDirectionLocation(), 3, vertexStride);
        vertexBuffer.setVertexAttribPointer(10, program.getStartTimeLocation(), 1, vertexStride);
        // This extra attribute carries the texture index, so the program passed in must supply a
        // particle location.
        vertexBuffer.setVertexAttribPointer(11, program.getParticleLocation(), 1, vertexStride);
    }

    public void update(float time) {
        // While the pool is filling, earlier particles are neither aged nor respawned; aging
        // starts once all particleCount slots have been spawned.
        if (vertexCount < particleCount) {
            spawnParticle(vertexCount, time);
            vertexCount++;
        } else {
            for (int i = 0; i < particleCount; i++) {
                float step = 1.0f;
                float speedX = -0.03f * step;
                int currentOffset = i * 12;
                // This look-ahead must use the same 0.03 step as updateParticle, so a slot is
                // respawned exactly when its counter would turn negative.
                nextX = vertexData[currentOffset] + speedX;
                if (nextX < 0f)
                    spawnParticle(i, time);
                else
                    updateParticle(i);
            }
        }
    }

}
