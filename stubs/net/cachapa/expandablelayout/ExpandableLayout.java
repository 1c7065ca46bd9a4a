// Stand-in for the ExpandableLayout library, which no registry here serves: a layout whose
// content shows (expand) or hides (collapse), without animation.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    /**
     * Starts shown, unlike the library, which starts collapsed by default.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }
}
