// Stand-in for GPUImage's offscreen renderer, which renders on the GPU: this one applies the filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds one filter and applies it to bitmaps.
 */
public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    /**
     * Sets the filter.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Requests a render; nothing to do on the CPU.
     */
    public void requestRender() {
    }

    /**
     * Returns a filtered copy of the bitmap.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
