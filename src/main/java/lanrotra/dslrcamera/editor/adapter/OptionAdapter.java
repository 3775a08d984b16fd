/*
 * Binds a list of MenuItem to RecyclerView rows that each show a drawable icon, a title and a
 * marker on the selected position. A click reports the item and its position to the
 * ItemClickListener registered through setOnItemClickListener, which must be set before any click.
 * Here getResId is used as a drawable resource. Selection only changes when a caller sets it,
 * either through setSelectedPosition or the public field, and the list only redraws when the
 * caller notifies the adapter.
 */
package lanrotra.dslrcamera.editor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.util.MenuItem;
import lanrotra.dslrcamera.editor.util.ItemClickListener;

public class OptionAdapter extends RecyclerView.Adapter {
    Context context;

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private ImageView selectedView;

        public MenuViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.imgIcon);
            this.titleView = (TextView) view.findViewById(R.id.txtTitle);
            this.selectedView = (ImageView) view.findViewById(R.id.imgSelcted);
        }
    }

    ItemClickListener clickListener;
    ArrayList<MenuItem> items = new ArrayList();
    /**
     * -1 marks no row, since positions start at 0. The field is public, so callers can also write
     * it directly.
     */
    public int selectedPosition = -1;

    public OptionAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        return buildViewHolder(viewGroup, index);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindView((MenuViewHolder) viewHolder, index);
    }

    @SuppressLint("WrongConstant")
    public void bindView(MenuViewHolder menuViewHolder, final int position) {
        final MenuItem item = this.items.get(position);
        // Visibility is set both ways because recycled holders keep the marker state of the row
        // they last showed.
        menuViewHolder.selectedView.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
        menuViewHolder.iconView.setImageDrawable(this.context.getResources().getDrawable(item.getResId()));
        menuViewHolder.titleView.setText(item.getTitle());
        // The position is captured at bind time, so it stays valid only until the list changes
        // without a rebind.
        menuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickListener.onItemClick(item, position);
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MenuViewHolder buildViewHolder(ViewGroup viewGroup, int i) {
        return new MenuViewHolder(LayoutInflater.from(this.context).inflate(R.layout.raw_menu, viewGroup, false));
    }

    /**
     * Only stores the index; the caller must call a notify method for the markers to update.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
