/*
 * Robolectric tests that walk the app's entry flow on a simulated device: the setup screen under
 * each permission state, the home switch, the settings tabs and the theme screen's "more" entry.
 * Each test first calls system to fix the overlay and accessibility-service flags, then builds
 * activities and follows the intents they start. The home switch test also reads the shared
 * preferences and the application's broadcasts. The redirect checks depend on those flags: the
 * setup screen moves on only when both are granted, and the settings screen sends the user back to
 * setup when the service is off.
 */
package backcontrol.backbutton.henilshahapps;

import static backcontrol.backbutton.henilshahapps.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.settings.SettingsFragment;
import backcontrol.backbutton.henilshahapps.ButtonActivity.HomeActivity;
import backcontrol.backbutton.henilshahapps.ButtonFragment.Gradient;
import backcontrol.backbutton.henilshahapps.ButtonFragment.Icons;
import backcontrol.backbutton.henilshahapps.ButtonFragment.image;
import backcontrol.backbutton.henilshahapps.ButtonUI.BackSettingScreen;
import backcontrol.backbutton.henilshahapps.ButtonUI.BackThemeScreen;
import backcontrol.backbutton.henilshahapps.ButtonUI.Image_Background_Screen;
import backcontrol.backbutton.henilshahapps.ButtonUI.Permission_Screen;

@RunWith(RobolectricTestRunner.class)
public class SetupAndHomeTest {

    @Test
    public void refusedOverlayAsksForItAndDenyClosesTheTask() {
        // The first flag is the overlay permission and the second the accessibility service, as
        // the outcomes below show: with only the overlay refused, a dialog appears and nothing is
        // started yet.
        system(false, true);
        Permission_Screen setup = launch().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertNotEquals(Color.WHITE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting opens the overlay settings for this app alone, named by a package: data URI.
        Intent allow = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, allow.getAction());
        assertEquals("package:" + setup.getPackageName(), allow.getDataString());

        // The first dialog was used up by the positive click, so a new launch is needed to try the
        // negative button, which must finish the setup screen.
        setup = launch().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(setup.isFinishing());
    }

    @Test
    public void serviceOffKeepsTheSetupScreenAndItsButtonOpensAccessibilitySettings() {
        // With the overlay allowed but the service off, the setup screen starts nothing and stays
        // open.
        system(true, false);
        Permission_Screen setup = launch().get();
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertFalse(setup.isFinishing());

        setup.findViewById(R.id.b_start_stop_service).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        // The screen must also show at least one piece of text.
        assertFalse(texts(setup.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void homeSwitchStoresAndAnnouncesAndItsButtonsOpenSettingsAndTheme() {
        system(true, true);
        Permission_Screen setup = launch().get();
        // With both granted, setup moves straight on to HomeActivity and finishes itself.
        HomeActivity home = follow(setup, HomeActivity.class);
        assertTrue(setup.isFinishing());
        CompoundButton mainSwitch = home.findViewById(R.id.main_switch);
        assertFalse(mainSwitch.isChecked());

        // Turning the switch on must store the flag at once, record "Main" under "which" and send
        // styling_navbar as the first broadcast.
        mainSwitch.setChecked(true);
        assertTrue(prefs().getBoolean("isCheckedMain", false));
        assertEquals("Main", prefs().getString("which", ""));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("styling_navbar", sent.getAction());

        home.findViewById(R.id.settings_button).performClick();
        follow(home, BackSettingScreen.class);
        home.findViewById(R.id.theme_button).performClick();
        follow(home, BackThemeScreen.class);

        // A fresh HomeActivity reads the stored flag, so its switch starts checked.
        assertTrue(((CompoundButton) Robolectric.buildActivity(HomeActivity.class).setup().get()
                .findViewById(R.id.main_switch)).isChecked());
    }

    @Test
    public void settingsTabsShowTheirFragmentsAndServiceOffReturnsToSetup() {
        system(true, true);
        BackSettingScreen screen = Robolectric.buildActivity(BackSettingScreen.class).setup().get();
        // Before any tab is pressed, the settings screen shows SettingsFragment.
        assertTrue(shown(screen) instanceof SettingsFragment);
        int[] tabs = {R.id.tab_icons, R.id.tab_image, R.id.tab_gradient, R.id.tab_settings};
        Class<?>[] fragments = {Icons.class, image.class, Gradient.class, SettingsFragment.class};
        // The tabs and expected fragment classes are paired by index; idle() runs before each
        // check so the fragment change has taken effect.
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(fragments[i], shown(screen).getClass());
        }
        // Switching tabs never leaves the screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // With the service turned off, a new settings screen sends the user back to
        // Permission_Screen and finishes.
        system(true, false);
        BackSettingScreen off = Robolectric.buildActivity(BackSettingScreen.class).setup().get();
        assertEquals(Permission_Screen.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());
        assertTrue(off.isFinishing());
    }

    @Test
    public void themeMoreEntryOpensTheGridOfEveryImage() throws Exception {
        system(true, true);
        BackThemeScreen theme = Robolectric.buildActivity(BackThemeScreen.class).setup().get();
        RecyclerView row = theme.findViewById(R.id.recycler_image_bg);
        // Laying the row out 2000 wide makes it bind its items, so position 9, the last of its ten
        // entries, has a view holder; without a layout the lookup returns null.
        row.measure(0, 0);
        row.layout(0, 0, 2000, 200);
        row.findViewHolderForAdapterPosition(9).itemView.performClick();
        Image_Background_Screen more = follow(theme, Image_Background_Screen.class);
        RecyclerView grid = more.findViewById(R.id.recyclerBg);
        // The grid holds one entry per file in the back_button_image assets folder.
        assertEquals(app().getAssets().list("back_button_image").length, grid.getAdapter().getItemCount());
    }

    /**
     * Returns the fragment now in R.id.mainfragment, or null if there is none.
     */
    private static Fragment shown(BackSettingScreen screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
    }
}
