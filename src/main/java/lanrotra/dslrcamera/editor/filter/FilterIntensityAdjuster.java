package lanrotra.dslrcamera.editor.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 * Sets the main parameter of a blur, glass or pixel filter from a percentage.
 */
public class FilterIntensityAdjuster {
    private GPUImageFilter filter;

    /**
     * The filter is held, not copied. Later adjust calls change the same instance the caller
     * renders with.
     */
    public FilterIntensityAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * 100 maps to the top of each range; larger values go past it in the same proportion.
     */
    public void adjust(int percentage) {
        // Any other filter type is left unchanged.
        if (filter instanceof GPUImageBoxBlurFilter) {
            ((GPUImageBoxBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 10.0f));
        } else if (filter instanceof GPUImageGlassSphereFilter) {
            ((GPUImageGlassSphereFilter) filter).setRadius(range(percentage, 0.0f, 1.0f));
        } else if (filter instanceof GPUImagePixelationFilter) {
            ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
        }
    }

    /**
     * Linear map with no clamping. For example, 50 gives a box blur size of 5.0 and a pixel size
     * of 1 + 99 × 0.5 = 50.5.
     */
    private float range(int percentage, float start, float end) {
        return start + (end - start) * percentage / 100.0f;
    }
}
