/*
 * Static helpers that resolve colors from theme attributes through ThemeAttributes and mix two
 * colors by alpha compositing.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import u3.ThemeAttributes;

public class ThemeColors {
    public static int resolveThemeColor(Context context, int attr, int defaultValue) {
        TypedValue value = ThemeAttributes.resolveAttribute(context, attr);
        // Uses the raw data of the resolved value, so the attribute is expected to hold a color
        // integer; a null result falls back to the default.
        return value != null ? value.data : defaultValue;
    }

    public static int resolveThemeColorNamed(Context context, int attr, String attrName) {
        return ThemeAttributes.resolveRequiredAttribute(context, attr, attrName);
    }

    public static int resolveViewColor(View view, int attr) {
        return ThemeAttributes.resolveViewAttribute(view, attr);
    }

    public static int resolveViewColorOrDefault(View view, int attr, int defaultValue) {
        return resolveThemeColor(view.getContext(), attr, defaultValue);
    }

    // Draws the overlay color on top of the base color.
    public static int overlayColor(int base, int overlay) {
        return ColorUtils.compositeColors(overlay, base);
    }

    // Scales the overlay's alpha by the given fraction before laying it over the base.
    public static int blendColor(int base, int overlay, float alphaFraction) {
        // The scaled alpha is rounded: an opaque overlay at fraction 0.5 gets alpha round(127.5) =
        // 128 before compositing.
        return overlayColor(base, ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * alphaFraction)));
    }

    public static int blendViewColors(View view, int baseAttr, int overlayAttr, float alphaFraction) {
        // Both attributes are resolved through the view before blending.
        return blendColor(resolveViewColor(view, baseAttr), resolveViewColor(view, overlayAttr), alphaFraction);
    }
}
