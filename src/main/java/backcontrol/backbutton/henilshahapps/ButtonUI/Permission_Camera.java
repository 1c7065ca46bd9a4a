/*
 * Captures one photo with an external camera app into a new file under DCIM/Camera, then closes
 * itself. The file is made first and handed to the camera as a FileProvider URI with read and
 * write grants. A successful result queues the file for the media scanner; any other result
 * deletes it. The file path survives recreation through the saved state.
 */
package backcontrol.backbutton.henilshahapps.ButtonUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Permission_Camera extends BaseActivity {

    /**
     * Request code for the camera call. The onActivityResult parameter of the same name shadows
     * this field, so the comparison there uses this.requestCode.
     */
    private int requestCode = 7;
    File photoFile;

    public void takePhoto() {

        // The timestamp is fourteen digits, down to the second. createTempFile also inserts its
        // own random digits between the prefix and the suffix, so two photos taken in the same
        // second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        // On IOException, for example when DCIM/Camera cannot be written, the trace is printed, no
        // camera starts and the activity finishes.
        try {
            photoFile = File.createTempFile(
                    "NavBar" + timeStamp,  /* prefix */
                    ".jpg",         /* suffix */
                    new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), "Camera") );

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "backcontrol.backbutton.sampleapps.provider", photoFile);

            // Every activity that can handle the capture intent gets read and write access to the
            // URI, because the camera app the user will choose is not known in advance.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {

                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, requestCode);

        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

            // A successful capture is announced to the media scanner by its file path, so the
            // system media index picks it up.
            Uri contentUri = Uri.fromFile(photoFile);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri));

        } else {
            // No photo was taken: the empty file made for it goes.
            photoFile.delete();
            finish();
        }
        // Runs after both branches, so the activity takes exactly one photo per launch.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity waits for the camera it already started, with the same file.
        if (savedInstanceState == null) {
            takePhoto();
        } else {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

}
