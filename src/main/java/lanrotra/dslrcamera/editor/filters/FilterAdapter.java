/*
 * Feeds a list-style widget one GPUImageView row per filter entry, each showing the bitmap passed
 * to the constructor with that entry's filter. getView reuses a recycled row through the
 * ViewHolder kept as its tag, inflating a new row only when none is given. It then builds a fresh
 * filter for the entry's type through FilterFactory.
 */
package lanrotra.dslrcamera.editor.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.FilterFactory;

public class FilterAdapter extends BaseAdapter {
    /**
     * Read and written by callers through the getter and setter below; starts at 0, the first
     * entry.
     */
    private int selectedPosition = 0;
    Context context;
    List<FilterItem> filters;
    private Bitmap image;

    public FilterAdapter(Context context, List<FilterItem> filters, Bitmap image) {
        this.filters = filters;
        this.context = context;
        this.image = image;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            convertView = li.inflate(R.layout.xpro_bottom_filter, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.small_filter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FilterItem item = (FilterItem) getItem(position);
        // Image and filter are set on every bind, not only when a row is inflated, because a
        // recycled row still shows the previous entry's filter.
        holder.imageView.setImage(image);
        holder.imageView.setFilter(FilterFactory.createFilter(context, item.getType()));
        return convertView;
    }


    class ViewHolder {
        GPUImageView imageView;
    }
}
