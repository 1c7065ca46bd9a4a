// Stand-in for the colour-picker library, which no registry here serves: builds a dialog holding a
// ColorWheelView that starts at the initial colour; the positive button reports the selected one.
package colordialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import colorview.ColorSelectedListener;
import colorview.ColorWheelView;

public class ColorDialogBuilder {

    private final AlertDialog.Builder builder;
    private final ColorWheelView wheel;

    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new ColorWheelView(context);
        builder.setView(wheel);
    }

    public static ColorDialogBuilder create(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder setInitialColor(int color) {
        wheel.setSelectedColor(color);
        return this;
    }

    public ColorDialogBuilder setWheelType(ColorWheelView.WheelType type) {
        return this;
    }

    public ColorDialogBuilder setDensity(int density) {
        wheel.setDensity(density);
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectedListener listener) {
        wheel.setOnColorSelectedListener(listener);
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, final ColorPickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = wheel.getSelectedColor();
            listener.onColorPicked(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
