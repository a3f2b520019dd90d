/*
 * Three-component float vector whose fields are final and set only by the constructor.
 */
package com.prisario.mediasdk.module.opengl.particle;

public class Vector3 {
    public final float x;

    public final float y;

    public final float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
