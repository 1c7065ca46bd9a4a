/*
 * Wraps a system pointer icon in an Object-typed field; on Android releases before N (API 24) the
 * holder is created with null, so getIcon can return null.
 */
package app.view;

import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;

public final class PointerIconHolder
{
  private Object icon;



  private PointerIconHolder(Object src)
  {
    icon = src;
  }


  public static PointerIconHolder getSystemIcon(Context context, int type)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      return new PointerIconHolder(PointerIcon.getSystemIcon(context, type));
    else
      return new PointerIconHolder(null);
  }


  public Object getIcon()
  {
    return icon;
  }
}
