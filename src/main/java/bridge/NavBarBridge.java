/*
 * Only static members, no instance. It holds two preference key constants, a process-wide
 * LiveData, and helpers that open the accessibility settings, create the notification channel, and
 * show or cancel the notification. selectionState lives as long as the process, so every screen
 * observing it sees the same value.
 */
package bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.MutableLiveData;

import helper.NotificationHelper;

/**
 * What the screens, the adapters and the notification receiver share: the preference keys of the
 * chosen colour names, the chosen background section, the way to the accessibility settings and
 * the notification.
 */
public class NavBarBridge {

    /** Name of the chosen background colour; the background list writes it, ColorAdapter marks it. */
    public static final String bgColorKey = "bg_color_name";

    /** Name of the chosen icon colour; the icon list writes it, BackgroundColorAdapter marks it. */
    public static final String iconColorKey = "icon_color_name";

    /** The background section in use: -1 none, 0 colour, 1 image, 2 gradient. */
    public static final MutableLiveData<Integer> selectionState = new MutableLiveData<>(-1);

    /**
     * Opens the system's accessibility settings, where the user switches the service on or off.
     */
    public static void toggleService(Activity activity) {
        // Nothing is read or changed here. The service's on or off state is only what the user
        // sets on that settings screen.
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    public static void initialize(Context context) {
        // Creates the notification channel early. showNotification creates it again itself, so
        // calling this is repeatable and not required before posting.
        NotificationHelper.createChannel(context);
    }

    /**
     * Posts the notification, whose action hides or shows the button as "hide" says, or removes
     * it.
     */
    public static void setNotificationShown(Context context, boolean shown) {
        if (shown) {
            // A missing "hide" key counts as not hidden, so by default the notification says the
            // button is shown and offers Hide.
            boolean hidden = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE)
                    .getBoolean("hide", false);
            NotificationHelper.showNotification(context, !hidden);
        } else {
            // Cancels by the shared id, so it removes exactly the notification that
            // showNotification posted.
            NotificationManagerCompat.from(context).cancel(NotificationHelper.NOTIFICATION_ID);
        }
    }
}
