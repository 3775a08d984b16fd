// Stand-in for GPUImage's box blur filter, which renders on the GPU: this one works on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * Box blur, one pass along the rows and one along the columns, each with running sums. Pixels
 * beyond the edges repeat the edge pixel.
 */
public class GPUImageBoxBlurFilter extends GPUImageFilter {
    private float blurSize = 1f;

    /**
     * Box radius in pixels, rounded; 0 leaves the image as it is.
     */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int radius = Math.round(blurSize);
        if (radius <= 0) {
            return pixels;
        }
        int[] rows = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rows, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rows, pixels, x, width, height, radius);
        }
        return pixels;
    }

    /**
     * Averages each of the count pixels from start (step apart) over the 2 * radius + 1 around it.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int count, int radius) {
        int a = 0, r = 0, gr = 0, b = 0;
        int size = 2 * radius + 1;
        for (int i = -radius; i <= radius; i++) {
            int c = in[start + Math.max(0, Math.min(i, count - 1)) * step];
            a += c >>> 24;
            r += (c >> 16) & 255;
            gr += (c >> 8) & 255;
            b += c & 255;
        }
        for (int i = 0; i < count; i++) {
            out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (gr / size) << 8 | b / size;
            int added = in[start + Math.min(i + radius + 1, count - 1) * step];
            int removed = in[start + Math.max(i - radius, 0) * step];
            a += (added >>> 24) - (removed >>> 24);
            r += ((added >> 16) & 255) - ((removed >> 16) & 255);
            gr += ((added >> 8) & 255) - ((removed >> 8) & 255);
            b += (added & 255) - (removed & 255);
        }
    }
}
