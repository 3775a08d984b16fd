package lanrotra.dslrcamera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Real input for the tests: photos written as JPEG files, as a gallery or camera would hand them. */
public final class TestPhotos {

    /** Robolectric's MediaStore hands out a blank 100 x 100 bitmap; this decodes the file as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Decodes at full size; decodeStream returns null when the bytes are not an image.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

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
                // Example with w = 320: columns 0 to 159 hold 8 x 8 squares, and the gradient's
                // red reaches 255 * 319 / 320 = 254.
                int color = x < w / 2
                        ? (((x / 8) + (y / 8)) % 2 == 0 ? Color.BLACK : Color.WHITE)
                        : Color.rgb(255 * x / w, 128, 255 * y / h);
                bitmap.setPixel(x, y, color);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so pixels come back close to the drawn colours, not equal to them:
            // compare contrasts, not exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Spread of green over the w x h block at (x, y): high on writeJpeg's check pattern, low once it is blurred. */
    public static int contrast(Bitmap b, int x, int y, int w, int h) {
        // On the check pattern green spans 0 to 255; on the gradient it stays near 128. An empty
        // block (w or h of 0) returns -255.
        int min = 255, max = 0;
        for (int i = 0; i < w * h; i++) {
            // Walks the block row by row; getPixel throws if the block reaches outside the bitmap.
            int g = Color.green(b.getPixel(x + i % w, y + i / w));
            min = Math.min(min, g);
            max = Math.max(max, g);
        }
        return max - min;
    }

    /** Idles the main looper, letting background work (Glide, threads) post to it, until done holds or 5 s pass. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Idles before the first check, so a condition already met returns without sleeping. 50 x
        // 100 ms gives the 5 s, plus idling time.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** FileProvider keeps the folders it first saw in a static cache, while Robolectric gives each test new ones. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Throws NoSuchFieldException if FileProvider has no field of this name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
