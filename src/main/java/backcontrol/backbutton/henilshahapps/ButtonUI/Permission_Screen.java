/*
 * Keeps the user on a start-up screen until the app has the access it needs. On each resume with
 * AppFlags.usesOverlay set, a missing overlay permission brings up a blocking prompt. Once the
 * permission is granted, an enabled Floating_Services accessibility service moves the user on to
 * HomeActivity. Without overlay use, only the service is checked, and the next screen is
 * BackSettingScreen. The button hands control to NavBarBridge.toggleService, and BackSettingScreen
 * sends the user back here whenever the service is off.
 */
package backcontrol.backbutton.henilshahapps.ButtonUI;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;
import bridge.AppFlags;
import bridge.NavBarBridge;
import backcontrol.backbutton.henilshahapps.ButtonActivity.HomeActivity;
import backcontrol.backbutton.henilshahapps.ButtonCommon.Floating_Services;
import backcontrol.backbutton.henilshahapps.R;

import java.util.List;

public class Permission_Screen extends BaseActivity {

    AlertDialog.Builder overlayDialogBuilder;
    AlertDialog backAlert;

    /**
     * Unlike the check in BackSettingScreen, this one ignores AppFlags; onResume tests the flag
     * before calling it.
     */
    private boolean hasOverlayPermission() {
        return Settings.canDrawOverlays(this);
    }

    /**
     * Same test as BackSettingScreen.isServiceEnabled: both the package name and the class name
     * must match an enabled service.
     */
    public static boolean isServiceEnabled(Context context, Class<? extends AccessibilityService> service) {
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        List<AccessibilityServiceInfo> enabledServices =
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        for (AccessibilityServiceInfo enabledService : enabledServices) {
            ServiceInfo enabledServiceInfo = enabledService.getResolveInfo().serviceInfo;
            if (enabledServiceInfo.packageName.equals(context.getPackageName()) &&
                    enabledServiceInfo.name.equals(service.getName()))
                return true;
        }

        return false;
    }

    /**
     * The result is acted on by onResume, which runs again when the system settings screen closes.
     */
    public void requestOverlayPermission() {
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(overlayIntent, 1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            hasOverlayPermission();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_start_permission);
        Button startStopService = findViewById(R.id.b_start_stop_service);
        startStopService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavBarBridge.toggleService(Permission_Screen.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppFlags.usesOverlay) {
            if (!hasOverlayPermission()) {
                // A prompt left showing from an earlier resume is replaced, not stacked.
                if (backAlert != null) backAlert.dismiss();
                overlayDialogBuilder = new AlertDialog.Builder(Permission_Screen.this);
                overlayDialogBuilder.setMessage("Please Allow the Overlay Permission \n\n (Note: if you are unable to access even after allowing the permission please restart the Application)")
                        .setCancelable(false).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestOverlayPermission();
                            }
                        }).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deny closes the whole task rather than just this screen.
                                finishAffinity();
                                dialogInterface.cancel();
                            }
                        });

                backAlert = overlayDialogBuilder.create();
                backAlert.setTitle("Overlay Permission");
                backAlert.show();

            } else {
                if (!isServiceEnabled(getApplicationContext(), Floating_Services.class)) {
                    // While the service is still off, the user stays here so the button can be
                    // used.
                    return;
                }
                // Overlay allowed and service enabled: move on to the home screen, and finish this
                // one so back does not return to it.
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
            }
        } else {
            if (!isServiceEnabled(getApplicationContext(), Floating_Services.class)) {
                return;
            }
            // Without overlay use, an enabled service leads straight to the settings screen, and
            // this one finishes so back does not return to it.
            startActivity(new Intent(getApplicationContext(), BackSettingScreen.class));
            finish();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
