// Stand-in for the colour-picker library, which no registry here serves: told of the colour
// chosen when the dialog's positive button is pressed.
package colordialog;

import android.content.DialogInterface;

public interface ColorPickListener {
    void onColorPicked(DialogInterface dialog, int color, Integer[] allColors);
}
