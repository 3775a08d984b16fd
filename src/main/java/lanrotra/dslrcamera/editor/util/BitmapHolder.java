package lanrotra.dslrcamera.editor.util;

import android.graphics.Bitmap;

/**
 * Static slots that carry bitmaps from one screen to the next.
 */
public class BitmapHolder {
    /**
     * One set of slots is shared by every screen and stays null until a screen fills it. A later
     * screen reads whatever was stored last.
     */
    public static Bitmap originalBitmap, thumbnail, finalBitmap;
}
