/*
 * Supplies a fixed strip of 18 filter preview thumbnails to an AdapterView. getItem returns the
 * drawable id at a position, and getItemId returns the position itself. Rows are recycled through
 * a small holder kept in each view's tag.
 */
package lanrotra.dslrcamera.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import lanrotra.dslrcamera.R;

public class FilterAdapter extends BaseAdapter {
    Context context;
    /**
     * Index 0 is the start icon, followed by previews 1 to 17, giving 18 entries. getCount and
     * getItem both read this array, so its order defines the positions.
     */
    int[] thumbIds = new int[]{R.drawable.ic_start, R.drawable.prev1, R.drawable.prev2, R.drawable.prev3, R.drawable.prev4, R.drawable.prev5, R.drawable.prev6, R.drawable.prev7, R.drawable.prev8, R.drawable.prev9, R.drawable.prev10, R.drawable.prev11, R.drawable.prev12, R.drawable.prev13, R.drawable.prev14, R.drawable.prev15, R.drawable.prev16, R.drawable.prev17};
    private int selectedIndex = 0;

    class FilterViewHolder {
        ImageView thumbView;

        FilterViewHolder() {
        }
    }

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.thumbIds.length;
    }

    public Object getItem(int i) {
        return Integer.valueOf(this.thumbIds[i]);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        FilterViewHolder filterViewHolder;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder cached
        // in the view's tag saves repeated findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.blend_screen_bottom_filter, null);
            filterViewHolder = new FilterViewHolder();
            filterViewHolder.thumbView = (ImageView) view.findViewById(R.id.small_filter);
            view.setTag(filterViewHolder);
        } else {
            filterViewHolder = (FilterViewHolder) view.getTag();
        }
        filterViewHolder.thumbView.setImageResource(this.thumbIds[i]);
        return view;
    }
}
