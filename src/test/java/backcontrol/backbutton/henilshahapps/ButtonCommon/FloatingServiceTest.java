/*
 * Drives Floating_Services, the accessibility service that puts the back button in an overlay
 * window, and checks what it leaves behind: window parameters, alpha and drawables, global actions
 * performed and activities started. Each test presets preferences, connects the service, then acts
 * as a user or as the system. It does so through touches on the button layout, the home screen's
 * switch, styling broadcasts or notification actions. Delayed reactions are released by moving the
 * main looper's clock, with real sleeps where wall time must also pass. The last test covers
 * Permission_Camera's photo capture.
 */
package backcontrol.backbutton.henilshahapps.ButtonCommon;

import static backcontrol.backbutton.henilshahapps.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import backcontrol.backbutton.henilshahapps.ButtonActivity.HomeActivity;
import backcontrol.backbutton.henilshahapps.ButtonUI.Permission_Camera;
import backcontrol.backbutton.henilshahapps.R;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    private Floating_Services service;

    /**
     * Runs before every test, so connecting shows the button unless a test switches this off
     * first.
     */
    @Before
    public void mainSwitchOn() {
        prefs().edit().putBoolean("isCheckedMain", true).commit();
    }

    private void connect() {
        service = Robolectric.setupService(Floating_Services.class);
        // Called directly, as the system would call it once the service is bound.
        service.onServiceConnected();
        // Lets work posted while connecting run before the test looks.
        idle();
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) service.overlayLayout.getLayoutParams();
    }

    private void touch(int action, float x, float y) {
        service.backButtonLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** As on a device: the window follows the finger, so the point stays put in the view. */
    private void drag(int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        // setLocation changes only the in-view point. The raw values carry the finger's movement
        // on screen, while the point under the finger stays at 10,10.
        event.setLocation(10, 10);
        service.backButtonLayout.dispatchTouchEvent(event);
    }

    /** The service's windows now attached: the button's and its blocker's. */
    private int overlayWindows() {
        int count = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews()) {
            // Only overlay-type windows are counted, which are the service's own; after destroy
            // the test expects none.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                count++;
            }
        }
        return count;
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
    }

    private void later(long millis) {
        // Moves the looper's fake clock forward by millis and runs whatever fell due.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private void restyle(String which, String sub) {
        // The sub key follows which: Theme pairs with theme_sub, and anything else with
        // setting_sub. The broadcast then has the service apply that one change.
        prefs().edit().putString("which", which).putString(which.equals("Theme") ? "theme_sub" : "setting_sub", sub).commit();
        service.sendBroadcast(new Intent("styling_navbar"));
        idle();
    }

    @Test
    public void connectingShowsTheStoredButtonAtTheLeftEdgeMidScreen() {
        // Size 150 should become both window sides, and opacity 102 an alpha of 102 / 255 = 0.4.
        prefs().edit().putInt("size_progress", 150).putInt("opacity_progress", 102)
                .putInt("icon_back", R.drawable.backbutton_3).commit();
        connect();
        assertNotNull(service.overlayLayout.getWindowToken());
        WindowManager.LayoutParams params = window();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(0, params.x);
        // An x of 0 is the left edge, and a y of half the display height puts the button
        // mid-screen.
        assertEquals(service.windowManager.getDefaultDisplay().getHeight() / 2, params.y);
        assertEquals(150, params.width);
        assertEquals(150, params.height);
        assertEquals(0.4f, service.overlayLayout.getAlpha(), 0.001f);
        assertEquals(R.drawable.backbutton_3, shadowOf(service.iconView.getDrawable()).getCreatedFromResId());
        // No background is stored, so bg_1 is the one used by default.
        assertEquals(R.drawable.bg_1, shadowOf(service.iconBackground.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeMainSwitchShowsAndRemovesTheButton() {
        system(true, true);
        prefs().edit().putBoolean("isCheckedMain", false).commit();
        connect();
        // With the main switch stored off, connecting adds no view at all.
        assertNull(service.overlayLayout);
        CompoundButton mainSwitch = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.main_switch);
        mainSwitch.setChecked(true);
        idle();
        // A window token means the view is attached to the window manager; null means it was
        // removed.
        assertNotNull(service.overlayLayout.getWindowToken());
        mainSwitch.setChecked(false);
        idle();
        assertNull(service.overlayLayout.getWindowToken());

        mainSwitch.setChecked(true);
        idle();
        service.onDestroy();
        // onDestroy must remove every overlay window, the button's and its blocker's, leaving
        // none.
        assertEquals(0, overlayWindows());
    }

    @Test
    public void tapGoesBackAndVibratesWhenAsked() {
        prefs().edit().putBoolean("isCheckedVibrate", true).commit();
        connect();
        tap();
        // Nothing runs on release. Back fires only once 200 ms pass on the looper clock, the time
        // in which a second tap would make it a double tap.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
        later(200);
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) shadowOf(service).getGlobalActionsPerformed().get(0));
        assertTrue(shadowOf(service.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void doubleTapRunsTheStoredAction() {
        connect();
        // Pairs of stored double-tap position and the global action it must run: 5 quick settings,
        // 6 split screen, 10 power dialog, 11 home, 12 recents.
        int[] globalActions = {5, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS, 6, AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN,
                10, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, 11, AccessibilityService.GLOBAL_ACTION_HOME,
                12, AccessibilityService.GLOBAL_ACTION_RECENTS};
        for (int i = 0; i < globalActions.length; i += 2) {
            prefs().edit().putInt("double_click", globalActions[i]).commit();
            tap();
            tap();
            later(200);
            // Actions accumulate and double taps never add a back, so each pair's action sits at
            // the pair's index, i / 2.
            assertEquals(globalActions[i + 1], (int) shadowOf(service).getGlobalActionsPerformed().get(i / 2));
        }
        String[] started = {Settings.ACTION_SETTINGS, Intent.ACTION_WEB_SEARCH, Intent.ACTION_POWER_USAGE_SUMMARY,
                Intent.ACTION_DIAL, Intent.ACTION_QUICK_CLOCK};
        // Positions that start an activity instead, matched by index with the expected actions
        // above.
        int[] positions = {1, 3, 4, 8, 9};
        for (int i = 0; i < positions.length; i++) {
            prefs().edit().putInt("double_click", positions[i]).commit();
            tap();
            tap();
            later(200);
            assertEquals(started[i], shadowOf(service).getNextStartedActivity().getAction());
        }
        prefs().edit().putInt("double_click", 2).commit();
        tap();
        tap();
        later(200);
        assertEquals(Permission_Camera.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());

        // From here a start whose intent no activity resolves throws, as on a device. Position 7's
        // start therefore fails, and the service shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        prefs().edit().putInt("double_click", 7).commit();
        tap();
        tap();
        later(200);
        assertEquals("You don't have this service", ShadowToast.getTextOfLatestToast());
        // Still the five from the first loop: the activity starts and the failed one added no
        // global action.
        assertEquals(5, shadowOf(service).getGlobalActionsPerformed().size());
    }

    @Test
    public void longPressRunsTheStoredActionAndNoActionDoesNothing() throws InterruptedException {
        connect();
        prefs().edit().putInt("back_pos", 12).commit();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // 700 ms pass on both the real clock and the looper clock before release, so the press
        // counts as long on either measure.
        Thread.sleep(700);
        later(700);
        touch(MotionEvent.ACTION_UP, 10, 10);
        // The extra 200 ms shows the release added no tap's back: recents, position 12's action,
        // is the only one.
        later(200);
        assertEquals(java.util.Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS), shadowOf(service).getGlobalActionsPerformed());

        prefs().edit().putInt("back_pos", 0).commit();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(300);
        touch(MotionEvent.ACTION_UP, 10, 10);
        later(200);
        // With position 0, a 300 ms press adds no global action and starts no activity.
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void dragMovesTheWindowAndPortraitReleaseSlidesItToTheNearerEdge() throws InterruptedException {
        prefs().edit().putBoolean("isCheckedPortrait", true).commit();
        connect();
        int[] button = new int[2];
        // The button's screen position before the drag is the base the move is measured from.
        service.containerLayout.getLocationOnScreen(button);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        drag(MotionEvent.ACTION_MOVE, 110, 60);
        assertEquals(button[0] + 100, window().x);
        // The finger went from 10,10 to 110,60, a move of 100 right and 50 down, and the window
        // moved by the same amount.
        assertEquals(button[1] + 50, window().y);
        drag(MotionEvent.ACTION_UP, 110, 60);
        // In portrait, the released window slides towards x 0, the nearer edge. This polls every
        // 30 ms of real time for up to 100 rounds, about 3 s, running the looper each time.
        for (int i = 0; i < 100 && window().x > 0; i++) {
            Thread.sleep(30);
            idle();
        }
        assertTrue(window().x <= 0);
        later(200);
        // A drag's release is not taken as a tap, so no back follows.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void stylingBroadcastsChangeTheLiveButton() {
        connect();
        prefs().edit().putInt("size_progress", 180).commit();
        restyle("Setting", "Appearance_back_btn_size");
        assertEquals(180, window().width);
        prefs().edit().putInt("height_progress", 300).commit();
        restyle("Setting", "Appearance_height");
        // Appearance_height sets the window width: a stored 300 gives width 300.
        assertEquals(300, window().width);
        prefs().edit().putInt("opacity_progress", 51).commit();
        restyle("Setting", "HideOption_opacity");
        // 51 / 255 = 0.2 alpha.
        assertEquals(0.2f, service.overlayLayout.getAlpha(), 0.001f);

        prefs().edit().putInt("colornavbar2131361919", 0xFF112233).commit();
        restyle("Setting", "Appearance_navbar_color");
        assertEquals(0xFF112233, ((GradientDrawable) service.iconBackground.getBackground()).getColor().getDefaultColor());
        assertNull(service.iconBackground.getDrawable());
        // A plain colour replaces the image: the GradientDrawable behind carries the colour, the
        // image is cleared, and the indicator is stored as -1.
        assertEquals(-1, prefs().getInt("icon_background_indicator", 0));

        prefs().edit().putInt("icon_back", R.drawable.backbutton_7).commit();
        restyle("Theme", "Bg_Icon");
        assertEquals(R.drawable.backbutton_7, shadowOf(service.iconView.getDrawable()).getCreatedFromResId());
        prefs().edit().putInt("icon_background", R.drawable.bg_4).commit();
        restyle("Theme", "Bg_Icon_background");
        assertEquals(R.drawable.bg_4, shadowOf(service.iconBackground.getDrawable()).getCreatedFromResId());

        prefs().edit().putBoolean("isCheckedImage", true).putInt("image_pos", 2).commit();
        restyle("Theme", "Bg_Image");
        assertNotNull(service.iconBackground.getDrawable());
        // Image mode with image_pos 2 shows some image other than the previous bg_4.
        assertNotEquals(R.drawable.bg_4, shadowOf(service.iconBackground.getDrawable()).getCreatedFromResId());

        prefs().edit().putBoolean("isCheckedGradient", true).putInt("colorone", 0xFF0000FF).commit();
        restyle("Theme", "Bg_Gradient");
        // Gradient mode starts its colours with colorone.
        assertEquals(0xFF0000FF, ((GradientDrawable) service.iconBackground.getDrawable()).getColors()[0]);

        prefs().edit().putString("noty", "noty").putBoolean("hide", true).commit();
        restyle("Setting", "Option_notification");
        // With noty stored and hide true, the notification option hides the button.
        assertEquals(View.GONE, service.overlayLayout.getVisibility());
    }

    @Test
    public void notificationHidesAndShowsTheButtonOnlyWhenTheOptionIsOn() throws PendingIntent.CanceledException {
        prefs().edit().putBoolean("isCheckedNotification", true).commit();
        connect();
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The first action is Hide while the button shows; sending it hides the button and reposts
        // the notification with Show.
        assertEquals("Hide", posted.actions[0].title.toString());
        posted.actions[0].actionIntent.send();
        idle();
        assertEquals(View.GONE, service.overlayLayout.getVisibility());
        posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Show", posted.actions[0].title.toString());
        posted.actions[0].actionIntent.send();
        idle();
        assertEquals(View.VISIBLE, service.overlayLayout.getVisibility());

        posted = shadowOf(notifications).getAllNotifications().get(0);
        prefs().edit().putBoolean("isCheckedNotification", false).commit();
        // With the option stored off, the still-posted action no longer changes visibility.
        posted.actions[0].actionIntent.send();
        idle();
        assertEquals(View.VISIBLE, service.overlayLayout.getVisibility());
    }

    @Test
    public void cameraTakesAPhotoIntoDcimAndHasItScanned() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Makes external storage the parent of the public DCIM folder, so DCIM/Camera sits under
        // the test's storage and can be created.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        File camera = new File(dcim, "Camera");
        // mkdirs is false when the folder already exists, so isDirectory covers that case.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        ActivityController<Permission_Camera> controller = Robolectric.buildActivity(Permission_Camera.class).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // Recreated while the camera is open, it starts no second camera and keeps its file.
        Permission_Camera activity = controller.recreate().get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must come from this content provider authority rather than being a plain
        // file Uri.
        assertEquals("backcontrol.backbutton.sampleapps.provider", output.getAuthority());
        // Exactly one file was made in DCIM/Camera, the capture's target.
        assertEquals(1, camera.list().length);

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        // An OK result has the app broadcast a scan request whose data path is that file, then
        // finish.
        assertEquals(new File(camera, camera.list()[0]).getAbsolutePath(), scan.getData().getPath());
        assertTrue(activity.isFinishing());
    }
}
