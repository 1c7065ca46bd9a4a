// Stand-in for the colour-picker library, which no registry here serves: told of each colour the
// user touches on a ColorWheelView.
package colorview;

public interface ColorSelectedListener {
    void onColorSelected(int color);
}
