/*
 * Wraps MenuItem and SubMenu objects that implement the support interfaces in MenuItemWrapperICS
 * and SubMenuWrapper. It keeps one wrapper per wrapped object in lazily created maps, so repeated
 * calls return the same instance. The remove methods drop cache entries by the wrapper's group or
 * item id, and clearCaches empties both maps. Subclasses share the context that each new wrapper
 * is built with.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

// Caches wrappers so that each support menu item or sub-menu is wrapped only once.
abstract class MenuWrapper {
    final Context context;
    /**
     * Stays null until the first support item is wrapped, which is why the remove methods check it
     * first.
     */
    private SimpleArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    private SimpleArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    MenuWrapper(Context context) {
        this.context = context;
    }

    final MenuItem wrapMenuItem(MenuItem menuItem) {
        // Items that aren't SupportMenuItem are returned as they are, with no caching.
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem compatItem = (SupportMenuItem) menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new SimpleArrayMap<>();
            }
            // The lookup uses the map's key equality, so the same support item gets back the
            // wrapper made on its first call.
            MenuItem cachedItem = this.menuItemCache.get(menuItem);
            if (cachedItem != null) {
                return cachedItem;
            }
            MenuItemWrapperICS itemWrapper = new MenuItemWrapperICS(this.context, compatItem);
            this.menuItemCache.put(compatItem, itemWrapper);
            return itemWrapper;
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu compatSubMenu = (SupportSubMenu) subMenu;
            if (this.subMenuCache == null) {
                this.subMenuCache = new SimpleArrayMap<>();
            }
            SubMenu cachedSubMenu = this.subMenuCache.get(compatSubMenu);
            if (cachedSubMenu == null) {
                SubMenuWrapper subMenuWrapper = new SubMenuWrapper(this.context, compatSubMenu);
                this.subMenuCache.put(compatSubMenu, subMenuWrapper);
                return subMenuWrapper;
            }
            return cachedSubMenu;
        }
        return subMenu;
    }

    /**
     * Empties the maps but keeps them allocated, so later wrap calls build fresh wrappers.
     */
    final void clearCaches() {
        SimpleArrayMap<SupportMenuItem, MenuItem> itemCache = this.menuItemCache;
        if (itemCache != null) {
            itemCache.clear();
        }
        SimpleArrayMap<SupportSubMenu, SubMenu> subCache = this.subMenuCache;
        if (subCache != null) {
            subCache.clear();
        }
    }

    /**
     * Drops every cached item whose wrapper reports this group id; for example, entries with
     * groups [1,2,1] and groupId 1 leave only the group-2 entry.
     */
    final void removeItemsByGroup(int groupId) {
        if (this.menuItemCache == null) {
            return;
        }
        int index = 0;
        while (index < this.menuItemCache.size()) {
            if (this.menuItemCache.valueAt(index).getGroupId() == groupId) {
                this.menuItemCache.removeAt(index);
                // Stay on the same index, which now holds the next entry.
                index--;
            }
            index++;
        }
    }

    /**
     * Stops after the first match, so each call drops at most one cached wrapper even when several
     * share the id.
     */
    final void removeItemById(int itemId) {
        SimpleArrayMap<SupportMenuItem, MenuItem> itemCache = this.menuItemCache;
        if (itemCache == null) {
            return;
        }
        for (int index = 0; index < itemCache.size(); index++) {
            if (this.menuItemCache.valueAt(index).getItemId() == itemId) {
                this.menuItemCache.removeAt(index);
                return;
            }
        }
    }
}
