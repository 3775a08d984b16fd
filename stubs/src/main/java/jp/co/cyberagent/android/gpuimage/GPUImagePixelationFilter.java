// Stand-in for GPUImage's pixelation filter, which renders on the GPU: this one works on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * Splits the image into square blocks and paints each block with the colour at its centre.
 */
public class GPUImagePixelationFilter extends GPUImageFilter {
    private float pixel = 1f;

    /**
     * Block size in pixels, rounded, at least 1.
     */
    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int size = Math.max(1, Math.round(pixel));
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int row = Math.min(y / size * size + size / 2, height - 1) * width;
            for (int x = 0; x < width; x++) {
                out[y * width + x] = pixels[row + Math.min(x / size * size + size / 2, width - 1)];
            }
        }
        return out;
    }
}
