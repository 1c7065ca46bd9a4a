/*
 * Robolectric tests that each theme control stores its choice in shared preferences, marks it in
 * its list and records which section changed, under keys such as which, theme_sub and setting_sub.
 * Lists are driven through tap, which scrolls to a row, lays the list out through row and clicks
 * it, and through marked, which reads the row's image_container. Checks against NavBarBridge cover
 * the section selection shared between screens and its effect on stored marks. The @Before step
 * grants both the overlay and the service, so no screen redirects to setup.
 */
package backcontrol.backbutton.henilshahapps;

import static backcontrol.backbutton.henilshahapps.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bridge.NavBarBridge;
import backcontrol.backbutton.henilshahapps.ButtonUI.BackSettingScreen;
import backcontrol.backbutton.henilshahapps.ButtonUI.BackThemeScreen;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Before
    public void allowEverything() {
        system(true, true);
    }

    private static BackThemeScreen theme() {
        return Robolectric.buildActivity(BackThemeScreen.class).setup().get();
    }

    /** Taps a list's row, scrolled into view, and lets what it sends arrive. */
    private static View tap(RecyclerView list, int position) {
        // scrollToPosition takes effect only at the next layout, which row performs.
        list.scrollToPosition(position);
        View item = row(list, position);
        // Different adapters take the click on different child views, so the first of these ids
        // the row holds is clicked, falling back to the row itself.
        View target = item.findViewById(R.id.back_icon_holder) != null ? item.findViewById(R.id.back_icon_holder)
                : item.findViewById(R.id.back_icon_holder_bg) != null ? item.findViewById(R.id.back_icon_holder_bg)
                : item.findViewById(R.id.llimageholder) != null ? item.findViewById(R.id.llimageholder) : item;
        target.performClick();
        idle();
        return item;
    }

    private static boolean marked(RecyclerView list, int position) {
        // A row counts as marked when its image_container shows a drawable; unmarked rows have
        // none.
        return ((ImageView) row(list, position).findViewById(R.id.image_container)).getDrawable() != null;
    }

    /** A list's row as the list lays it out now. */
    private static View row(RecyclerView list, int position) {
        // An exact 4000-pixel width with a height of up to 4000 gives the list room to bind rows
        // up to the scrolled position; findViewHolderForAdapterPosition returns null for a row
        // that has not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a stored string, giving an empty string when the key is absent.
     */
    private static String last(String key) {
        return prefs().getString(key, "");
    }

    @Test
    public void backgroundColourIsStoredByValueAndMarked() {
        BackThemeScreen theme = theme();
        // The image flag is set first so the test can see a colour tap clear it.
        prefs().edit().putBoolean("isCheckedImage", true).commit();
        RecyclerView list = theme.findViewById(R.id.recycler_bg_color);
        tap(list, 2);
        int red = theme.getResources().getColor(R.color.bg_color2);
        // The stored value is the colour's int, not its position in the list.
        assertEquals(red, prefs().getInt("colornavbar2131361919", 0));
        assertEquals("color2", last(NavBarBridge.bgColorKey));
        assertFalse(prefs().getBoolean("isCheckedImage", true));
        assertEquals("Appearance_navbar_color", last("setting_sub"));
        // Afterwards only the tapped row is marked.
        assertTrue(marked(list, 2));
        assertFalse(marked(list, 0));
    }

    @Test
    public void iconColourIsStoredAndThePickerStoresUnderTheIconKey() {
        BackThemeScreen theme = theme();
        RecyclerView list = theme.findViewById(R.id.recycler_icon_color);
        tap(list, 1);
        assertEquals(theme.getResources().getColor(R.color.bg_color15), prefs().getInt("colornavbar2131361918", 0));
        assertEquals("color2", last(NavBarBridge.iconColorKey));
        assertEquals("Appearance_icon_color", last("setting_sub"));
        assertTrue(marked(list, 1));

        // Cancel changes nothing.
        int picker = list.getAdapter().getItemCount() - 1;
        // The last row opens the colour picker dialog; its negative button must leave the stored
        // icon colour as it was.
        tap(list, picker);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(theme.getResources().getColor(R.color.bg_color15), prefs().getInt("colornavbar2131361918", 0));

        tap(list, picker);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = findWheel(dialog.getWindow().getDecorView());
        // The wheel builds its dots only once it has a width, so without this layout the touch
        // would pick nothing and the dialog would report its starting colour.
        wheel.layout(0, 0, 300, 300);
        // A touch at (150, 10) on the 300-pixel wheel lies near its top edge, nearest a dot of the
        // outermost, fully saturated ring rather than the white centre.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picker stores under "colornavbar" plus R.id.colorpicker_btn, which the next line
        // shows to be the icon rows' key, so a picked colour replaces a row choice.
        int picked = prefs().getInt("colornavbar" + R.id.colorpicker_btn, 0);
        assertEquals(2131361918, R.id.colorpicker_btn);
        assertNotEquals(theme.getResources().getColor(R.color.bg_color15), picked);
        assertEquals("Appearance_icon_color", last("setting_sub"));
    }

    /**
     * Depth-first search for the first ColorPickerView in the dialog's view tree, or null if there
     * is none.
     */
    private static View findWheel(View view) {
        if (view instanceof com.flask.colorpicker.ColorPickerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void imageRowStoresThePickAndAnnouncesIt() throws InterruptedException {
        // An old image URI is stored so the test can see picking a built-in image reset it to an
        // empty string.
        prefs().edit().putString("image_uri", "content://old").commit();
        RecyclerView row = theme().findViewById(R.id.recycler_image_bg);
        // Ten entries, the last of which, position 9, is the "more" tile.
        assertEquals(10, row.getAdapter().getItemCount());
        tap(row, 3);
        assertEquals(3, prefs().getInt("image_pos", 0));
        assertEquals("", last("image_uri"));
        assertEquals("Theme", last("which"));
        assertEquals("Bg_Image", last("theme_sub"));

        // A recycled row that showed an image shows only the "more" tile once it holds that entry.
        RecyclerView.Adapter adapter = row.getAdapter();
        // A new holder of view type 0 is measured and laid out at 200 by 200 before it is bound.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(row, 0);
        ImageView image = holder.itemView.findViewById(R.id.bg_image_container);
        holder.itemView.measure(0, 0);
        holder.itemView.layout(0, 0, 200, 200);
        adapter.bindViewHolder(holder, 0);
        // The image arrives asynchronously, so this polls up to 100 times with 20 ms sleeps, about
        // two seconds, idling between tries.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(image.getDrawable());
        // Rebinding the same holder to position 9 must clear the image it showed.
        adapter.bindViewHolder(holder, 9);
        idle();
        assertNull(image.getDrawable());
    }

    @Test
    public void sectionsKeepExactlyOneOnAndAreRestored() {
        BackThemeScreen theme = theme();
        CheckBox color = theme.findViewById(R.id.color_checkbox);
        CheckBox image = theme.findViewById(R.id.image_checkbox);
        CheckBox gradient = theme.findViewById(R.id.gradient_checkbox);
        // selectionState is -1 here, before any section has been chosen.
        assertEquals(-1, (int) NavBarBridge.selectionState.getValue());

        image.setChecked(true);
        // The checked box is disabled so it cannot be unchecked directly; only checking another
        // section turns it off, which keeps exactly one on.
        assertTrue(image.isChecked() && !image.isEnabled());
        assertFalse(color.isChecked() || gradient.isChecked());
        assertEquals(View.VISIBLE, theme.findViewById(R.id.expandable_view_image).getVisibility());
        assertEquals(View.GONE, theme.findViewById(R.id.expandable_view_color).getVisibility());
        assertTrue(prefs().getBoolean("isCheckedImage", false));
        assertEquals("Bg_Image", last("theme_sub"));

        // Checking gradient clears image both on screen and in the stored flag, and swaps which
        // panel is expanded.
        gradient.setChecked(true);
        assertFalse(image.isChecked());
        assertFalse(prefs().getBoolean("isCheckedImage", true));
        assertTrue(prefs().getBoolean("isCheckedGradient", false));
        assertEquals(View.VISIBLE, theme.findViewById(R.id.expandable_view_gradient).getVisibility());
        assertEquals(View.GONE, theme.findViewById(R.id.expandable_view_image).getVisibility());

        // A new screen restores gradient from the stored flag and sets selectionState to 2.
        BackThemeScreen again = theme();
        assertTrue(((CheckBox) again.findViewById(R.id.gradient_checkbox)).isChecked());
        assertEquals(2, (int) NavBarBridge.selectionState.getValue());

        // The color box still turns gradient off even though gradient was chosen after the box was
        // looked up.
        color.setChecked(true);
        assertFalse(prefs().getBoolean("isCheckedGradient", true));
        assertEquals("Appearance_navbar_color", last("setting_sub"));
    }

    /**
     * Builds the settings screen, lets its first fragment settle, then opens the given tab and
     * lets that fragment attach.
     */
    private static BackSettingScreen settingsTab(int tab) {
        BackSettingScreen screen = Robolectric.buildActivity(BackSettingScreen.class).setup().get();
        idle();
        screen.findViewById(tab).performClick();
        idle();
        return screen;
    }

    @Test
    public void iconsTabStoresIconAndIconBackgroundAndClearsItsMarkForAnotherSection() {
        BackSettingScreen screen = settingsTab(R.id.tab_icons);
        // Row 4 stores index 4 and drawable backbutton_5; likewise row 2 of the backgrounds gives
        // bg_3, so indices count from 0 and drawable names from 1.
        tap(screen.findViewById(R.id.iconsrecycler), 4);
        assertEquals(4, prefs().getInt("last_clicked", 0));
        assertEquals(R.drawable.backbutton_5, prefs().getInt("icon_back", 0));
        assertEquals("Bg_Icon", last("theme_sub"));

        // selectionState is set to 1 and the image flag turned on, so the icon background tap can
        // be seen resetting both.
        NavBarBridge.selectionState.setValue(1);
        prefs().edit().putBoolean("isCheckedImage", true).commit();
        RecyclerView backgrounds = screen.findViewById(R.id.iconsbgrecycler);
        tap(backgrounds, 2);
        assertEquals(R.drawable.bg_3, prefs().getInt("icon_background", 0));
        assertEquals(2, prefs().getInt("icon_background_indicator", 0));
        assertFalse(prefs().getBoolean("isCheckedImage", true));
        assertEquals(-1, (int) NavBarBridge.selectionState.getValue());
        assertEquals("Bg_Icon_background", last("theme_sub"));

        // Choosing section 0 must reset the stored icon background indicator to -1 at once.
        NavBarBridge.selectionState.setValue(0);
        assertEquals(-1, prefs().getInt("icon_background_indicator", 0));
    }

    @Test
    public void imageTabIsAGridOfThreeThatStoresAndMarksThePick() {
        BackSettingScreen screen = settingsTab(R.id.tab_image);
        RecyclerView grid = screen.findViewById(R.id.recyclerBg);
        // The image tab lays its grid out in three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        tap(grid, 5);
        assertEquals(5, prefs().getInt("image_pos", 0));
        assertEquals("Bg_Image", last("theme_sub"));
        // Only the picked cell shows its selected indicator.
        assertEquals(View.VISIBLE, row(grid, 5).findViewById(R.id.selectedindicator).getVisibility());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.selectedindicator).getVisibility());
    }

    @Test
    public void gradientTabPreviewsAndSetStoresTheGradient() {
        BackSettingScreen screen = settingsTab(R.id.tab_gradient);
        idle();
        ImageView preview = screen.findViewById(R.id.includenavgrad);
        // The preview's background is a GradientDrawable whose colours follow the controls as they
        // change.
        GradientDrawable drawn = (GradientDrawable) preview.getBackground();
        int before = drawn.getColors()[0];
        View seek = screen.findViewById(R.id.dseekone);
        seek.layout(0, 0, 300, 100);
        // A touch at x 150 on the 300-pixel-wide bar moves it to its midpoint, changing the first
        // colour; the stored onepos of 50 later confirms the midpoint.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 5, 0));
        int after = drawn.getColors()[0];
        assertNotEquals(before, after);

        ToggleButton shape = screen.findViewById(R.id.gradientshape);
        // The shape toggle starts checked; one click turns the preview into a radial gradient.
        assertTrue(shape.isChecked());
        shape.performClick();
        assertEquals(GradientDrawable.RADIAL_GRADIENT, drawn.getGradientType());

        // The set button stores the current first colour, the bar position, shapetype 1 for the
        // radial shape and linear_grad false.
        screen.findViewById(R.id.dsetbtn).performClick();
        assertEquals(after, prefs().getInt("colorone", 0));
        assertEquals(50, prefs().getInt("onepos", 0));
        assertEquals(1, prefs().getInt("shapetype", 0));
        assertFalse(prefs().getBoolean("linear_grad", true));
        assertEquals("Theme", last("which"));
        assertEquals("Bg_Gradient", last("theme_sub"));
    }
}
