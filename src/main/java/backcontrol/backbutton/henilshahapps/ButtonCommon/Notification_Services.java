/*
 * Receives the "hide_navbar" and "show_navbar" broadcasts, records the requested state in the
 * app's shared preferences file, re-sends it as a "styling_navbar" broadcast, and hides then shows
 * the notification through NavBarBridge.
 */
package backcontrol.backbutton.henilshahapps.ButtonCommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import bridge.NavBarBridge;

public class Notification_Services extends BroadcastReceiver {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private boolean hideNavbar;
	Intent broadcastIntent;

	/**
	 * Writes the setting keys and hideNavbar, then broadcasts; apply() runs before sendBroadcast,
	 * so in this process the preferences already hold the new values when a receiver reads them.
	 */
	private void applyVisibility(Context context) {
		editor = prefs.edit();
		editor.putString("which", "Setting");
		editor.putString("setting_sub", "Option_notification");
		editor.putString("noty", "noty");
		editor.putBoolean("hide", hideNavbar);
		broadcastIntent = new Intent("styling_navbar");
		editor.apply();
		context.sendBroadcast(broadcastIntent);
		// the notification goes, then comes back with its new action
		NavBarBridge.setNotificationShown(context, false);
		NavBarBridge.setNotificationShown(context, true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);

		if ("hide_navbar".equals(action)) {
			// Hiding only proceeds when isCheckedNotification is true; false or absent ends the
			// call with nothing written or sent.
			if (!prefs.getBoolean("isCheckedNotification", false)) return;
			hideNavbar = true;
		} else if ("show_navbar".equals(action)) {
			hideNavbar = false;
		} else {
			return;
		}
		applyVisibility(context);
	}
}
