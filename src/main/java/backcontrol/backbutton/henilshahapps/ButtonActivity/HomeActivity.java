/*
 * The main switch's state lives under "isCheckedMain" in a private preferences file. Each change
 * stores it, sets "which" to "Main", and broadcasts "styling_navbar" so that a listener can reread
 * those values.
 */
package backcontrol.backbutton.henilshahapps.ButtonActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import base.BaseActivity;
import backcontrol.backbutton.henilshahapps.ButtonUI.BackSettingScreen;
import backcontrol.backbutton.henilshahapps.ButtonUI.BackThemeScreen;
import backcontrol.backbutton.henilshahapps.R;

/**
 * Home screen after setup: the main switch shows or removes the floating button, and the two
 * buttons open the settings and theme screens.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Opened in onCreate before the listener is set, so the listener always has it.
     */
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // This is the same file that NavBarBridge reads "hide" from, so both see one store.
        prefs = getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);

        SwitchCompat mainSwitch = findViewById(R.id.main_switch);
        // Starts unchecked when the flag was never saved, so on a fresh install the switch shows
        // off.
        mainSwitch.setChecked(prefs.getBoolean("isCheckedMain", false));
        // Set after setChecked, so restoring the saved state neither writes prefs nor sends a
        // broadcast.
        mainSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // Committed before the broadcast, since Floating_Services reads "which" from prefs.
            prefs.edit().putBoolean("isCheckedMain", isChecked).putString("which", "Main").commit();
            sendBroadcast(new Intent("styling_navbar"));
        });
        // Both buttons only open screens; no extras pass through the intents.
        findViewById(R.id.settings_button).setOnClickListener(
                v -> startActivity(new Intent(this, BackSettingScreen.class)));
        findViewById(R.id.theme_button).setOnClickListener(
                v -> startActivity(new Intent(this, BackThemeScreen.class)));
    }
}
