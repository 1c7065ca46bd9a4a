/*
 * Fragment whose view is the inflated permission layout. attachToRoot is false because the
 * fragment manager adds the returned view itself.
 */
package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import backcontrol.backbutton.henilshahapps.R;

public class PermissionFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_permission,container,false);
    }
}
