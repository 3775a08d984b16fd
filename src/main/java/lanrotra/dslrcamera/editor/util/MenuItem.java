package lanrotra.dslrcamera.editor.util;

import java.util.ArrayList;

/**
 * One menu entry: a drawable or color resource, a title and, for categories, the entries under it.
 */
public class MenuItem {
    private int resId;
    private String title;
    private ArrayList<MenuItem> items;

    public MenuItem(int resId, String title) {
        // With no sub-entries, items is null rather than empty.
        this(resId, title, null);
    }

    public MenuItem(int resId, String title, ArrayList<MenuItem> items) {
        this.resId = resId;
        this.title = title;
        this.items = items;
    }

    public int getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, so changes to it show in this item.
     */
    public ArrayList<MenuItem> getItems() {
        return items;
    }
}
