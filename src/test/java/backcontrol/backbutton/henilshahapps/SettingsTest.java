/*
 * Drives BackSettingScreen with the overlay allowed and the service enabled, checking how each
 * control turns its value into a stored preference and announces it. The value is stored, which is
 * set to Setting and setting_sub to the control's name, and then styling_navbar is broadcast for
 * the service to restyle the live button. Restoring saved values on open announces nothing, and
 * the height change is sent after a delay. A camera action waits for permission, and the
 * notification switch posts or removes the notification.
 */
package backcontrol.backbutton.henilshahapps;

import static backcontrol.backbutton.henilshahapps.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import backcontrol.backbutton.henilshahapps.ButtonUI.BackSettingScreen;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BackSettingScreen screen;

    @Before
    public void openSettings() {
        system(true, true);
        screen = open();
    }

    private static BackSettingScreen open() {
        BackSettingScreen screen = Robolectric.buildActivity(BackSettingScreen.class).setup().get();
        idle();
        return screen;
    }

    private List<Intent> broadcasts() {
        // Every broadcast the application has sent, oldest first; clearing it lets a test check
        // that nothing new was sent.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private void assertAnnounced(String settingSub) {
        // Checks only the most recent broadcast, so earlier ones in the same test do not matter.
        assertEquals("styling_navbar", broadcasts().get(broadcasts().size() - 1).getAction());
        assertEquals("Setting", prefs().getString("which", ""));
        assertEquals(settingSub, prefs().getString("setting_sub", ""));
    }

    @Test
    public void sizeBarStoresOneHundredAboveItsProgressAndIsRestoredQuietly() {
        SeekBar size = screen.findViewById(R.id.backbtn_size);
        size.setProgress(40);
        // Progress 40 is stored as 140: the bar's progress plus 100.
        assertEquals(140, prefs().getInt("size_progress", 0));
        assertAnnounced("Appearance_back_btn_size");

        broadcasts().clear();
        // Reopening shows 140 - 100 = 40 and sends nothing, so restoring a stored value is not
        // announced as a change.
        assertEquals(40, ((SeekBar) open().findViewById(R.id.backbtn_size)).getProgress());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void opacityBarStoresFiftyAboveItsProgress() {
        SeekBar opacity = screen.findViewById(R.id.opacityseek);
        assertEquals(205, opacity.getMax());
        opacity.setProgress(100);
        // Progress 100 is stored as 150. With the bar's max of 205, the stored value tops out at
        // 255, and the raw progress is kept separately.
        assertEquals(150, prefs().getInt("opacity_progress", 0));
        assertEquals(100, prefs().getInt("init_progress_opacity_seek", 0));
        assertAnnounced("HideOption_opacity");
    }

    @Test
    public void heightBarIsAcceptedBelowTwoThirdsOfTheWidthAndSentLater() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        SeekBar height = screen.findViewById(R.id.heightseek);
        height.setProgress(width / 2);
        // The stored value is the progress plus a third of the width: progress w / 2 gives w / 3 +
        // w / 2, each by integer division.
        assertEquals(width / 3 + width / 2, prefs().getInt("height_progress", 0));
        assertTrue(broadcasts().isEmpty());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Nothing is announced at once; the broadcast goes out after 100 ms on the looper clock.
        assertAnnounced("Appearance_height");

        height.setProgress(width);
        assertEquals(width / 2, prefs().getInt("init_progress", 0));
        // A progress of the full width is not kept: init_progress stays at w / 2, and a reopened
        // screen shows w / 2.
        assertEquals(width / 2, ((SeekBar) open().findViewById(R.id.heightseek)).getProgress());
    }

    @Test
    public void actionsAreStoredAndCameraWaitsForItsPermissions() {
        Spinner longPress = screen.findViewById(R.id.backactionindicator);
        Spinner doubleTap = screen.findViewById(R.id.homeactionindicatordoubleclick);
        // 13 choices, positions 0 to 12, the same range the service test maps to actions.
        assertEquals(13, longPress.getAdapter().getCount());
        longPress.setSelection(11);
        doubleTap.setSelection(12);
        // Spinner selection listeners are called from the looper, so the looper runs before the
        // stored values are read.
        idle();
        assertEquals(11, prefs().getInt("back_pos", 0));
        assertEquals(12, prefs().getInt("double_click", 0));

        // Refused: nothing stored, the spinner goes back to the stored action.
        longPress.setSelection(2);
        idle();
        // Position 2 needs the camera, so instead of storing it the screen asks for permissions.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The result Android hands back for a permission request: storage granted, camera denied.
        Intent refused = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, refused);
        idle();
        assertEquals(11, prefs().getInt("back_pos", 0));
        // One denial is enough: nothing is stored, and the spinner returns to the stored 11.
        assertEquals(11, longPress.getSelectedItemPosition());

        // Granted already: stored at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        doubleTap.setSelection(2);
        idle();
        // With both permissions already granted, position 2 is stored once the looper runs.
        assertEquals(2, prefs().getInt("double_click", 0));
    }

    @Test
    public void switchesAreStoredWithTheirSettingSub() {
        ((CompoundButton) screen.findViewById(R.id.vibratetoggle)).setChecked(true);
        assertTrue(prefs().getBoolean("isCheckedVibrate", false));
        assertAnnounced("Option_vibration");
        ((CompoundButton) screen.findViewById(R.id.portraittoggle)).setChecked(true);
        assertTrue(prefs().getBoolean("isCheckedPortrait", false));
        assertAnnounced("Option_portrait");
        ((CompoundButton) screen.findViewById(R.id.landscapetoggle)).setChecked(true);
        assertTrue(prefs().getBoolean("isCheckedLandscape", false));
        assertAnnounced("Option_landscape");
        assertTrue(prefs().getBoolean("isCheckedVibrate", false));
    }

    @Test
    public void notificationSwitchPostsHideAndOffRemovesItAndClearsHide() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        CompoundButton toggle = screen.findViewById(R.id.notificationtoggle);
        toggle.setChecked(true);
        assertTrue(prefs().getBoolean("isCheckedNotification", false));
        assertAnnounced("Option_notification");
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // Turning the option on posts the notification at once, with Hide as its first action.
        assertEquals("Hide", posted.actions[0].title.toString());

        prefs().edit().putBoolean("hide", true).commit();
        toggle.setChecked(false);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Turning it off removes the notification and clears hide, which the test had set true.
        assertFalse(prefs().getBoolean("hide", true));
        assertFalse(prefs().getBoolean("isCheckedNotification", true));
    }
}
