/*
 * Builds a settings screen whose controls read and write one private preferences file.
 * onViewCreated opens that file and creates the shared editor, then setupViews restores each seek
 * bar and switch from stored values before attaching its listener, and sets up two action
 * spinners. Each seek bar or switch change writes its own keys, sets settingSub to a tag naming
 * the setting, and calls sendSettingsBroadcast, which saves that tag and every cached toggle flag
 * and then sends a styling_navbar broadcast. The context, preferences and editor fields are null
 * until onViewCreated has run, and every listener relies on them. Picking position 2 on either
 * spinner is saved only after a permission dialog succeeds.
 */
package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import bridge.NavBarBridge;
import app.permission.PermissionDialog;

public class SettingsFragment extends Fragment implements SeekBar.OnSeekBarChangeListener
{
  Context context;
  /**
   * One editor shared by the listeners and sendSettingsBroadcast; edits queued through it by any
   * of them are written by whichever apply or commit comes next.
   */
  SharedPreferences.Editor editor;
  SharedPreferences preferences;
  Intent intent;
  /**
   * Tag for the setting that changed last; sendSettingsBroadcast stores it under setting_sub, so
   * it has to be set before each call.
   */
  public String settingSub = "";
  SeekBar sizeSeek;
  private SeekBar opacitySeek;
  Spinner actionSpinner;
  Spinner doubleClickSpinner;
  SwitchCompat vibrate_toggle;
  SwitchCompat portrait_toggle;
  SwitchCompat landscape_toggle;
  SwitchCompat notification_toggle;
  String[] permissions;
  /**
   * Full display width in pixels, read once in the constructor; it sets both the height bar's
   * maximum and its cutoff.
   */
  int screenWidth;
  /**
   * Cached flags that sendSettingsBroadcast writes back on every call; vertical and swipe are only
   * loaded from preferences and no control here changes them.
   */
  private boolean verticalChecked, vibrateChecked;
  private boolean portraitChecked;
  private boolean landscapeChecked;
  private boolean notificationChecked;
  private boolean swipeChecked;


  public SettingsFragment()
  {
    // Uses the system resources rather than the fragment's, so it works in the constructor before
    // the fragment has a context.
    screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    verticalChecked = false;
    vibrateChecked = false;
    portraitChecked = false;
    landscapeChecked = false;
    notificationChecked = false;
    swipeChecked = false;
    // The two permissions asked for when position 2 is picked on either spinner.
    permissions = new String[2];
    permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    permissions[1] = Manifest.permission.CAMERA;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // With a null root, the container's layout params are not applied to the inflated root view.
    return LayoutInflater.from(getContext())
        .inflate(backcontrol.backbutton.henilshahapps.R.layout.app_setting_screen, null);
  }

  private void setupViews(View view)
  {
    opacitySeek = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.opacityseek);
    // The bar spans 0..205 and opacity_progress is stored as progress+50, so the stored opacity
    // runs from 50 to 255; for example, progress 100 saves 150, and the default 205 saves 255.
    opacitySeek.setMax(205);
    opacitySeek.setProgress(preferences.getInt("init_progress_opacity_seek",205));
    opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // These two writes each use a new editor with its own apply, separate from the shared
        // editor field.
        preferences.edit().putInt("init_progress_opacity_seek", progress).apply();
        preferences.edit().putInt("opacity_progress", progress+50).apply();
        settingSub = "HideOption_opacity";
        sendSettingsBroadcast();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    SeekBar heightSeek = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.heightseek);
    // The range is the full screen width, but onProgressChanged ignores values at or above two
    // thirds of it.
    heightSeek.setMax(screenWidth);
    // Progress is restored before the listener is set, so restoring it causes no write or
    // broadcast.
    heightSeek.setProgress(preferences.getInt("init_progress", 0));
    heightSeek.setOnSeekBarChangeListener(this);
    sizeSeek = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.backbtn_size);
    actionSpinner = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.backactionindicator);
    doubleClickSpinner = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.homeactionindicatordoubleclick);
    vibrate_toggle = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.vibratetoggle);
    portrait_toggle = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.portraittoggle);
    landscape_toggle = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.landscapetoggle);
    notification_toggle = view.findViewById(backcontrol.backbutton.henilshahapps.R.id.notificationtoggle);
    // Needs context and preferences, which onViewCreated sets before calling setupViews.
    setupSpinners();
    // The flags and switches are restored before any check listener exists, so setting them here
    // fires no callback and no broadcast.
    vibrateChecked = preferences.getBoolean("isCheckedVibrate", false);
    swipeChecked = preferences.getBoolean("isCheckedSwipe", false);
    landscapeChecked = preferences.getBoolean("isCheckedLandscape", false);
    portraitChecked = preferences.getBoolean("isCheckedPortrait", false);
    notificationChecked = preferences.getBoolean("isCheckedNotification", false);
    verticalChecked = preferences.getBoolean("isCheckedVertical", false);
    vibrate_toggle.setChecked(preferences.getBoolean("isCheckedVibrate", false));
    portrait_toggle.setChecked(portraitChecked);
    landscape_toggle.setChecked(landscapeChecked);
    notification_toggle.setChecked(notificationChecked);
    // The bar spans 0..100 and size_progress is stored as progress+100, so it runs from 100 to
    // 200; for example, progress 30 saves 130.
    sizeSeek.setMax(100);
    sizeSeek.setProgress(preferences.getInt("init_size_progress",0));
    sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settingSub = "Appearance_back_btn_size";
        editor.putInt("init_size_progress", progress);
        editor.putInt("size_progress", progress+100);
        editor.apply();
        sendSettingsBroadcast();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    vibrate_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged ( CompoundButton compoundButton,boolean isChecked){
        // The toggle listeners only update the cached flag; sendSettingsBroadcast is what saves it
        // under its isChecked key.
        vibrateChecked = isChecked;
        settingSub = "Option_vibration";
        sendSettingsBroadcast();
      }
    });
    portrait_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged ( CompoundButton compoundButton,boolean isChecked){
        portraitChecked = isChecked;
        settingSub = "Option_portrait";
        sendSettingsBroadcast();
      }
    });
    landscape_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged ( CompoundButton compoundButton,boolean isChecked){
        landscapeChecked = isChecked;
        settingSub = "Option_landscape";
        sendSettingsBroadcast();
      }
    });
    notification_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged ( CompoundButton compoundButton,boolean isChecked){
        // Either way, the new state goes to NavBarBridge; turning it off also resets a true hide
        // flag to false through a separate editor.
        if (isChecked) {
          notificationChecked = true;
          NavBarBridge.setNotificationShown(getContext(), notificationChecked);
        } else {
          notificationChecked = false;
          NavBarBridge.setNotificationShown(getContext(), notificationChecked);
          if (preferences.getBoolean("hide", false)){
            preferences.edit()
                    .putBoolean("hide", false)
                    .apply();
          }
        }
        // The same key is written again by sendSettingsBroadcast from the same flag.
        editor.putBoolean("isCheckedNotification", notificationChecked);
        editor.apply();
        settingSub = "Option_notification";
        sendSettingsBroadcast();
      }
    });
  }


  private void setupSpinners(){
    // Both spinners list the same action array, but each gets its own adapter.
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
        backcontrol.backbutton.henilshahapps.R.array.action_array, backcontrol.backbutton.henilshahapps.R.layout.btnanywhere_spinner_text);
    adapter.setDropDownViewResource(backcontrol.backbutton.henilshahapps.R.layout.spinner_dropdown_item);
    actionSpinner.setAdapter(adapter);
    // Restores the last saved choice, defaulting to position 0.
    actionSpinner.setSelection(preferences.getInt("back_pos",0));
    // Posted so it runs after layout, when getWidth returns the measured width; the drop-down is
    // then sized to the spinner and shifted 25 pixels left.
    actionSpinner.post(new Runnable() {
      @Override
      public void run() {
      actionSpinner.setDropDownWidth(actionSpinner.getWidth());
      actionSpinner.setDropDownHorizontalOffset(-25);
      }
    });
    actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // The camera action needs the permissions granted first
        if (position == 2) {
          // position is final so the callbacks can capture it; the choice is saved only in
          // onSuccess, while onDenied moves the spinner back to the stored back_pos so the shown
          // and saved choices match.
          PermissionDialog dialog = new PermissionDialog().withPermissions(permissions, "App Need You to Grant All the Permission.", new PermissionDialog.PermissionCallback() {
            @Override
            public void onDenied() {
              actionSpinner.setSelection(preferences.getInt("back_pos",0));
            }

            @Override
            public void onSuccess() {
              editor.putInt("back_pos",position);
              editor.apply();
            }
          });
          // Needs the fragment to be attached, because getActivity is dereferenced here.
          dialog.show(getActivity().getFragmentManager(), "dialog_fragment");
        } else {
          // Other positions are saved at once; spinner changes never call sendSettingsBroadcast.
          editor.putInt("back_pos",position);
          editor.apply();
        }
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent) { }
    });

    // The double-click spinner repeats the same pattern, keyed by double_click.
    adapter = ArrayAdapter.createFromResource(context,
        backcontrol.backbutton.henilshahapps.R.array.action_array, backcontrol.backbutton.henilshahapps.R.layout.btnanywhere_spinner_text);
    adapter.setDropDownViewResource(backcontrol.backbutton.henilshahapps.R.layout.spinner_dropdown_item);
    doubleClickSpinner.setAdapter(adapter);
    doubleClickSpinner.setSelection(preferences.getInt("double_click",0));
    doubleClickSpinner.post(new Runnable() {
      @Override
      public void run() {
        doubleClickSpinner.setDropDownWidth(doubleClickSpinner.getWidth());
        doubleClickSpinner.setDropDownHorizontalOffset(-25);
      }
    });
    doubleClickSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        if (position == 2) {
          PermissionDialog dialog = new PermissionDialog().withPermissions(permissions, "App Need You to Grant All the Permission.", new PermissionDialog.PermissionCallback() {
            @Override
            public void onDenied() {
              doubleClickSpinner.setSelection(preferences.getInt("double_click",0));
            }

            @Override
            public void onSuccess() {
              editor.putInt("double_click",position);
              editor.apply();
            }
          });
          dialog.show(getActivity().getFragmentManager(), "dialog_fragment");
        } else {
          editor.putInt("double_click",position);
          editor.apply();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) { }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This order matters: setupViews and every listener use context, preferences and editor, which
    // are null until these lines run.
    context = view.getContext();
    // Runs before setupViews, whose notification switch calls NavBarBridge.
    NavBarBridge.initialize(context);
    preferences = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    editor = preferences.edit();
    setupViews(view);
  }

  /**
   * Writes which=Setting, the current settingSub and all six cached flags through the shared
   * editor, so any edits queued there without apply are written too. commit returns once the write
   * finishes, so the values are saved before the broadcast goes out. The intent carries only its
   * action; the data itself travels through the preferences file.
   */
  public void sendSettingsBroadcast ()
  {
    intent = new Intent("styling_navbar");
    editor.putString("which","Setting");
    editor.putString("setting_sub",settingSub);
    editor.putBoolean("isCheckedVibrate", vibrateChecked);
    editor.putBoolean("isCheckedSwipe", swipeChecked);
    editor.putBoolean("isCheckedLandscape", landscapeChecked);
    editor.putBoolean("isCheckedPortrait", portraitChecked);
    editor.putBoolean("isCheckedNotification", notificationChecked);
    editor.putBoolean("isCheckedVertical", verticalChecked);
    editor.commit();
    context.sendBroadcast(intent);
}

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // With a 1080-pixel screen, only progress below 720 is stored, and height_progress becomes 360
    // + progress, so it ranges from 360 to 1079.
    if (progress<screenWidth/1.5) {
      editor.putInt("init_progress",progress);
      editor.putInt("height_progress",screenWidth/3+progress);
      editor.apply();
      settingSub = "Appearance_height";
      // new Handler() binds to the calling thread's looper, here the UI thread; each qualifying
      // move schedules its own broadcast 100 ms later, so a drag queues several of them.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          sendSettingsBroadcast();
        }
      }, 100);
    }
  }

  @Override
  public void onStartTrackingTouch (SeekBar seekBar){

  }

  @Override
  public void onStopTrackingTouch (SeekBar seekBar){

  }
}
