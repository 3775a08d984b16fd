package lanrotra.dslrcamera.editor.util;

/**
 * Told when a menu entry is tapped.
 */
public interface ItemClickListener {
    /**
     * The entry is passed along with its position.
     */
    void onItemClick(MenuItem item, int position);
}
