package lanrotra.dslrcamera.editor.util;

import android.content.Context;

/**
 * Keeps the context of the screen that made it.
 */
public class EditorHelper {
    /**
     * Package-private. The context stays referenced for as long as the helper lives.
     */
    Context context;

    public EditorHelper(Context context) {
        this.context = context;
    }
}
