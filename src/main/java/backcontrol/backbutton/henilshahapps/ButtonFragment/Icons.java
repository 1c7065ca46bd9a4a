package backcontrol.backbutton.henilshahapps.ButtonFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.BackgroundIconAdapter;
import app.adapters.IconAdapter;
import listeners.IconSelectListener;
import bridge.NavBarBridge;
import backcontrol.backbutton.henilshahapps.R;

public class Icons extends Fragment implements View.OnClickListener {

	View rootView;
	RecyclerView iconsRecycler, bgRecycler;
	IconAdapter iconAdapter;
	BackgroundIconAdapter bgAdapter;
	ArrayList<IconAdapter.IconItem> iconItems, bgItems;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private Intent broadcastIntent;
	public String themeSub;

	private void setupRecyclers(View view) {
		iconsRecycler = view.findViewById(R.id.iconsrecycler);
		bgRecycler = view.findViewById(R.id.iconsbgrecycler);

		iconItems = new ArrayList<>();
		bgItems = new ArrayList<>();

		// Below KitKat both lists stay empty; getIdentifier returns 0 for a missing drawable name,
		// and that 0 is added as is.
		for (int i = 1; i <= 21; i++) {
			String name = "backbutton_" + i;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				iconItems.add(new IconAdapter.IconItem(
						getResources().getIdentifier(name, "drawable", getContext().getPackageName()), 0, 0));
			}
		}

		for (int i = 1; i <= 6; i++) {
			String name = "bg_" + i;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				bgItems.add(new IconAdapter.IconItem(
						getResources().getIdentifier(name, "drawable", getContext().getPackageName())));
			}
		}

		setupAdapters();

		// another background was chosen elsewhere: clear the icon background selection
		NavBarBridge.selectionState.observe(getViewLifecycleOwner(), new Observer<Integer>() {
			@Override
			public void onChanged(Integer section) {
				if (section != -1) {
					editor.putInt("icon_background_indicator", -1).apply();
					bgAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void setupAdapters() {
		iconAdapter = new IconAdapter(getContext(), iconItems, new IconSelectListener() {
			@Override
			public void onIconSelected(int position) {
				themeSub = "Bg_Icon";
				applyTheme();
			}
		});

		bgAdapter = new BackgroundIconAdapter(getContext(), bgItems, new IconSelectListener() {
			@Override
			public void onIconSelected(int position) {
				// Sets -1 only when the value differs, so observers are not notified needlessly;
				// the observer above ignores the -1.
				if (NavBarBridge.selectionState.getValue() != -1) {
					NavBarBridge.selectionState.setValue(-1);
				}
				themeSub = "Bg_Icon_background";
				// These two puts are not committed here; applyTheme's commit on the same editor
				// writes them together with theme_sub.
				editor.putBoolean("isCheckedImage", false);
				editor.putBoolean("isCheckedGradient", false);
				applyTheme();
			}
		});

		bgRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		bgRecycler.setAdapter(bgAdapter);

		iconsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		iconsRecycler.setAdapter(iconAdapter);
	}

	public void applyTheme() {
		broadcastIntent = new Intent("styling_navbar");
		editor.putString("which", "Theme");
		editor.putString("theme_sub", themeSub);
		// commit() is synchronous, so theme_sub is stored before receivers of the broadcast read
		// it.
		editor.commit();
		getContext().sendBroadcast(broadcastIntent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		prefs = view.getContext().getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
		editor = prefs.edit();
		setupRecyclers(view);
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
		rootView = inflater.inflate(R.layout.fragment_icons_theme, container, false);
		return rootView;
	}

}
