package lanrotra.dslrcamera.editor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Blur and layer helpers that work on plain bitmaps.
 */
public class ImageBlender {

    /**
     * Gaussian-like blur: the bitmap is shrunk by scale, box-blurred three times each way with the
     * given radius (in pixels of the shrunk copy) and stretched back to its original size.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        // The floor of 1 keeps a small scale from asking createScaledBitmap for a zero size, which
        // it rejects. For example, 400 × 300 at 0.25 becomes 100 × 75.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy makes the pixels readable even when the source is a HARDWARE bitmap (Glide).
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, false);
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Each call blurs the rows and turns the image a quarter, so two calls cover both ways.
            blurRows(pixels, turned, w, h, radius);
            // After this second call, pixels holds a w × h image the right way up again. The calls
            // must come in pairs.
            blurRows(turned, pixels, h, w, radius);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Averages every pixel of each row of in (w x h) with radius neighbours each side, edges
     * repeated, and writes the result transposed into out (h x w).
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        // Radius 0 gives a window of one pixel, so the row is only copied and transposed.
        int size = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // This primes the window for x = 0. Indices below 0 clamp to the first pixel, so
                // it counts radius + 1 times.
                int c = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // The result is written before the window slides, so column x holds the window
                // centred on x.
                out[x * h + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
                // The window slides one step: the pixel at x + radius + 1 enters and the one at x
                // − radius leaves. Both indices are clamped, which repeats the edge pixels. The
                // sums always cover exactly size pixels.
                int add = in[row + Math.min(x + radius + 1, w - 1)];
                int drop = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    /**
     * Returns a copy of base with top drawn over it from the top-left corner.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        // The mutable copy lets Canvas draw on it, and base itself is never changed.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        // A null paint draws top at full opacity, blended through its own alpha.
        new Canvas(result).drawBitmap(top, 0, 0, null);
        return result;
    }
}
