/*
 * Exercises NestedChildHelper against NestedParentHelper, using a parent that accepts only
 * vertical scrolls. An extra FrameLayout sits between the parent and the scrolling view, so the
 * child's start must look past an ancestor that takes no part. A session is started, fed
 * pre-scrolls and scrolls, then stopped, and the parent's helper reports the axes left over. Touch
 * and non-touch sessions run side by side, and disabling ends a running one.
 */
package app.view;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.PointerIcon;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollingTest {

    /** A parent that takes vertical scrolls, consumes half of each pre-scroll and keeps what it was sent. */
    static class VerticalParent extends FrameLayout implements NestedScrollingParent2 {
        /**
         * Holds the accepted axes for each session type, which the tests read back through
         * getNestedScrollAxes.
         */
        final NestedParentHelper helper = new NestedParentHelper(this);
        int scrolledY;
        /**
         * Counts stops of either type; the tests expect one per ended session.
         */
        int stopped;

        VerticalParent(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes, int type) {
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes, int type) {
            helper.acceptNestedScrollAxes(child, target, axes, type);
        }

        @Override
        public void onStopNestedScroll(View target, int type) {
            helper.onStopNestedScroll(target, type);
            stopped++;
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            // Only the unconsumed part counts: a dispatch with dyConsumed 5 and dyUnconsumed 7
            // adds 7.
            scrolledY += dyUnconsumed;
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
            // Integer halving: a dy of 10 consumes 5, and a dy of 1 consumes 0.
            consumed[1] = dy / 2;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final VerticalParent parent = new VerticalParent(context);
    /**
     * Assigned in the initialiser below, because the view it wraps is built in a field initialiser
     * first.
     */
    private NestedChildHelper child;
    /** A scrolling view, whose stopNestedScroll goes through its helper. */
    private final View view = new View(context) {
        @Override
        public void stopNestedScroll() {
            // Sending the view's own stop through the helper means any stop that reaches the view
            // ends the helper's session and tells the parent.
            child.stopNestedScroll();
        }
    };


    {
        child = new NestedChildHelper(view);
        FrameLayout middle = new FrameLayout(context);
        // The view sits in middle, not directly in parent, so the parent is found two levels up.
        middle.addView(view);
        parent.addView(middle);
        child.setNestedScrollingEnabled(true);
    }

    @Test
    public void aScrollReachesTheParentThatAcceptsIt() {
        // The parent's onStartNestedScroll turns down a horizontal-only request, so no parent is
        // found.
        assertFalse(child.startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL));
        assertTrue(child.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        assertEquals(ViewCompat.SCROLL_AXIS_VERTICAL, parent.helper.getNestedScrollAxes());

        int[] consumed = new int[2];
        assertTrue(child.dispatchNestedPreScroll(0, 10, consumed, null));
        assertEquals(5, consumed[1]);
        // With zero deltas nothing is sent and false comes back, even while a parent is attached.
        assertFalse(child.dispatchNestedPreScroll(0, 0, consumed, null));
        assertTrue(child.dispatchNestedScroll(0, 5, 0, 7, null));
        assertEquals(7, parent.scrolledY);
        assertFalse(child.dispatchNestedScroll(0, 0, 0, 0, null));

        child.stopNestedScroll();
        assertFalse(child.hasNestedScrollingParent());
        assertEquals(0, parent.helper.getNestedScrollAxes());
        // Once stopped there is no parent, so the fling is offered to no one.
        assertFalse(child.dispatchNestedPreFling(0, 100));
    }

    @Test
    public void touchAndNonTouchScrollsAreKeptApart() {
        assertTrue(child.startNestedScrollForType(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH));
        // Without a type, the check looks at the touch session only.
        assertFalse(child.hasNestedScrollingParent());
        assertTrue(child.hasNestedScrollingParentForType(ViewCompat.TYPE_NON_TOUCH));
        assertTrue(child.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL | ViewCompat.SCROLL_AXIS_HORIZONTAL));
        child.stopNestedScroll();
        // Stopping the touch session drops its vertical-and-horizontal axes, leaving only the
        // non-touch session's vertical one.
        assertEquals(ViewCompat.SCROLL_AXIS_VERTICAL, parent.helper.getNestedScrollAxes());
        child.stopNestedScrollForType(ViewCompat.TYPE_NON_TOUCH);
        assertEquals(0, parent.helper.getNestedScrollAxes());
        assertEquals(2, parent.stopped);
    }

    @Test
    public void disablingStopsTheRunningScrollAndRefusesNewOnes() {
        child.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        child.setNestedScrollingEnabled(false);
        assertEquals(1, parent.stopped);
        assertFalse(child.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        assertFalse(child.dispatchNestedPreScroll(0, 10, new int[2], null));
    }

    @Test
    public void pointerIconIsTheSystemOne() {
        assertTrue(PointerIconHolder.getSystemIcon(context, PointerIcon.TYPE_HAND).getIcon() instanceof PointerIcon);
    }
}
