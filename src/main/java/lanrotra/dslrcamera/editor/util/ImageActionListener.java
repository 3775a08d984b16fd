package lanrotra.dslrcamera.editor.util;

/**
 * Told when a gallery row is tapped.
 */
public interface ImageActionListener {
    /**
     * position is the index of the tapped row.
     */
    void onItemClick(int position);
}
