package lanrotra.dslrcamera.editor.util;

import android.graphics.Bitmap;

/**
 * Radial motion blur that streaks the image towards a centre point.
 */
public class FocusBlurUtils {
    private static final int SAMPLES = 10;

    /**
     * Each pixel becomes the average of SAMPLES points on the line from it towards (cx, cy),
     * covering amount of that distance, so the streaks grow longer away from the centre.
     */
    public static Bitmap focusBlur(Bitmap source, int cx, int cy, float amount) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = 0; i < SAMPLES; i++) {
                    // t runs from 0 at the pixel itself to amount at the last sample. With amount
                    // 1, the last sample is the centre point.
                    float t = amount * i / (SAMPLES - 1);
                    // The sample stays inside the bitmap only if amount is within 0..1 and (cx,
                    // cy) lies inside it. Otherwise the index wraps into another row or runs off
                    // the array.
                    int c = in[Math.round(y + (cy - y) * t) * w + Math.round(x + (cx - x) * t)];
                    // The unsigned shift keeps an alpha of 128 or more from going negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division truncates, so the average rounds down. Each sum is at most 10 ×
                // 255, so it cannot overflow.
                out[y * w + x] = (a / SAMPLES) << 24 | (r / SAMPLES) << 16 | (g / SAMPLES) << 8 | b / SAMPLES;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
