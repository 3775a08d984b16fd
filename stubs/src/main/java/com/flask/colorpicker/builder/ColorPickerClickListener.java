// Stand-in for the flask colour picker's OK-button listener.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Told the chosen colour when the picker's positive button is pressed.
 */
public interface ColorPickerClickListener {
    /**
     * allColors holds the chosen colour alone.
     */
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
