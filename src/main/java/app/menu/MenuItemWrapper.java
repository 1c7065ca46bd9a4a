package app.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;

/**
 * Presents a support menu item as a framework MenuItem, through appcompat's wrapper.
 */
public class MenuItemWrapper extends MenuItemWrapperICS {

    public MenuItemWrapper(Context context, SupportMenuItem item) {
        super(context, item);
    }
}
