/*
 * Handles the child side of nested scrolling for one view, keeping a separate accepting parent for
 * touch and for non-touch scrolls. startNestedScrollForType walks up the hierarchy and records the
 * first parent that accepts. The pre-scroll, scroll and fling dispatches then go to that recorded
 * parent, and stopNestedScrollForType notifies it and clears the record. While nested scrolling is
 * disabled, or no parent is recorded for the type, every dispatch does nothing and returns false.
 * Dispatches given an offsetInWindow array fill it with how far the view moved in its window while
 * the parent handled the event.
 */
package app.view;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

public class NestedChildHelper
{
  private final View view;
  /**
   * Parents recorded per scroll type by startNestedScrollForType; each is null when no scroll of
   * that type is active.
   */
  private ViewParent touchParent;
  private ViewParent nonTouchParent;
  private boolean nestedScrollingEnabled;
  /**
   * Scratch array created on first use and reused whenever a caller passes no consumed array; each
   * use overwrites its contents.
   */
  private int[] tempOffsets;


  public NestedChildHelper(View view)
  {
    this.view = view;
  }


  /**
   * Returns true when a parent exists and any delta is nonzero, whatever the parent consumed. The
   * consumed array is zeroed only when the helper supplies its own, so a caller's array keeps its
   * existing values.
   */
  private boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow,
                                               int type, int[] consumed)
  {
    if (isNestedScrollingEnabled())
    {
      ViewParent parent = getNestedScrollParent(type);
      if (parent == null)
        return false;

      if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0)
      {
        int startX = 0;
        int startY = 0;

        if (offsetInWindow != null)
        {
          // The location before dispatch; afterwards the new location minus this start gives the
          // shift. For example, y 300 before and 280 after leaves offsetInWindow[1] at -20.
          view.getLocationInWindow(offsetInWindow);
          startX = offsetInWindow[0];
          startY = offsetInWindow[1];
        }

        if (consumed == null)
        {
          consumed = getTempOffsets();
          consumed[0] = 0;
          consumed[1] = 0;
        }

        ViewParentCompat.onNestedScroll(parent, view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);

        // Report how far the view moved in its window during the dispatch
        if (offsetInWindow != null)
        {
          view.getLocationInWindow(offsetInWindow);
          offsetInWindow[0] -= startX;
          offsetInWindow[1] -= startY;
        }

        return true;
      }
      else if (offsetInWindow != null)
      {
        // There is nothing to dispatch, but a caller's offset array still gets zeros so it holds
        // no stale shift.
        offsetInWindow[0] = 0;
        offsetInWindow[1] = 0;
      }
    }

    return false;
  }


  private ViewParent getNestedScrollParent(int type)
  {
    // Types other than touch and non-touch have no slot, so they get null and every dispatch for
    // them returns false.
    switch (type)
    {
      case ViewCompat.TYPE_TOUCH:
        return touchParent;

      case ViewCompat.TYPE_NON_TOUCH:
        return nonTouchParent;

      default:
        return null;
    }
  }


  private int[] getTempOffsets()
  {
    if (tempOffsets == null)
      tempOffsets = new int[2];

    return tempOffsets;
  }


  private void setNestedScrollParent(int type, ViewParent parent)
  {
    // Unknown types are ignored, matching the null that getNestedScrollParent returns for them.
    switch (type)
    {
      case ViewCompat.TYPE_TOUCH:
        touchParent = parent;
        break;

      case ViewCompat.TYPE_NON_TOUCH:
        nonTouchParent = parent;
        break;
    }
  }


  public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)
  {
    if (isNestedScrollingEnabled())
    {
      // Flings go only to the touch parent.
      ViewParent parent = getNestedScrollParent(ViewCompat.TYPE_TOUCH);
      if (parent != null)
        return ViewParentCompat.onNestedFling(parent, view, velocityX, velocityY, consumed);
    }

    return false;
  }


  public boolean dispatchNestedPreFling(float velocityX, float velocityY)
  {
    if (isNestedScrollingEnabled())
    {
      ViewParent parent = getNestedScrollParent(ViewCompat.TYPE_TOUCH);
      if (parent != null)
        return ViewParentCompat.onNestedPreFling(parent, view, velocityX, velocityY);
    }

    return false;
  }


  public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow)
  {
    return dispatchNestedPreScrollForType(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
  }


  /**
   * Unlike the scroll dispatch, this always zeroes consumed and reports whether the parent took
   * any distance. For example, dy 30 with the parent consuming 10 leaves consumed[1] at 10 and
   * returns true.
   */
  public boolean dispatchNestedPreScrollForType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type)
  {
    if (isNestedScrollingEnabled())
    {
      ViewParent parent = getNestedScrollParent(type);
      if (parent == null)
        return false;

      if (dx != 0 || dy != 0)
      {
        int startX = 0;
        int startY = 0;

        if (offsetInWindow != null)
        {
          view.getLocationInWindow(offsetInWindow);
          startX = offsetInWindow[0];
          startY = offsetInWindow[1];
        }

        if (consumed == null)
          consumed = getTempOffsets();
        consumed[0] = 0;
        consumed[1] = 0;

        ViewParentCompat.onNestedPreScroll(parent, view, dx, dy, consumed, type);

        if (offsetInWindow != null)
        {
          view.getLocationInWindow(offsetInWindow);
          offsetInWindow[0] -= startX;
          offsetInWindow[1] -= startY;
        }

        return consumed[0] != 0 || consumed[1] != 0;
      }
      else if (offsetInWindow != null)
      {
        offsetInWindow[0] = 0;
        offsetInWindow[1] = 0;
      }
    }

    return false;
  }


  /**
   * The same dispatch as dispatchNestedScroll, with the boolean result discarded.
   */
  public void dispatchNestedScrollFull(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type,
                                       int[] consumed)
  {
    dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
  }


  public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow)
  {
    return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, ViewCompat.TYPE_TOUCH, null);
  }


  public boolean hasNestedScrollingParent()
  {
    return hasNestedScrollingParentForType(ViewCompat.TYPE_TOUCH);
  }


  public boolean hasNestedScrollingParentForType(int type)
  {
    return getNestedScrollParent(type) != null;
  }


  public boolean isNestedScrollingEnabled()
  {
    return nestedScrollingEnabled;
  }


  public void setNestedScrollingEnabled(boolean enabled)
  {
    // Stop any running nested scroll before the flag changes
    if (nestedScrollingEnabled)
      ViewCompat.stopNestedScroll(view);

    nestedScrollingEnabled = enabled;
  }


  public boolean startNestedScroll(int axes)
  {
    return startNestedScrollForType(axes, ViewCompat.TYPE_TOUCH);
  }


  public boolean startNestedScrollForType(int axes, int type)
  {
    // A parent already recorded for the type ends the call with true, so a repeated start does not
    // notify parents again.
    if (hasNestedScrollingParentForType(type))
      return true;

    if (isNestedScrollingEnabled())
    {
      ViewParent parent = view.getParent();
      View child = view;

      // Walk up the hierarchy until a parent accepts the nested scroll
      while (parent != null)
      {
        if (ViewParentCompat.onStartNestedScroll(parent, child, view, axes, type))
        {
          setNestedScrollParent(type, parent);
          ViewParentCompat.onNestedScrollAccepted(parent, child, view, axes, type);

          return true;
        }

        // child tracks the direct child of the current parent; a parent that is not a View leaves
        // it unchanged while the walk continues upward.
        if (parent instanceof View)
          child = (View) parent;
        parent = parent.getParent();
      }
    }

    return false;
  }


  public void stopNestedScroll()
  {
    stopNestedScrollForType(ViewCompat.TYPE_TOUCH);
  }


  public void stopNestedScrollForType(int type)
  {
    // Does nothing when no parent is recorded for the type; otherwise the parent is told first,
    // then the record is cleared so the next start walks the hierarchy again.
    ViewParent parent = getNestedScrollParent(type);
    if (parent != null)
    {
      ViewParentCompat.onStopNestedScroll(parent, view, type);
      setNestedScrollParent(type, null);
    }
  }
}
