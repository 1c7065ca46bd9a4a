/*
 * Resolves theme attributes with references followed, in three layers: an optional lookup, a
 * required one that throws, and a view form that names the attribute by its resource name.
 */
package u3;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Looks attributes up in a context's theme.
 */
public class ThemeAttributes {

    /**
     * The theme's value for attr, or null when the theme has none.
     */
    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static int resolveRequiredAttribute(Context context, int attr, String name) {
        TypedValue value = resolveAttribute(context, attr);
        // A missing attribute throws IllegalArgumentException naming the context class and the
        // given name, instead of returning a default.
        if (value == null) {
            throw new IllegalArgumentException("The theme of " + context.getClass().getName()
                    + " has no value for the attribute " + name);
        }
        // Only data is returned, so the caller must know what kind of value the attribute holds,
        // such as a colour.
        return value.data;
    }

    public static int resolveViewAttribute(View view, int attr) {
        // getResourceName throws when attr is not a resource id, so that failure comes before any
        // theme lookup.
        return resolveRequiredAttribute(view.getContext(), attr, view.getResources().getResourceName(attr));
    }
}
