/*
 * On creation the fragment checks each permission. If any is missing it asks the system for the
 * whole set; otherwise it finishes at once. In both cases finish dismisses it and then calls the
 * callback. withPermissions must run before the fragment is created, since onCreate iterates the
 * array and finish calls the callback directly.
 */
package app.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Shows why permissions are needed and asks for them. onSuccess comes once all are granted, at
 * once when they already are; onDenied otherwise.
 */
public class PermissionDialog extends DialogFragment {

    private static final int REQUEST_CODE = 41;
    private String[] permissions;
    private String message;
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onDenied();

        void onSuccess();
    }

    public PermissionDialog withPermissions(String[] permissions, String message, PermissionCallback callback) {
        this.permissions = permissions;
        this.message = message;
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops at the first missing permission and requests the whole array, not only the missing
        // ones. If none is missing, the loop ends and the dialog finishes with success without
        // asking.
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        finish(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(message).create();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result array shorter than the permission array counts as denied. For example, two
        // permissions with results {GRANTED} give unequal lengths, so granted starts false and
        // stays false.
        boolean granted = grantResults.length == permissions.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        finish(granted);
    }

    private void finish(boolean granted) {
        // Dismissed with state loss allowed, so finishing still works after the host has saved its
        // state. The callback runs only after the dismissal.
        dismissAllowingStateLoss();
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onDenied();
        }
    }
}
