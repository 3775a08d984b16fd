/*
 * Holds one filter entry as given to the constructor: an id, the FilterFactory type used to build
 * its filter, a variant number and a raw resource id, of which type and resId have getters.
 */
package lanrotra.dslrcamera.editor.filters;

import lanrotra.dslrcamera.editor.FilterFactory;

public class FilterItem {
    private FilterFactory.FilterType type;
    private int variant;
    private String id;
    private int resId;

    public FilterItem(String id, FilterFactory.FilterType type, int variant, int resId) {
        this.type = type;
        this.variant = variant;
        this.id = id;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }


    public FilterFactory.FilterType getType() {
        return type;
    }
}
