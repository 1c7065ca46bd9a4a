// Stand-in for the ColorSeekBar library, which no registry here serves: a colour bar that maps a
// position (0 to max) to a colour along a spectrum, and an optional alpha bar under it (alpha is
// 255 less the alpha position). Dragging on either bar reports position, alpha position and colour.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    private static final int[] SPECTRUM = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    public interface OnColorChangeListener {
        void onColorChangeListener(int position, int alphaPosition, int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxPosition = 100;
    private int colorBarPosition;
    private int alphaBarPosition;
    private boolean showAlphaBar;
    private float barHeight = 5f;
    private float thumbHeight = 30f;
    private float barMargin = 10f;
    private OnColorChangeListener listener;

    /**
     * Attributes in attrs are only passed on to View, so XML settings such as colour seeds,
     * maximum position or the alpha bar have no effect in this stub, unlike the library, which
     * reads them from the layout.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(maxPosition, position));
        invalidate();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = Math.max(0, Math.min(255, position));
        invalidate();
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
    }

    public void setBarHeight(float height) {
        barHeight = height;
        requestLayout();
    }

    public void setThumbHeight(float height) {
        thumbHeight = height;
        requestLayout();
    }

    public void setBarMargin(float margin) {
        barMargin = margin;
        requestLayout();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The spectrum's colour at a position, with the alpha bar's alpha. */
    private int colorAt(int position) {
        float place = (float) position / maxPosition * (SPECTRUM.length - 1);
        int index = Math.min((int) place, SPECTRUM.length - 2);
        float part = place - index;
        int from = SPECTRUM[index];
        int to = SPECTRUM[index + 1];
        return Color.argb(255 - alphaBarPosition,
                mix(Color.red(from), Color.red(to), part),
                mix(Color.green(from), Color.green(to), part),
                mix(Color.blue(from), Color.blue(to), part));
    }

    private static int mix(int from, int to, float part) {
        return Math.round(from + (to - from) * part);
    }

    private float rowHeight() {
        return Math.max(thumbHeight, barHeight) + barMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = showAlphaBar ? 2 : 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rows * rowHeight() + barMargin), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barMargin;
        float width = getWidth() - 2 * barMargin;
        float row = rowHeight();
        float step = width / 100f;
        for (int i = 0; i < 100; i++) {
            paint.setColor(colorAt(Math.round(i / 99f * maxPosition)) | 0xFF000000);
            canvas.drawRect(left + i * step, row / 2 - barHeight, left + (i + 1) * step, row / 2 + barHeight, paint);
        }
        paint.setColor(colorAt(colorBarPosition));
        canvas.drawCircle(left + width * colorBarPosition / maxPosition, row / 2, thumbHeight / 2, paint);
        if (showAlphaBar) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(left, row * 1.5f - barHeight, left + width, row * 1.5f + barHeight, paint);
            canvas.drawCircle(left + width * alphaBarPosition / 255f, row * 1.5f, thumbHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - 2 * barMargin;
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - barMargin) / width));
        if (showAlphaBar && event.getY() > rowHeight()) {
            alphaBarPosition = Math.round(fraction * 255);
        } else {
            colorBarPosition = Math.round(fraction * maxPosition);
        }
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(colorBarPosition, alphaBarPosition, colorAt(colorBarPosition));
        }
        return true;
    }
}
