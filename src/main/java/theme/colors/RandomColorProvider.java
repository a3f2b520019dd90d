/*
 * Supplies particle colors as RGB float triples, choosing one of four fixed colors on each call.
 */
package theme.colors;

import com.prisario.mediasdk.module.opengl.particle.ColorProvider;

import java.util.Random;

public class RandomColorProvider implements ColorProvider {
    private Random random = new Random();

    // Picks one of four colors with equal chance.
    private float[] randomColor() {
        // The draw of 0–99 splits into bands 0–24, 25–49, 50–74 and 75–99, so 60 selects the third
        // color. Each byte is divided by 255f to give a channel from 0 to 1.
        int pos = random.nextInt(100);
        // A new array is made on each call, so no two results share storage.
        float[] color = new float[3];
        if (pos < 25) {
            color[0] = 0xa5 / 255f;
            color[1] = 0x2a / 255f;
            color[2] = 0xed / 255f;
        } else if (pos < 50) {
            color[0] = 1f;
            color[1] = 0xb9 / 255f;
            color[2] = 0x19 / 255f;
        } else if (pos < 75) {
            color[0] = 1f;
            color[1] = 0x01 / 255f;
            color[2] = 0xf9 / 255f;
        } else {
            color[0] = 0x2e / 255f;
            color[1] = 0xbe / 255f;
            color[2] = 0xbc / 255f;
        }
        return color;
    }

    @Override
    public float[] nextColor() {
        return randomColor();
    }
}
