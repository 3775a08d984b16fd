// Stand-in for GPUImage's glass sphere filter, which renders on the GPU: this one works on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * Shows the image as seen through a glass ball at the image centre: mirrored and bent, like a
 * real ball. Pixels outside the ball are transparent.
 */
public class GPUImageGlassSphereFilter extends GPUImageFilter {
    /**
     * Fixed here, unlike GPUImage, which offers setRefractiveIndex (default 0.71); its shader also
     * adds lighting highlights this stub omits.
     */
    private static final double REFRACTIVE_INDEX = 0.71;
    private float radius = 0.25f;

    /**
     * Ball radius as a fraction of the image width.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        double ball = radius * width;
        double eta = REFRACTIVE_INDEX;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // (dx, dy, dz) is the ball's unit normal here; the view ray is (0, 0, -1).
                double dx = (x + 0.5 - width / 2.0) / ball;
                double dy = (y + 0.5 - height / 2.0) / ball;
                double sideways = dx * dx + dy * dy;
                // Written so that a radius of 0 (no ball, sums of 0 / 0) skips too.
                if (!(sideways <= 1)) {
                    continue;
                }
                double dz = Math.sqrt(1 - sideways);
                // Snell's law: the refracted ray is eta * ray + s * normal, s below zero, so its
                // sideways part points across the centre and the picture comes out mirrored. The
                // sample stays between 15 % and 85 % of each side.
                double s = eta * dz - Math.sqrt(1 - eta * eta * sideways);
                int sx = (int) ((0.5 + s * dx / 2) * width);
                int sy = (int) ((0.5 + s * dy / 2) * height);
                out[y * width + x] = pixels[sy * width + sx];
            }
        }
        return out;
    }
}
