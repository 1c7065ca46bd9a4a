/*
 * Posts a single ongoing, low-importance notification under a fixed id. Its one action is a
 * broadcast to Notification_Services asking it to hide or show the button. Because the id never
 * changes, each post replaces the last one, and NavBarBridge can cancel it by that id.
 */
package helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import backcontrol.backbutton.henilshahapps.ButtonCommon.Notification_Services;
import backcontrol.backbutton.henilshahapps.R;

/**
 * The ongoing notification whose action hides or shows the floating button.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "floating_back_button";
    /**
     * Fixed, so a new post replaces the existing notification rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;

    public static void createChannel(Context context) {
        // Channels exist only from API 26; below that the notification is posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * visible says whether the button shows now: its action is then Hide, else Show, sent to
     * Notification_Services.
     */
    public static void showNotification(Context context, Boolean visible) {
        // Created on every post, so the notification works even if NavBarBridge.initialize never
        // ran. Creating a channel whose id already exists does not add a second channel.
        createChannel(context);
        // The action asks for the opposite of the current state: visible gives "hide_navbar",
        // hidden gives "show_navbar".
        Intent intent = new Intent(context, Notification_Services.class)
                .setAction(visible ? "hide_navbar" : "show_navbar");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the new
        // action on each post. FLAG_IMMUTABLE stops the receiver side from changing the intent.
        PendingIntent action = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_back_1)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(visible ? "The back button is shown" : "The back button is hidden")
                        .setOngoing(true)
                        .addAction(0, visible ? "Hide" : "Show", action)
                        .build());
    }
}
