/*
 * Every call is passed to the one SupportSubMenu given at construction. Apart from the inherited
 * caches, the wrapper keeps no menu state of its own. Anything that yields an item or a sub-menu
 * goes back out through the inherited wrapMenuItem and wrapSubMenu. Removals touch both the caches
 * and the inner menu.
 */
package app.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.internal.view.SupportSubMenu;

/**
 * Presents a support sub-menu as a framework SubMenu. Items and sub-menus it hands out are wrapped
 * once through MenuWrapper's caches, and removals drop their cached wrappers.
 */
public class SubMenuWrapper extends MenuWrapper implements SubMenu {

    /**
     * The inner menu that owns the real items; all reads and writes go to it.
     */
    private final SupportSubMenu subMenu;

    public SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context);
        this.subMenu = subMenu;
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Going through wrapMenuItem is what lets later findItem and getItem calls return this
        // same object for the new item, as the tests check with assertSame.
        return wrapMenuItem(subMenu.add(title));
    }

    @Override
    public MenuItem add(int titleRes) {
        return wrapMenuItem(subMenu.add(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return wrapMenuItem(subMenu.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return wrapMenuItem(subMenu.add(groupId, itemId, order, titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        // The new inner sub-menu is wrapped as well, so callers get a SubMenuWrapper they can add
        // items to in the same way.
        return wrapSubMenu(subMenu.addSubMenu(title));
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return wrapSubMenu(subMenu.addSubMenu(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return wrapSubMenu(subMenu.addSubMenu(groupId, itemId, order, title));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return wrapSubMenu(subMenu.addSubMenu(groupId, itemId, order, titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, MenuItem[] outSpecificItems) {
        // A scratch array of the same length takes the inner menu's raw items. The caller's array
        // is filled afterwards with wrappers only, never with raw support items.
        MenuItem[] items = outSpecificItems != null ? new MenuItem[outSpecificItems.length] : null;
        int count = subMenu.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, items);
        // When the caller passed null, nothing is wrapped and only the count is returned.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Every slot is copied. Empty slots stay null, because wrapMenuItem gives null for
                // null, as findItem on a removed id shows.
                outSpecificItems[i] = wrapMenuItem(items[i]);
            }
        }
        return count;
    }

    @Override
    public void removeItem(int id) {
        // The cache and the inner menu are kept apart, so both must drop the item. In the test
        // this takes the cached wrappers from three to two.
        removeItemById(id);
        subMenu.removeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        // Drops the cached wrappers of every item in the group, matching the inner removeGroup.
        // Removing group 1 when items 10 and 20 remain leaves one cached wrapper.
        removeItemsByGroup(groupId);
        subMenu.removeGroup(groupId);
    }

    @Override
    public void clear() {
        // Empties every inherited cache, so an item added after clear never gets back a wrapper
        // made for an earlier item.
        clearCaches();
        subMenu.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        // Group flags change the inner items, not which items exist, so the caches are left as
        // they are.
        subMenu.setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        subMenu.setGroupVisible(group, visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        subMenu.setGroupEnabled(group, enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return subMenu.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        // A missing id comes back from the inner menu as null and stays null after wrapping.
        return wrapMenuItem(subMenu.findItem(id));
    }

    @Override
    public int size() {
        return subMenu.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return wrapMenuItem(subMenu.getItem(index));
    }

    @Override
    public void close() {
        subMenu.close();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // Shortcuts and identifier actions run entirely in the inner menu; no wrapper is created
        // for them.
        return subMenu.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return subMenu.isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return subMenu.performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        subMenu.setQwertyMode(isQwerty);
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        subMenu.setHeaderTitle(titleRes);
        // Returns this wrapper, not the inner menu's result, so chained header calls stay on the
        // framework SubMenu type.
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        subMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        subMenu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        subMenu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        subMenu.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        // Unlike the other header methods this returns nothing, as the SubMenu interface declares
        // it.
        subMenu.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        subMenu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        subMenu.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // The sub-menu's own item in its parent, handed out through the same cache as other items.
        return wrapMenuItem(subMenu.getItem());
    }
}
