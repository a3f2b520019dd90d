/*
 * Keeps a fixed pool of point sprites in one float array, 12 floats per particle, and copies each
 * changed record into a VertexBuffer. updateParticles is the per-frame entry point: it adds one
 * particle per call until the pool is full, then ages every particle, respawning any whose life
 * would fall below zero. setupAttributes maps record slots 2, 4–6, 7–9, 10 and 11 onto size,
 * position, direction, start time and texture index.
 */
package app.theme.particle;

import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import com.prisario.mediasdk.module.opengl.particle.ParticleRenderer;
import com.prisario.mediasdk.module.opengl.particle.ParticleSpawner;
import com.prisario.mediasdk.module.opengl.particle.VertexBuffer;
import config.AppConfig;

public class ParticleEmitter extends ParticleRenderer {

    // 每个粒子顶点的字节大小
    protected static int vertexStride = 48;
    /**
     * Scratch values shared by the update methods; each is overwritten before it is read, so none
     * carries state between frames.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private float pendingX;
    /**
     * Pixels the point size changes per frame; updateParticles recomputes it with integer division
     * before any update uses it.
     */
    private int stepSize;

    public ParticleEmitter(int maxParticles) {
        super();
        vertexData = new float[maxParticles * 12];
        vertexBuffer = new VertexBuffer(vertexData);
        this.particleCount = maxParticles;
    }

    private void spawnParticle(int index, float currentTime, boolean isInit) {
        int offset = index * 12;
        int i = 0;

        ParticleSpawner spawner = new ParticleSpawner(-2f * random.nextFloat() + 1f,
                -2f * random.nextFloat() + 1f,
                0);

        // Slots 0 and 1 both get a starting life of 1 to 4: slot 0 counts down while slot 1 keeps
        // the start, so updateParticle can tell how far the particle has aged.
        float thetaY = random.nextInt(4) + 1;
        vertexData[offset + i++] = thetaY;
        vertexData[offset + i++] = thetaY;

        // 整数运算后再转为浮点
        float distance = (2 + random.nextInt(3)) * AppConfig.getBaseSize() / 40;
        // Slot 2 is the current point size and starts at 0 on both paths, so every new particle
        // grows in from nothing.
        if (isInit) {
            vertexData[offset + i++] = 0f;
        } else {
            vertexData[offset + i++] = 0f;
        }
        vertexData[offset + i++] = distance;

        // Spawner点
        vertexData[offset + i++] = spawner.x;
        vertexData[offset + i++] = spawner.y;
        vertexData[offset + i++] = spawner.z;
        // Direction Vector大小方向x y z
        vertexData[offset + i++] = (random.nextFloat() - 0.5f) * 0.2f;
        vertexData[offset + i++] = (random.nextFloat() - 0.5f) * 0.2f;
        vertexData[offset + i++] = 0f;

        vertexData[offset + i++] = currentTime; // 开始时间
        // 随机选择粒子纹理
        vertexData[offset + i++] = random.nextInt(6) * 1.0f;
        // 更新后的buffer
        vertexBuffer.updateBuffer(vertexData, offset, 12);
    }


    /**
     * 按帧更新粒子的各项数据。
     */
    private void updateParticle(int index) {
        int offset = index * 12;
        lastX = vertexData[offset];
        lastY = vertexData[offset + 1];
        // Life drops 0.03 per frame; a start of 2 falls under 0.3 after about 57 frames, and from
        // then on the size shrinks by stepSize each frame, clamped at 0.
        vertexData[offset] = lastX - 0.03f;
        lastX = vertexData[offset];
        if (lastX < 0.3) {
            lastZ = vertexData[offset + 2] - stepSize;
            if (lastZ < 0) {
                lastZ = 0;
            }
            vertexData[offset + 2] = lastZ;
        }
        // Start minus current life stays under 0.3 only for about the first ten frames; during
        // that time the size grows by stepSize, capped at the target in slot 3.
        if (lastY - lastX < 0.3) {
            lastX = vertexData[offset + 2] + stepSize;
            lastY = vertexData[offset + 3];
            if (lastX > lastY) {
                lastX = lastY;
            }
            vertexData[offset + 2] = lastX;
        }
        // 更新后的buffer
        vertexBuffer.updateBuffer(vertexData, offset, 12);
    }

    /**
     * 设置粒子的各属性。
     */
    public void setupAttributes(ParticleProgram program, int particleAttribLocation) {
        // Offsets follow the float slots that spawnParticle writes; starting at 2 skips the two
        // life values.
        int offset = 2;

        // 大小
        vertexBuffer.setVertexAttribPointer(offset, program.getPointSizeLocation(), 1, vertexStride);
        offset += 2;
        vertexBuffer.setVertexAttribPointer(offset, program.getPositionLocation(), 3, vertexStride);
        offset += 3;
        vertexBuffer.setVertexAttribPointer(offset, program.getDirectionLocation(), 3, vertexStride);
        offset += 3;
        // 开始时间
        vertexBuffer.setVertexAttribPointer(offset, program.getStartTimeLocation(), 1, vertexStride);
        offset += 1;

        vertexBuffer.setVertexAttribPointer(offset, particleAttribLocation, 1, vertexStride);
    }

    //stepTimerAccumulator实际的动画时间,比如2秒
    public void updateParticles(float stepTimerAccumulator) {

        stepSize = AppConfig.getBaseSize() / 60;// 帧步距控制路径移动像素

        // Ramp-up adds one particle per call and does not age the particles already spawned; a
        // pool of 10 fills over the first 10 frames.
        if (vertexCount < particleCount) {
            vertexCount++;
            spawnParticle(vertexCount - 1, stepTimerAccumulator, true);
        } else {
            for (int i = 0; i < particleCount; i++) {
                int offset = i * 12;
                // A particle whose life would go below 0 this frame is respawned in place instead
                // of aged, so the pool size never changes.
                pendingX = vertexData[offset] - 0.03f;
                if (pendingX < 0) {
                    spawnParticle(i, stepTimerAccumulator, false);
                } else {
                    updateParticle(i);
                }
            }
        }
    }
}
