/*
 * Feeds a RecyclerView with color swatches built from a list of MenuItem, where each row shows the
 * item's title, a circle tinted with the item's color resource (or a filter icon for the "more
 * color" entry), and a check mark on the one selected position. Clicks go to the registered
 * ItemClickListener. Preset rows pass their list position as the second argument, while the "more
 * color" row first opens a circular color-picker dialog and passes the picked color int instead.
 * setOnItemClickListener must be called before rows are clicked, because the click handlers call
 * the listener directly. A click never changes the selection here; callers set it through
 * setSelectedPosition.
 */
package lanrotra.dslrcamera.editor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.util.MenuItem;
import lanrotra.dslrcamera.editor.util.ItemClickListener;

public class ColorAdapter extends RecyclerView.Adapter {
    Context context;

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private ImageView selectedView;

        public ColorViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.imgIcon);
            titleView = (TextView) view.findViewById(R.id.txtTitle);
            selectedView = (ImageView) view.findViewById(R.id.imgSelected);
        }
    }

    ArrayList<MenuItem> items = new ArrayList<>();
    ItemClickListener itemClickListener;
    /**
     * -1 matches no row, since positions start at 0, so no check mark shows until a caller sets
     * one.
     */
    int selectedPosition = -1;

    public ColorAdapter(Context context, ArrayList<MenuItem> items) {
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
        bindView((ColorViewHolder) viewHolder, index);
    }

    @SuppressLint("WrongConstant")
    public void bindView(ColorViewHolder colorViewHolder, final int position) {
        final MenuItem item = this.items.get(position);
        colorViewHolder.titleView.setText(item.getTitle());
        // The "more color" row is recognised by its title, compared case-insensitively with the
        // localized string, so its title must match that string exactly apart from case.
        if (item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.more_color))) {
            colorViewHolder.iconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_color_filter));
        } else {
            colorViewHolder.iconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.circle_brand));
            // getResId is treated as a color resource here. mutate() gives this row its own
            // drawable state, so the tint does not carry over to other circles loaded from the
            // same resource.
            colorViewHolder.iconView.getDrawable().mutate().setColorFilter(ContextCompat.getColor(context, item.getResId()), PorterDuff.Mode.SRC_IN);
        }
        // Visibility is set both ways because recycled holders keep the state of the row they last
        // showed.
        colorViewHolder.selectedView.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The "more color" entry opens a free color picker instead of reporting its preset color
                if (item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.more_color))) {
                    // The live onColorSelected callback does nothing; only the positive button
                    // reports a color.
                    ColorPickerDialogBuilder.with(context).setTitle("Choose color").wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                        public void onColorSelected(int selectedColor) {
                        }
                    }).setPositiveButton("ok", new ColorPickerClickListener() {
                        public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                            // The second argument here is the chosen ARGB color value, not a list
                            // position, so listeners must tell the two cases apart, for example by
                            // the item's title.
                            itemClickListener.onItemClick(item, selectedColor);
                        }
                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).build().show();
                    // Returning here keeps the preset-position report below from also firing for
                    // the "more color" row.
                    return;
                }
                itemClickListener.onItemClick(item, position);
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ColorViewHolder buildViewHolder(ViewGroup viewGroup, int i) {
        return new ColorViewHolder(LayoutInflater.from(this.context).inflate(R.layout.raw_color, viewGroup, false));
    }

    /**
     * Only stores the index; the caller must notify the adapter for the check marks to redraw.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
