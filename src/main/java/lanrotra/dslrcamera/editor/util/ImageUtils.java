package lanrotra.dslrcamera.editor.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap size helpers.
 */
public class ImageUtils {
    /**
     * Same result as DensityUtil.dpToPx.
     */
    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio makes both sides fit, and images smaller than the box are scaled up.
        // For example, 4000 × 3000 into 1000 × 1000 gives a ratio of 0.25, so 1000 × 750.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
