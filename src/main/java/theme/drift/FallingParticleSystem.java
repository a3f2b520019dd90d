/*
 * Keeps a fixed pool of falling point sprites in an interleaved float array mirrored into a vertex
 * buffer. update spawns one particle per call until the pool is full. After that, each call counts
 * every particle's first slot down by 0.03, dims its alpha below 0.3, and respawns it once the
 * slot drops under zero. bindAttributes maps the slots to shader attributes.
 */
package theme.drift;

import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import com.prisario.mediasdk.module.opengl.particle.ParticleRenderer;
import com.prisario.mediasdk.module.opengl.particle.ParticleSpawner;
import com.prisario.mediasdk.module.opengl.particle.VertexBuffer;

import config.AppConfig;

public class FallingParticleSystem extends ParticleRenderer {
    /**
     * The stride is in bytes: 8 floats of 4 bytes each, matching the per-particle layout.
     */
    protected static int particleSize = 4 * 8;
    private float lastPosition;

    public FallingParticleSystem(int maxParticleCount) {
        vertexData = new float[maxParticleCount * 8];
        vertexBuffer = new VertexBuffer(vertexData);
        // particleCount is the pool size, and update keeps spawning while vertexCount is below it.
        particleCount = maxParticleCount;
    }

    // Each particle takes 8 floats: life, alpha, x, y, z, start time, point size, texture index.
    private void spawnParticle(int index, float currentTime, boolean moveInSlow) {
        int particleStartOffset = index * 8;
        // x falls in (-1, 1] and y in (-1.5, -1], so particles start at or below the bottom edge,
        // with z at 0.
        ParticleSpawner spawner = new ParticleSpawner(random.nextFloat() * -2f + 1f, -1 - random.nextFloat() * 0.5f, 0f);
        // Starting life is a whole number from 0 to 5. At 0.03 per update, a life of 5 lasts 167
        // updates, while 0 respawns on the next full-pool update.
        vertexData[particleStartOffset] = random.nextInt(6);
        vertexData[particleStartOffset + 1] = 1;
        vertexData[particleStartOffset + 2] = spawner.x;
        vertexData[particleStartOffset + 3] = spawner.y;
        vertexData[particleStartOffset + 4] = spawner.z;
        vertexData[particleStartOffset + 5] = currentTime;
        vertexData[particleStartOffset + 6] = randomSpriteSize();
        vertexData[particleStartOffset + 7] = randomTextureIndex();
        // Only this particle's 8 floats are re-uploaded.
        vertexBuffer.upload(vertexData, particleStartOffset, 8);
    }

    private int randomSpriteSize() {
        // Integer division gives 60% at baseSize/20, 30% at baseSize/12 and 10% at baseSize/6.
        int rate = random.nextInt(100);
        if (rate < 60) {
            return AppConfig.baseSize / 20;
        } else if (rate < 90) {
            return AppConfig.baseSize / 12;
        } else {
            return AppConfig.baseSize / 6;
        }
    }

    private int randomTextureIndex() {
        int rate = random.nextInt(100);
        // Texture slot 0 is chosen 80% of the time and slot 1 20%, which the fragment shader maps
        // to its two samplers.
        return rate < 80 ? 0 : 1;
    }

    @Override
    public void bindAttributes(ParticleProgram program) {
        // Each call passes the float offset within a particle, the attribute location, the
        // component count and the byte stride.
        vertexBuffer.setAttribute(1, program.getAlphaLocation(), 1, particleSize);
        vertexBuffer.setAttribute(2, program.getPositionLocation(), 3, particleSize);
        vertexBuffer.setAttribute(5, program.getStartTimeLocation(), 1, particleSize);
        vertexBuffer.setAttribute(6, program.getPointSizeLocation(), 1, particleSize);
        vertexBuffer.setAttribute(7, program.getParticleLocation(), 1, particleSize);
    }


    public void update(float currentTime) {
        // While the pool is filling, one particle is spawned per call and none of the existing
        // ones age. Aging starts only once all are spawned.
        if (vertexCount < particleCount) {
            spawnParticle(vertexCount, currentTime, false);
            vertexCount++;
        } else {
            for (int i = 0; i < particleCount; i++) {
                int particleStartOffset = i * 8;
                float position = vertexData[particleStartOffset];
                lastPosition = position - 0.03f;
                // For example, a life of 0.02 becomes -0.01, and the particle respawns with fresh
                // values stamped with currentTime.
                if (lastPosition < 0) {
                    spawnParticle(i, currentTime, false);
                } else {
                    // Fade out near the end of the particle's life
                    if (lastPosition < 0.3) {
                        // Alpha drops by 0.1 per update while life is under 0.3. From 1 it reaches
                        // 0 after ten updates, the same 0.3 / 0.03 updates the band lasts.
                        vertexData[particleStartOffset + 1] -= 0.1f;
                    }
                    vertexData[particleStartOffset] = lastPosition;
                    vertexBuffer.upload(vertexData, particleStartOffset, 8);
                }

            }
        }
    }
}
