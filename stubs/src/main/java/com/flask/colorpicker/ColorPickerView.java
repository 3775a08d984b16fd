// Stand-in for the flask colour picker's wheel view: a grid of swatches round the hue wheel.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * Shows density swatches of full hue steps at full saturation and value, four to a row. A tap
 * selects a swatch; the others fade. The first swatch (red) starts selected.
 */
public class ColorPickerView extends GridLayout {

    /**
     * Wheel shape of the picker.
     */
    public enum WHEEL_TYPE { CIRCLE }

    private int selectedColor = Color.RED;

    public ColorPickerView(Context context, int density, final OnColorSelectedListener listener) {
        super(context);
        setColumnCount(4);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setPadding(size / 3, size / 3, size / 3, size / 3);
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setAlpha(i == 0 ? 1f : 0.3f);
            swatch.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    selectedColor = color;
                    for (int c = 0; c < getChildCount(); c++) {
                        getChildAt(c).setAlpha(getChildAt(c) == view ? 1f : 0.3f);
                    }
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            addView(swatch, params);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
