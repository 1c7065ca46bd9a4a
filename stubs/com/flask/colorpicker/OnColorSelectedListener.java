// Stand-in for the colour-picker library, which no registry here serves: told of each colour the
// user touches on a ColorPickerView.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
