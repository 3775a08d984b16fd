// Stand-in for the flask colour picker's selection listener.
package com.flask.colorpicker;

/**
 * Told each time a colour is tapped in the picker.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
