package backcontrol.backbutton.henilshahapps.ButtonFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import backcontrol.backbutton.henilshahapps.R;

public class Gradient extends Fragment implements View.OnClickListener {

	View rootView;
	Context context;
	ImageView previewImage;

	/**
	 * Current colours, the GradientDrawable type constant, and the seek bar positions (0 to 100)
	 * that produced each colour; the listeners keep them in step and the set button saves them.
	 */
	int shapeType, colorOne, colorTwo, colorThree, onePos, twoPos, threePos;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	GradientDrawable gradient;
	ColorSeekBar colorSeekOne, seekTwo, seekThree;
	ToggleButton shapeToggle;
	TextView setButton;

	String themeSub;
	boolean linearGrad;
	private Intent broadcastIntent;

	private void bindViews(View view) {
		prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
		editor = prefs.edit();

		setButton = view.findViewById(R.id.dsetbtn);
		colorSeekOne = view.findViewById(R.id.dseekone);
		seekTwo = view.findViewById(R.id.dseektwo);
		seekThree = view.findViewById(R.id.dseekthree);
		shapeToggle = view.findViewById(R.id.gradientshape);
		// Defaults to linear when linear_grad was never saved; from here on linearGrad mirrors the
		// toggle and is saved in saveAndBroadcast.
		shapeToggle.setChecked(prefs.getBoolean("linear_grad", true));
		linearGrad = shapeToggle.isChecked();

		shapeToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linearGrad = ((ToggleButton) v).isChecked();
				// Below API 16 only linearGrad changes; shapeType and the preview stay as they
				// were.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
				shapeType = linearGrad ? GradientDrawable.LINEAR_GRADIENT : GradientDrawable.RADIAL_GRADIENT;
				applyGradient(colorOne, colorTwo, colorThree);
			}
		});

		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// apply() writes these seven values first; saveAndBroadcast then commits the theme
				// keys on the same editor before broadcasting.
				editor.putInt("colorone", colorOne);
				editor.putInt("colortwo", colorTwo);
				editor.putInt("colorthree", colorThree);
				editor.putInt("shapetype", shapeType);
				editor.putInt("onepos", onePos);
				editor.putInt("twopos", twoPos);
				editor.putInt("threepos", threePos);
				editor.apply();
				themeSub = "Bg_Gradient";
				saveAndBroadcast();
			}
		});
	}

	private void loadPrefs(View view) {
		previewImage = view.findViewById(R.id.includenavgrad);

		// Fixed default colours and positions 0, 10 and 20 are used when nothing is saved;
		// shapeType 0 is GradientDrawable.LINEAR_GRADIENT.
		colorOne = prefs.getInt("colorone", -168541386);
		colorTwo = prefs.getInt("colortwo", -173725020);
		colorThree = prefs.getInt("colorthree", -179156556);
		shapeType = prefs.getInt("shapetype", 0);
		onePos = prefs.getInt("onepos", 0);
		twoPos = prefs.getInt("twopos", 10);
		threePos = prefs.getInt("threepos", 20);

		applyGradient(colorOne, colorTwo, colorThree);
	}

	public void applyGradient(int color1, int color2, int color3) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Three colours are spread evenly along the gradient; the radius of 60 only matters
			// for RADIAL_GRADIENT. previewImage must already be bound, which is why loadPrefs
			// looks it up before calling here.
			gradient.setColors(new int[]{color1, color2, color3});
			gradient.setGradientType(shapeType);
			gradient.setGradientRadius(60);
			gradient.setShape(GradientDrawable.OVAL);
			previewImage.setBackground(gradient);
		}
	}

	public void setupSeekBars() {
		// Each bar spans positions 0 to 100 and starts at its saved position; its listener writes
		// the new position and colour back into the fields and redraws.
		colorSeekOne.setMaxPosition(100);
		colorSeekOne.setColorBarPosition(onePos);
		colorSeekOne.setAlphaBarPosition(10);
		colorSeekOne.setShowAlphaBar(true);
		colorSeekOne.setBarHeight(5f);
		colorSeekOne.setThumbHeight(30f);
		colorSeekOne.setBarMargin(10f);
		colorSeekOne.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
			@Override
			public void onColorChangeListener(int position, int alphaPosition, int color) {
				colorOne = color;
				onePos = position;
				applyGradient(color, colorTwo, colorThree);
			}
		});

		seekTwo.setMaxPosition(100);
		seekTwo.setColorBarPosition(twoPos);
		seekTwo.setAlphaBarPosition(10);
		seekTwo.setShowAlphaBar(true);
		seekTwo.setBarHeight(5f);
		seekTwo.setThumbHeight(30f);
		seekTwo.setBarMargin(10f);
		seekTwo.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
			@Override
			public void onColorChangeListener(int position, int alphaPosition, int color) {
				colorTwo = color;
				twoPos = position;
				applyGradient(colorOne, color, colorThree);
			}
		});

		seekThree.setMaxPosition(100);
		seekThree.setColorBarPosition(threePos);
		seekThree.setAlphaBarPosition(10);
		seekThree.setShowAlphaBar(true);
		seekThree.setBarHeight(5f);
		seekThree.setThumbHeight(30f);
		seekThree.setBarMargin(10f);
		seekThree.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
			@Override
			public void onColorChangeListener(int position, int alphaPosition, int color) {
				colorThree = color;
				threePos = position;
				applyGradient(colorOne, colorTwo, color);
			}
		});
	}

	public void saveAndBroadcast() {
		broadcastIntent = new Intent("styling_navbar");
		editor.putString("which", "Theme");
		editor.putString("theme_sub", themeSub);
		editor.putBoolean("linear_grad", linearGrad);
		// commit() writes synchronously, so the new theme is stored before the broadcast goes out.
		editor.commit();
		getContext().sendBroadcast(broadcastIntent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = view.getContext();
		gradient = new GradientDrawable();
		bindViews(view);
		loadPrefs(view);
		// Until this runs 10 ms later, the bars have no listeners and do not show their saved
		// positions.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setupSeekBars();
			}
		}, 10);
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
		rootView = inflater.inflate(R.layout.fragment_gradient_theme, container, false);
		return rootView;
	}

}
