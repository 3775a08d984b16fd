// Stand-in for GPUImage's base filter, which renders on the GPU: this one works on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Identity filter. Subclasses change the pixels in {@link #filter(int[], int, int)}.
 */
public class GPUImageFilter {

    /**
     * Returns a new ARGB_8888 bitmap of the same size with the filter applied; the source is left
     * as it is.
     */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = filter(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Filters ARGB pixels, row by row, in place or into a new array that it returns.
     */
    protected int[] filter(int[] pixels, int width, int height) {
        return pixels;
    }
}
