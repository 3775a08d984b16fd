// Stand-in for GPUImage's tone curve filter, which renders on the GPU: this one works on the CPU.
package jp.co.cyberagent.android.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Maps every channel through the composite curve, then through the curve of its own channel.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    /** Lookup tables of the composite, red, green and blue curves; the identity until a file is read. */
    private final int[][] curves = {identity(), identity(), identity(), identity()};

    /**
     * Reads a Photoshop .acv file: big-endian shorts, version, curve count, then per curve its
     * point count and (output, input) pairs. Curves the file lacks stay the identity. The caller
     * closes the stream.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort();
            int count = in.readShort();
            for (int c = 0; c < Math.min(count, 4); c++) {
                int points = in.readShort();
                int[] xs = new int[points];
                int[] ys = new int[points];
                for (int i = 0; i < points; i++) {
                    ys[i] = in.readShort();
                    xs[i] = in.readShort();
                }
                curves[c] = table(xs, ys);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int[] all = curves[0];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000) | curves[1][all[(c >> 16) & 255]] << 16
                    | curves[2][all[(c >> 8) & 255]] << 8 | curves[3][all[c & 255]];
        }
        return pixels;
    }

    private static int[] identity() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
        }
        return table;
    }

    /**
     * Natural cubic spline through the points (inputs ascending), flat beyond the end points.
     * Fewer than two points give the identity.
     */
    private static int[] table(int[] xs, int[] ys) {
        int n = xs.length;
        if (n < 2) {
            return identity();
        }
        // Second derivatives at the points, by the usual tridiagonal sweep; both ends are zero.
        double[] d2 = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (double) (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
            double p = sig * d2[i - 1] + 2;
            d2[i] = (sig - 1) / p;
            double slopes = (double) (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (double) (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
            u[i] = (6 * slopes / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
        }
        for (int k = n - 2; k >= 0; k--) {
            d2[k] = d2[k] * d2[k + 1] + u[k];
        }
        int[] table = new int[256];
        int k = 0;
        for (int x = 0; x < 256; x++) {
            double y;
            if (x <= xs[0]) {
                y = ys[0];
            } else if (x >= xs[n - 1]) {
                y = ys[n - 1];
            } else {
                while (x > xs[k + 1]) {
                    k++;
                }
                double h = xs[k + 1] - xs[k];
                double a = (xs[k + 1] - x) / h;
                double b = (x - xs[k]) / h;
                y = a * ys[k] + b * ys[k + 1] + ((a * a * a - a) * d2[k] + (b * b * b - b) * d2[k + 1]) * h * h / 6;
            }
            table[x] = Math.max(0, Math.min(255, (int) Math.round(y)));
        }
        return table;
    }
}
