/*
 * Lets the user style the floating bar with a background colour, an icon colour, a bundled or
 * custom background image, or a gradient. Each choice is written to the shared preferences file,
 * together with a "which" value and a sub-key naming what changed. A bare "styling_navbar"
 * broadcast then tells listeners to reread those preferences. The three section checkboxes and
 * their expandable panels follow the shared NavBarBridge.selectionState value: -1 for none, 0 for
 * colour, 1 for image and 2 for gradient. onCreate must set context and prefs and create the
 * colour lists before the restore and setup steps read them.
 */
package backcontrol.backbutton.henilshahapps.ButtonUI;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BackgroundColorAdapter;
import app.adapters.ColorAdapter;
import app.adapters.ColorAdapter2;
import base.BaseActivity;
import bridge.NavBarBridge;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import listeners.ColorClickListener;
import listeners.IconSelectListener;
import backcontrol.backbutton.henilshahapps.R;

import java.io.IOException;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class BackThemeScreen extends BaseActivity {

    public Context context;
    public SharedPreferences prefs;

    private RecyclerView bgColorRecycler, iconColorRecycler;
    private RecyclerView imageRecycler;

    private ArrayList<ColorAdapter.ColorItem> bgColorList;
    private ArrayList<ColorAdapter.ColorItem> iconColorList;

    private ColorAdapter2 imageAdapter;

    public ColorAdapter bgColorAdapter;
    public BackgroundColorAdapter iconColorAdapter;

    private CheckBox colorCheckbox, imageCheckbox, gradientCheckbox;
    public ExpandableLayout colorLayout, imageLayout, gradientLayout;

    /**
     * Sub-key sent with a "Theme" broadcast. The image and gradient actions set it.
     */
    public String themeSub;
    /**
     * Start colour for the picker when nothing is stored under its key. It also holds the last
     * colour confirmed in the picker.
     */
    public int selectedColor = Color.BLACK;
    private String[] imageFiles;
    private AssetManager assets;
    /**
     * Sub-key sent with a "Setting" broadcast. It stays empty until a colour action sets it.
     */
    public String settingSub = "";

    /**
     * The order here is the order of the horizontal list. Each value string is what gets stored
     * under NavBarBridge.bgColorKey when that entry is picked.
     */
    private void addBgColors() {
        bgColorList.add(new ColorAdapter.ColorItem("color1", R.color.bg_color1));
        bgColorList.add(new ColorAdapter.ColorItem("color20", R.color.blue_gray));
        bgColorList.add(new ColorAdapter.ColorItem("color2", R.color.bg_color2));
        bgColorList.add(new ColorAdapter.ColorItem("color3", R.color.bg_color3));
        bgColorList.add(new ColorAdapter.ColorItem("color4", R.color.bg_color4));
        bgColorList.add(new ColorAdapter.ColorItem("color5", R.color.bg_color5));
        bgColorList.add(new ColorAdapter.ColorItem("color6", R.color.bg_color6));
        bgColorList.add(new ColorAdapter.ColorItem("color7", R.color.bg_color7));
        bgColorList.add(new ColorAdapter.ColorItem("color8", R.color.bg_color8));
        bgColorList.add(new ColorAdapter.ColorItem("color9", R.color.bg_color9));
        bgColorList.add(new ColorAdapter.ColorItem("color10", R.color.bg_color10));
        bgColorList.add(new ColorAdapter.ColorItem("color11", R.color.bg_color11));
        bgColorList.add(new ColorAdapter.ColorItem("color12", R.color.bg_color12));
        bgColorList.add(new ColorAdapter.ColorItem("color13", R.color.bg_color13));
        bgColorList.add(new ColorAdapter.ColorItem("color14", R.color.bg_color14));
        bgColorList.add(new ColorAdapter.ColorItem("color15", R.color.bg_color15));
        bgColorList.add(new ColorAdapter.ColorItem("color16", R.color.bg_color16));
        bgColorList.add(new ColorAdapter.ColorItem("color17", R.color.yellow));
        bgColorList.add(new ColorAdapter.ColorItem("color18", R.color.light_saffron));
        bgColorList.add(new ColorAdapter.ColorItem("color19", R.color.card_back));
        bgColorList.add(new ColorAdapter.ColorItem("color21", R.color.colorBlack));
    }

    /**
     * Uses the same named values as the background list, in a different order, with the picker
     * entry last. The value string, not the colour resource, is what gets stored under
     * NavBarBridge.iconColorKey.
     */
    private void addIconColors() {
        iconColorList.add(new ColorAdapter.ColorItem("color1", R.color.bg_color16));
        iconColorList.add(new ColorAdapter.ColorItem("color2", R.color.bg_color15));
        iconColorList.add(new ColorAdapter.ColorItem("color3", R.color.bg_color14));
        iconColorList.add(new ColorAdapter.ColorItem("color4", R.color.bg_color13));
        iconColorList.add(new ColorAdapter.ColorItem("color5", R.color.bg_color12));
        iconColorList.add(new ColorAdapter.ColorItem("color6", R.color.bg_color11));
        iconColorList.add(new ColorAdapter.ColorItem("color7", R.color.bg_color10));
        iconColorList.add(new ColorAdapter.ColorItem("color20", R.color.blue_gray));
        iconColorList.add(new ColorAdapter.ColorItem("color21", R.color.colorBlack));
        iconColorList.add(new ColorAdapter.ColorItem("color8", R.color.bg_color9));
        iconColorList.add(new ColorAdapter.ColorItem("color9", R.color.bg_color8));
        iconColorList.add(new ColorAdapter.ColorItem("color10", R.color.bg_color7));
        iconColorList.add(new ColorAdapter.ColorItem("color11", R.color.bg_color6));
        iconColorList.add(new ColorAdapter.ColorItem("color12", R.color.bg_color5));
        iconColorList.add(new ColorAdapter.ColorItem("color13", R.color.bg_color4));
        iconColorList.add(new ColorAdapter.ColorItem("color14", R.color.bg_color3));
        iconColorList.add(new ColorAdapter.ColorItem("color15", R.color.bg_color2));
        iconColorList.add(new ColorAdapter.ColorItem("color16", R.color.bg_color1));
        iconColorList.add(new ColorAdapter.ColorItem("color17", R.color.yellow));
        iconColorList.add(new ColorAdapter.ColorItem("color18", R.color.light_saffron));
        iconColorList.add(new ColorAdapter.ColorItem("color19", R.color.card_back));
        // Opens the colour picker.
        iconColorList.add(new ColorAdapter.ColorItem("colorpick", R.color.clickActivity));
    }

    /**
     * Both lists scroll horizontally. A background tap stores the colour and its name and sends a
     * Setting broadcast. An icon tap either opens the colour dialog or stores the colour and its
     * name and broadcasts.
     */
    private void setupColorRecyclers() {
        bgColorRecycler = findViewById(R.id.recycler_bg_color);
        addBgColors();
        bgColorAdapter = new ColorAdapter(this, bgColorList, new ColorClickListener() {
            @Override
            public void onColorClicked(ColorAdapter.ColorItem item, int position) {
                if (item.getValue().equals("colorpick")) return;

                // The resource colour goes through a hex string and back. For an opaque colour
                // such as 0xFF2196F3, toHexString gives "ff2196f3", which parseColor reads back as
                // the same int.
                prefs.edit()
                        .putInt("colornavbar2131361919",
                        Color.parseColor("#" + Integer.toHexString(getResources().getColor(item.getColorRes()))))
                        .apply();
                settingSub = "Appearance_navbar_color";

                // Choosing a plain colour switches off the image and gradient modes in storage, so
                // listeners reading these flags fall back to the colour.
                prefs.edit().putBoolean("isCheckedImage", false).apply();
                prefs.edit().putBoolean("isCheckedGradient", false).apply();
                prefs.edit().putString(NavBarBridge.bgColorKey, item.getValue()).apply();

                // Redraws every row after the stored value changes.
                bgColorAdapter.notifyDataSetChanged();
                broadcastSettingChange();
            }
        });
        bgColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bgColorRecycler.setAdapter(bgColorAdapter);

        addIconColors();
        iconColorRecycler = findViewById(R.id.recycler_icon_color);
        iconColorAdapter = new BackgroundColorAdapter(this, iconColorList, new ColorClickListener() {
            @Override
            public void onColorClicked(ColorAdapter.ColorItem item, int position) {
                // The picker entry stores nothing by itself. The dialog writes under "colornavbar"
                // plus the button id and broadcasts only when OK is pressed.
                if (item.getValue().equals("colorpick")) {
                    settingSub = "Appearance_icon_color";
                    showColorPicker(R.id.colorpicker_btn);
                } else {
                    prefs.edit().putString(NavBarBridge.iconColorKey, item.getValue()).apply();
                    prefs.edit()
                            .putInt("colornavbar2131361918",
                            Color.parseColor("#" + Integer.toHexString(getResources().getColor(item.getColorRes()))))
                            .apply();
                    settingSub = "Appearance_icon_color";

                    iconColorAdapter.notifyDataSetChanged();
                    broadcastSettingChange();
                }
            }
        });
        iconColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        iconColorRecycler.setAdapter(iconColorAdapter);
    }

    /**
     * Must run after setContentView. The list is filled and its adapter attached in loadImages.
     */
    private void setupImageRecycler() {
        imageRecycler = findViewById(R.id.recycler_image_bg);
        loadImages();
    }

    private void findColorViews() {
        colorLayout = findViewById(R.id.expandable_view_color);
        imageLayout = findViewById(R.id.expandable_view_image);
        gradientLayout = findViewById(R.id.expandable_view_gradient);

        colorCheckbox = findViewById(R.id.color_checkbox);
        imageCheckbox = findViewById(R.id.image_checkbox);
        gradientCheckbox = findViewById(R.id.gradient_checkbox);
    }

    /**
     * Lists the bundled images in the back_button_image asset folder and shows the first nine at
     * positions 0 to 8. One extra entry with an empty name follows at position 9 and opens the
     * custom image screen. If listing the assets throws, the trace is printed and the adapter is
     * built from whatever entries were added.
     */
    private void loadImages() {
        assets = getAssets();
        ArrayList<ColorAdapter2.ColorItem> iconList = new ArrayList<>();
        try {
            imageFiles = assets.list("back_button_image");

            for (int i = 0; i < 9; ++i) {
                iconList.add(new ColorAdapter2.ColorItem(imageFiles[i], "item"));
            }

            iconList.add(new ColorAdapter2.ColorItem("", "clickActivity"));

        } catch (IOException e) {
            e.printStackTrace();
        }

        imageAdapter = new ColorAdapter2(this, iconList, new IconSelectListener() {
            @Override
            public void onIconSelected(int position) {

                // the last entry opens the custom image screen
                if (position == 9) {
                    startActivity(new Intent(context, Image_Background_Screen.class));
                } else {
                    // A bundled pick is stored by its index, and any custom image URI left from
                    // before is blanked.
                    prefs.edit().putInt("image_pos", position).apply();
                    prefs.edit().putString("image_uri", "").apply();
                    themeSub = "Bg_Image";
                    broadcastThemeChange();
                }
            }
        });

        imageRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageRecycler.setAdapter(imageAdapter);
    }

    /**
     * Checking a box publishes its section number, while unchecking publishes nothing. The stored
     * flags and broadcast still run on every change, including changes made by setSectionStates.
     */
    private void setListeners() {
        colorCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) NavBarBridge.selectionState.setValue(0);
            // The colour box clears both other flags whether it was checked or unchecked, then
            // sends a Setting broadcast with the navbar colour sub-key.
            settingSub = "Appearance_navbar_color";
            prefs.edit().putBoolean("isCheckedImage", false).apply();
            prefs.edit().putBoolean("isCheckedGradient", false).apply();
            broadcastSettingChange();
        });

        imageCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) NavBarBridge.selectionState.setValue(1);
            // The image and gradient boxes store their own flag as the new checked state and send
            // a Theme broadcast.
            prefs.edit().putBoolean("isCheckedImage", isChecked).apply();
            themeSub = "Bg_Image";
            broadcastThemeChange();
        });

        gradientCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) NavBarBridge.selectionState.setValue(2);
            prefs.edit().putBoolean("isCheckedGradient", isChecked).apply();
            themeSub = "Bg_Gradient";
            broadcastThemeChange();
        });

        // The observer is bound to this activity's lifecycle, so a value set during onCreate is
        // delivered once the activity starts. Each known value checks one box (or none for -1),
        // disables the checked one, and expands only the panel for that section.
        NavBarBridge.selectionState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (value == -1) {
                    setSectionStates(false, false, false);
                    colorLayout.collapse();
                    imageLayout.collapse();
                } else if (value == 0) {
                    setSectionStates(true, false, false);
                    colorLayout.expand();
                    imageLayout.collapse();
                } else if (value == 1) {
                    setSectionStates(false, true, false);
                    colorLayout.collapse();
                    imageLayout.expand();
                } else if (value == 2) {
                    setSectionStates(false, false, true);
                    colorLayout.collapse();
                    imageLayout.collapse();
                    gradientLayout.expand();
                    // Value 2 leaves here so the gradient panel stays expanded.
                    return;
                } else {
                    // Unknown values, such as -2, leave the checkboxes and panels as they are.
                    return;
                }
                // Reached only for -1, 0 and 1.
                gradientLayout.collapse();
            }
        });
    }

    /**
     * Views must be found and listeners attached before a value is published, so that the observer
     * exists and the checkboxes are not null when it runs. When both flags are stored, image wins
     * over gradient.
     */
    private void restoreSelection() {
        findColorViews();
        setListeners();

        if (prefs.getBoolean("isCheckedImage", false)) {
            NavBarBridge.selectionState.setValue(1);
        } else if (prefs.getBoolean("isCheckedGradient", false)) {
            NavBarBridge.selectionState.setValue(2);
        } else {
            // With no stored indicator, the default -2 differs from -1, which gives -1 and no open
            // section. Only a stored -1 gives 0 and opens the colour section.
            NavBarBridge.selectionState.setValue(prefs.getInt("icon_background_indicator", -2) != -1 ? -1 : 0);
        }
    }

    /**
     * colorId only forms the preference key. The dialog starts from the colour stored under
     * "colornavbar" plus that id, or from selectedColor if none is stored. OK stores the chosen
     * colour back under the same key and sends a Setting broadcast. Cancel and live selection
     * changes store nothing.
     */
    public void showColorPicker(int colorId) {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(prefs.getInt("colornavbar" + colorId, selectedColor))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedFlower) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                        selectedColor = color;
                        prefs.edit().putInt("colornavbar" + colorId, selectedColor).apply();
                        broadcastSettingChange();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build().show();
    }

    /**
     * The broadcast carries no extras, so receivers learn what changed from "which" and
     * "setting_sub" in the preferences. apply() updates the in-memory preferences at once, so
     * readers in this process see the new values before the broadcast goes out.
     */
    public void broadcastSettingChange() {
        Intent bgChange = new Intent("styling_navbar");

        prefs.edit().putString("which", "Setting").apply();
        prefs.edit().putString("setting_sub", settingSub).apply();

        context.sendBroadcast(bgChange);
    }

    /**
     * Same as broadcastSettingChange, but marks a Theme change and writes theme_sub instead of
     * setting_sub.
     */
    public void broadcastThemeChange() {
        Intent bgChange = new Intent("styling_navbar");

        prefs.edit().putString("which", "Theme").apply();
        prefs.edit().putString("theme_sub", themeSub).apply();

        sendBroadcast(bgChange);
    }

    /**
     * The checked box is also disabled, so a section can only be left by choosing another.
     * setChecked fires a box's change listener whenever its state actually changes, and that
     * listener writes the preferences and broadcasts again.
     */
    public void setSectionStates(boolean colorChecked, boolean imageChecked, boolean gradientChecked) {
        colorCheckbox.setChecked(colorChecked);
        imageCheckbox.setChecked(imageChecked);
        gradientCheckbox.setChecked(gradientChecked);

        colorCheckbox.setEnabled(!colorChecked);
        imageCheckbox.setEnabled(!imageChecked);
        gradientCheckbox.setEnabled(!gradientChecked);
    }

    /**
     * Order matters here. context and the two lists must exist before the setup steps use them,
     * and prefs must be open before restoreSelection reads the stored flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_theme_setting);

        context = BackThemeScreen.this;
        bgColorList = new ArrayList<>();
        iconColorList = new ArrayList<>();

        prefs = getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);

        restoreSelection();

        setupColorRecyclers();

        setupImageRecycler();

    }
}
