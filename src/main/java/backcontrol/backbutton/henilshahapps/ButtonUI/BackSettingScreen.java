/*
 * Hosts the four settings tabs and lets the user reach them only while the app has the access it
 * needs. Each tab view swaps one of four fragments into the mainfragment container under its own
 * tag. The four fragments are created once in onCreate, and the settings fragment is shown first.
 * Every resume checks access again. When overlay drawing is required but not granted, a blocking
 * prompt appears; once drawing is allowed, the user is sent to Permission_Screen unless the
 * Floating_Services accessibility service is enabled.
 */
package backcontrol.backbutton.henilshahapps.ButtonUI;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;
import bridge.AppFlags;
import app.settings.SettingsFragment;
import backcontrol.backbutton.henilshahapps.ButtonCommon.Floating_Services;
import backcontrol.backbutton.henilshahapps.ButtonFragment.Gradient;
import backcontrol.backbutton.henilshahapps.ButtonFragment.Icons;
import backcontrol.backbutton.henilshahapps.ButtonFragment.image;
import backcontrol.backbutton.henilshahapps.R;

import java.util.List;

public class BackSettingScreen extends BaseActivity {

    SharedPreferences prefs;
    SettingsFragment settingFragment;
    image imageFragment;
    Gradient gradientFragment;
    Icons iconsFragment;

    AlertDialog.Builder overlayDialogBuilder;
    AlertDialog backAlert;

    /**
     * When AppFlags.usesOverlay is false, the check passes without asking the system. Otherwise it
     * reports whether this app may draw over other apps.
     */
    private boolean hasOverlayPermission() {
        if (AppFlags.usesOverlay) {
            return Settings.canDrawOverlays(this);
        }
        return true;
    }

    /**
     * Builds one instance of each tab fragment and binds each tab view to it. showFragment tells
     * the fragments apart by instance, so these must stay the objects the listeners pass. This
     * must run after setContentView, because the tab views are looked up here.
     */
    private void initFragments() {
        settingFragment = new SettingsFragment();
        imageFragment = new image();
        gradientFragment = new Gradient();
        iconsFragment = new Icons();

        findViewById(R.id.tab_settings).setOnClickListener(v -> showFragment(settingFragment));
        findViewById(R.id.tab_icons).setOnClickListener(v -> showFragment(iconsFragment));
        findViewById(R.id.tab_image).setOnClickListener(v -> showFragment(imageFragment));
        findViewById(R.id.tab_gradient).setOnClickListener(v -> showFragment(gradientFragment));
    }

    /**
     * Returns true only when an enabled accessibility service matches both this app's package name
     * and the given class's full name. An empty list of enabled services gives false.
     * FEEDBACK_ALL_MASK means a service of any feedback type counts.
     */
    public static boolean isServiceEnabled(Context context, Class<? extends AccessibilityService> service) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        for (AccessibilityServiceInfo enabledService : enabledServices) {
            ServiceInfo enabledServiceInfo = enabledService.getResolveInfo().serviceInfo;
            if (enabledServiceInfo.packageName.equals(context.getPackageName()) && enabledServiceInfo.name.equals(service.getName()))
                return true;
        }
        return false;
    }

    /**
     * Fragment equality is identity, so each of the four instances from initFragments gets its own
     * replace and tag. The tag lets the fragment manager find that fragment again.
     */
    private void showFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragment.equals(settingFragment)) {
            transaction.replace(R.id.mainfragment, fragment, "FragmentSetting");
        } else if (fragment.equals(iconsFragment)) {
            transaction.replace(R.id.mainfragment, fragment, "FragmentIcon");
        } else if (fragment.equals(imageFragment)) {
            transaction.replace(R.id.mainfragment, fragment, "FragmentImage");
        } else if (fragment.equals(gradientFragment)) {
            transaction.replace(R.id.mainfragment, fragment, "FragmentGradient");
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Opens the system screen where the overlay permission for this package is toggled. The grant
     * is seen by the check in onResume when the user comes back.
     */
    public void requestOverlayPermission() {
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(overlayIntent, 1234);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settting_screen);

        prefs = getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);

        initFragments();
        // The settings tab is the one shown on first open.
        showFragment(settingFragment);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasOverlayPermission()) {
            // A prompt left showing from an earlier resume is replaced, not stacked.
            if (backAlert != null) backAlert.dismiss();
            overlayDialogBuilder = new AlertDialog.Builder(BackSettingScreen.this);
            overlayDialogBuilder.setMessage("Please Allow the Overlay Permission \n\n (Note: if you are unable to access even after allowing the permission please restart the Application. ")
                    .setCancelable(false).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestOverlayPermission();
                        }
                    }).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deny closes this activity and every activity below it in the same
                            // task.
                            finishAffinity();
                            dialogInterface.cancel();
                        }
                    });

            backAlert = overlayDialogBuilder.create();
            backAlert.setTitle("Overlay Permission");
            backAlert.show();

        } else {
            // With drawing allowed, a disabled accessibility service sends the user to
            // Permission_Screen. This screen then finishes, so back does not return to it.
            if (!isServiceEnabled(getApplicationContext(), Floating_Services.class)) {
                startActivity(new Intent(getApplicationContext(), Permission_Screen.class));
                finish();
            }
        }
    }
}
