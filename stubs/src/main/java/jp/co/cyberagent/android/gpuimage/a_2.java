// Stand-in for GPUImage's offscreen renderer (short name a_2), which renders on the GPU: this one applies the filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds one filter and applies it to bitmaps.
 */
public class a_2 {
    private GPUImageFilter filter = new GPUImageFilter();

    public a_2(Context context) {
    }

    /**
     * Sets the filter.
     */
    public void a(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Requests a render; nothing to do on the CPU.
     */
    public void a() {
    }

    /**
     * Returns a filtered copy of the bitmap.
     */
    public Bitmap b(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
