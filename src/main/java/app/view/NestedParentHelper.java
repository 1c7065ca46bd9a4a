/*
 * Tracks the axes a nested scrolling parent has accepted, keeping one value for touch scrolls and
 * one for non-touch, each cleared when that type stops.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class NestedParentHelper
{
  private int nonTouchAxes;
  private int touchAxes;


  public NestedParentHelper(ViewGroup parent)
  {
    // Do nothing
  }


  public int getNestedScrollAxes()
  {
    // The union of both types; for example, vertical (2) on touch and horizontal (1) on non-touch
    // give 3.
    return touchAxes | nonTouchAxes;
  }


  public void onNestedScrollAccepted(View child, View target, int axes)
  {
    // Type 0 is ViewCompat.TYPE_TOUCH.
    acceptNestedScrollAxes(child, target, axes, 0);
  }


  public void acceptNestedScrollAxes(View child, View target, int axes, int type)
  {
    // Any type other than TYPE_NON_TOUCH counts as touch.
    if (type == ViewCompat.TYPE_NON_TOUCH)
      nonTouchAxes = axes;
    else
      touchAxes = axes;
  }


  public void onStopNestedScroll(View target, int type)
  {
    if (type == ViewCompat.TYPE_NON_TOUCH)
      nonTouchAxes = 0;
    else
      touchAxes = 0;
  }
}
