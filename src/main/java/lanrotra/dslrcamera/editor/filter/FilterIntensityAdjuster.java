package lanrotra.dslrcamera.editor.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.ag;
import jp.co.cyberagent.android.gpuimage.bc;
import jp.co.cyberagent.android.gpuimage.g;

/**
 * Sets the main parameter of a blur, glass or pixel filter from a percentage.
 */
public class FilterIntensityAdjuster {
    private GPUImageFilter filter;

    public FilterIntensityAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * 100 maps to the top of each range; larger values go past it in the same proportion.
     */
    public void adjust(int percentage) {
        if (filter instanceof g) {
            ((g) filter).setBlurSize(range(percentage, 0.0f, 10.0f));
        } else if (filter instanceof ag) {
            ((ag) filter).setRadius(range(percentage, 0.0f, 1.0f));
        } else if (filter instanceof bc) {
            ((bc) filter).setPixel(range(percentage, 1.0f, 100.0f));
        }
    }

    private float range(int percentage, float start, float end) {
        return start + (end - start) * percentage / 100.0f;
    }
}
