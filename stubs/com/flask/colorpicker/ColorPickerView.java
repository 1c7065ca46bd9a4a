// Stand-in for the colour-picker library, which no registry here serves: a colour wheel of
// `density` rings around a white centre, ring i holding 6 * i hues at saturation i / (density - 1).
// A touch selects the nearest dot's colour and reports it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    /**
     * This stub's wheel type has only FLOWER, whereas the colour-picker library also offers
     * CIRCLE.
     */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> dots = new ArrayList<>();
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        dots.clear();
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** Each dot as x, y, radius and colour, laid out for the view's size. */
    private List<float[]> dots() {
        if (dots.isEmpty() && getWidth() > 0) {
            float centre = Math.min(getWidth(), getHeight()) / 2f;
            float step = centre / density;
            for (int ring = 0; ring < density; ring++) {
                int count = Math.max(1, 6 * ring);
                float saturation = (float) ring / (density - 1);
                for (int i = 0; i < count; i++) {
                    double angle = 2 * Math.PI * i / count;
                    int color = Color.HSVToColor(new float[]{360f * i / count, saturation, 1f});
                    dots.add(new float[]{centre + (float) (ring * step * Math.cos(angle)),
                            centre + (float) (ring * step * Math.sin(angle)), step / 2, color});
                }
            }
        }
        return dots;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        dots.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (float[] dot : dots()) {
            paint.setColor((int) dot[3]);
            canvas.drawCircle(dot[0], dot[1], dot[2], paint);
        }
        paint.setColor(selectedColor);
        canvas.drawCircle(getWidth() - 40, 40, 30, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] nearest = null;
        double best = Double.MAX_VALUE;
        for (float[] dot : dots()) {
            double distance = Math.hypot(dot[0] - event.getX(), dot[1] - event.getY());
            if (distance < best) {
                best = distance;
                nearest = dot;
            }
        }
        if (nearest != null) {
            setSelectedColor((int) nearest[3]);
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
