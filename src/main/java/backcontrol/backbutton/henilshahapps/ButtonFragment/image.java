package backcontrol.backbutton.henilshahapps.ButtonFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import app.adapters.AssetImageAdapter;
import listeners.IconSelectListener;
import backcontrol.backbutton.henilshahapps.R;

public class image extends Fragment implements View.OnClickListener {

	View rootView;
	RecyclerView recycler;
	AssetImageAdapter imageAdapter;
	AssetManager assetManager;
	String[] fileNames;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	public String themeSub;
	Intent broadcastIntent;

	private void setupGrid() {
		assetManager = getContext().getAssets();
		// If listing fails, the exception is printed and fileNames keeps its previous value (null
		// on first use), which is passed to the adapter as is.
		try {
			fileNames = assetManager.list("back_button_image");
			for (int i = 0; i < fileNames.length; i++) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		imageAdapter = new AssetImageAdapter(getContext(), fileNames, new IconSelectListener() {
			@Override
			public void onIconSelected(int position) {
				// image_pos is the adapter position, an index into fileNames; these keys are
				// committed here and again in applyTheme along with the theme keys.
				editor.putInt("image_pos", position);
				editor.putString("image_uri", "");
				editor.commit();
				themeSub = "Bg_Image";
				applyTheme();
			}
		});

		recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
		recycler.setAdapter(imageAdapter);
	}

	/**
	 * commit() finishes before sendBroadcast, so receivers read the new theme_sub.
	 */
	public void applyTheme() {
		broadcastIntent = new Intent("styling_navbar");
		editor.putString("which", "Theme");
		editor.putString("theme_sub", themeSub);
		editor.commit();
		getContext().sendBroadcast(broadcastIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		prefs = view.getContext().getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
		editor = prefs.edit();
		recycler = view.findViewById(R.id.recyclerBg);
		setupGrid();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.theme_recycle_data, container, false);
		return rootView;
	}

}
