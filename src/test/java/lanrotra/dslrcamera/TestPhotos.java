package lanrotra.dslrcamera;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Real input for the tests: photos written as JPEG files, as a gallery or camera would hand them. */
public final class TestPhotos {

    private TestPhotos() {
    }

    /**
     * Writes a w x h JPEG into the app's cache folder: a red-to-blue gradient with a sharp
     * 8-pixel black and white check pattern over its left half, so that blur is measurable.
     * Needs NATIVE graphics mode.
     */
    public static File writeJpeg(String name, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = x < w / 2
                        ? (((x / 8) + (y / 8)) % 2 == 0 ? Color.BLACK : Color.WHITE)
                        : Color.rgb(255 * x / w, 128, 255 * y / h);
                bitmap.setPixel(x, y, color);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Idles the main looper, letting background work (Glide, threads) post to it, until done holds or 5 s pass. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
