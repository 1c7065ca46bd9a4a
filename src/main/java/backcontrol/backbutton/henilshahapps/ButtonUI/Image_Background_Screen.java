/*
 * Shows the image_background layout when the theme screen's last image entry is tapped, and adds
 * no behaviour of its own.
 */
package backcontrol.backbutton.henilshahapps.ButtonUI;

import android.os.Bundle;

import base.BaseActivity;
import backcontrol.backbutton.henilshahapps.R;

public class Image_Background_Screen extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_background);
    }
}
