/*
 * Tests SubMenuWrapper over a real appcompat MenuBuilder sub-menu. They check that each lookup
 * returns the same MenuItemWrapperICS, that nested sub-menus come back wrapped, and that removals
 * and clear shrink the item cache, which is read through reflection.
 */
package app.menu;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportSubMenu;

import org.junit.Test;

import java.lang.reflect.Proxy;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SubMenuWrapperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test gets a fresh MenuBuilder and a fresh
     * "Actions" sub-menu.
     */
    private final SupportSubMenu support = supportSubMenu(new MenuBuilder(context).addSubMenu("Actions"));
    private final SubMenuWrapper menu = new SubMenuWrapper(context, support);

    /** Appcompat's sub-menu as a SupportSubMenu, as appcompat's own menus hand them out. */
    private static SupportSubMenu supportSubMenu(SubMenu subMenu) {
        // A dynamic proxy that forwards every call to the real sub-menu and re-proxies any SubMenu
        // it returns. This way nested sub-menus also reach the wrapper as SupportSubMenu.
        return (SupportSubMenu) Proxy.newProxyInstance(SupportSubMenu.class.getClassLoader(), new Class<?>[]{SupportSubMenu.class},
                (proxy, method, args) -> {
                    Object result = method.invoke(subMenu, args);
                    return result instanceof SubMenu ? supportSubMenu((SubMenu) result) : result;
                });
    }

    private int cachedItems() {
        // Reads the private "menuItemCache" field by name, so renaming that field breaks these
        // tests.
        SimpleArrayMap<?, ?> cache = ReflectionHelpers.getField(menu, "menuItemCache");
        return cache.size();
    }

    @Test
    public void itemsAndSubMenusAreWrappedOnceAsFrameworkOnes() {
        MenuItem back = menu.add(1, 10, 0, "Back");
        assertTrue(back instanceof MenuItemWrapperICS);
        assertEquals("Back", back.getTitle().toString());
        assertSame(back, menu.findItem(10));
        assertSame(back, menu.getItem(0));

        SubMenu more = menu.addSubMenu(2, 20, 1, "More");
        assertTrue(more instanceof SubMenuWrapper);
        MenuItem home = more.add("Home");
        // getItem(0) on the nested wrapper returns the item added to it, showing that the nested
        // add reached the inner sub-menu.
        assertEquals("Home", ((SubMenuWrapper) more).getItem(0).getTitle().toString());
        assertSame(menu, menu.setHeaderTitle("Header"));
        // Two entries: the Back item and the More sub-menu's own item.
        assertEquals(2, menu.size());
        assertNotNull(home);
    }

    @Test
    public void removalsDropTheCachedWrappers() {
        menu.add(1, 10, 0, "Back");
        menu.add(1, 11, 1, "Home");
        menu.add(2, 20, 2, "Recent");
        assertEquals(3, cachedItems());

        menu.removeItem(11);
        assertEquals(2, cachedItems());
        // findItem on the removed id yields null, not a stale wrapper.
        assertNull(menu.findItem(11));

        menu.removeGroup(1);
        assertEquals(1, cachedItems());
        assertEquals(1, menu.size());

        MenuItem recent = menu.findItem(20);
        menu.clear();
        assertEquals(0, cachedItems());
        assertEquals(0, menu.size());
        // A wrapper made after clear is a new object, not the cached one for Recent.
        assertNotSame(recent, menu.wrapMenuItem(support.add(3, 30, 0, "New")));
    }
}
