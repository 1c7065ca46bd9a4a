/*
 * Runs an accessibility service that shows a draggable round button in an overlay window and turns
 * presses on it into global actions such as back. onServiceConnected must run first: it sets up
 * the window manager, the shared preferences and the "styling_navbar" receiver, and when
 * "isCheckedMain" is on it calls showOverlay and then showTouchBlocker. On each broadcast the
 * receiver reads "which" and a sub-key from the preferences, not from the intent, and then
 * restyles, resizes, rebuilds or removes the windows. onTouch drags the window and sorts each
 * press into a tap, double tap or long press. After a drag in portrait it may start a
 * LeftSlideTask or RightSlideTask thread, which moves the button through the shared handler, dragX
 * and layout params.
 */
package backcontrol.backbutton.henilshahapps.ButtonCommon;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import backcontrol.backbutton.henilshahapps.ButtonUI.Permission_Camera;
import backcontrol.backbutton.henilshahapps.R;

import java.io.IOException;

import helper.NotificationHelper;

public class Floating_Services extends AccessibilityService implements View.OnTouchListener {


    /**
     * Radial gradient built from the three stored colors; it is set as the image of iconBackground
     * when gradients are on.
     */
    public GradientDrawable backgroundGradient;
    /**
     * Quick taps counted since the last batch; the delayed runnable posted in onTouch reads it and
     * resets it to 0.
     */
    public int tapCount = 0;
    /**
     * Display width in pixels, captured by showOverlay; onTouch halves it to choose the slide
     * side, and RightSlideTask uses it to bound its slide.
     */
    public int screenWidth;
    WindowManager windowManager;
    /**
     * Editor made once in onServiceConnected and reused by the receiver; its commit calls write
     * synchronously.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Release time in units of 100 ms (milliseconds divided by 100, truncated to int), set in
     * onTouch.
     */
    int lastReleaseTime = 0;
    /**
     * MATCH_PARENT layout of containerLayout; RightSlideTask subtracts its width, and MATCH_PARENT
     * is the constant -1.
     */
    LinearLayout.LayoutParams buttonParams;
    /**
     * Replaced in onServiceConnected by the bg_color5 resource; it is the tint used when no icon
     * color is stored.
     */
    int defaultIconColor = Color.BLACK;
    /**
     * Gradient settings are re-read from prefs each time a gradient is built; defaultNavbarColor
     * comes from bg_color1 and is the fallback fill of the round background.
     */
    int shapeType, colorOne, colorTwo, colorThree, defaultNavbarColor;
    /**
     * gradientColor is not reassigned anywhere in this class, so its 0 (fully transparent ARGB)
     * clears the round fill behind a gradient.
     */
    int lastDownTime = 0, gradientColor = 0;
    SharedPreferences prefs;
    /**
     * Views rebuilt by each showOverlay: overlayLayout holds iconBackground and containerLayout,
     * containerLayout holds backButtonLayout, and backButtonLayout holds iconView and carries the
     * touch and long-click listeners.
     */
    LinearLayout containerLayout, backButtonLayout;
    /**
     * Current x of a slide; the slide task threads write it and the step runnables read it on the
     * handler's thread.
     */
    int dragX;
    ImageView iconView, iconBackground;
    FrameLayout overlayLayout;
    CardView cardView;
    /**
     * Created in showOverlay on the calling thread's looper; the slide tasks post their window
     * updates to it instead of touching the window from their own threads.
     */
    Handler handler;
    Vibrator vibrator;
    /**
     * Guards the one-time setServiceInfo call in onServiceConnected; onInterrupt clears it.
     */
    private boolean serviceConnected = false;
    /**
     * Each broadcast is handled in two independent blocks. The first applies only while
     * "isCheckedMain" is true, because it edits views that showOverlay built. The second shows or
     * removes the windows when "which" is "Main".
     */
    private BroadcastReceiver styleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (prefs.getBoolean("isCheckedMain", false)) {
                // Each empty-or-different test reduces to "not equal", so only "which" equal to
                // "Setting" reaches the settings branch further down.
                if (prefs.getString("which", "").equals("") || !prefs.getString("which", "").equals("Setting")) {
                    // Only "Theme" reaches the theme branch in the else; any other value leaves
                    // the button untouched.
                    if (prefs.getString("which", "").equals("") || !prefs.getString("which", "").equals("Theme")) {

                    } else {
                        // theme_sub selects the change: "Bg_Image" takes the last else,
                        // "Bg_Gradient" the middle else, "Bg_Icon" sets the back icon, and
                        // "Bg_Icon_background" sets a drawable background.
                        if (prefs.getString("theme_sub", "").equals("") || !prefs.getString("theme_sub", "").equals("Bg_Image")) {
                            if (prefs.getString("theme_sub", "").equals("") || !prefs.getString("theme_sub", "").equals("Bg_Gradient")) {
                                if (prefs.getString("theme_sub", "").equals("") || !prefs.getString("theme_sub", "").equals("Bg_Icon")) {
                                    if (!prefs.getString("theme_sub", "").equals("") && prefs.getString("theme_sub", "").equals("Bg_Icon_background")) {
                                        // Drawable background: the round fill turns transparent,
                                        // so only the stored image (default bg_1) shows.
                                        GradientDrawable colorBackground = (GradientDrawable) iconBackground.getBackground();
                                        colorBackground.setColor(getResources().getColor(android.R.color.transparent));
                                        iconBackground.setImageResource(prefs.getInt("icon_background", R.drawable.bg_1));

                                    }
                                } else
                                    iconView.setImageResource(prefs.getInt("icon_back", R.drawable.ic_back_1));

                            } else {
                                // Gradient on: the three-color gradient is rebuilt as in
                                // showOverlay, and icon_background_indicator is set to -1 so the
                                // next showOverlay uses the color fill instead of the drawable.
                                if (prefs.getBoolean("isCheckedGradient", false)) {
                                    colorOne = prefs.getInt("colorone", -168541386);
                                    colorTwo = prefs.getInt("colortwo", -173725020);
                                    colorThree = prefs.getInt("colorthree", -179156556);
                                    shapeType = prefs.getInt("shapetype", 0);
                                    backgroundGradient = new GradientDrawable();
                                    // setColors with an array needs API 16; below that the
                                    // gradient gets no colors.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        backgroundGradient.setColors(new int[]{colorOne, colorTwo, colorThree});
                                    }
                                    // shapeType is the stored gradient type, default 0 (linear);
                                    // the 80-pixel radius affects only the radial type.
                                    backgroundGradient.setGradientType(shapeType);
                                    backgroundGradient.setGradientRadius(80);
                                    backgroundGradient.setShape(GradientDrawable.RADIAL_GRADIENT);
                                    prefsEditor.putInt("icon_background_indicator", -1);
                                    // commit writes the indicator synchronously, before the view
                                    // changes.
                                    prefsEditor.commit();
                                    iconBackground.setImageDrawable(backgroundGradient);
                                    GradientDrawable colorBackground = (GradientDrawable) iconBackground.getBackground();
                                    colorBackground.setColor(gradientColor);
                                    // Returning here skips the "Main" check at the end; on this
                                    // path "which" is "Theme", so that check would not match
                                    // anyway.
                                    return;

                                } else {
                                    // Gradient off: the round fill goes back to the stored color
                                    // and the image is cleared.
                                    GradientDrawable colorBackground = (GradientDrawable) iconBackground.getBackground();
                                    colorBackground.setColor(prefs.getInt("colornavbar2131361919", defaultNavbarColor));
                                    iconBackground.setImageResource(0);

                                }

                            }

                        } else {
                            // Decodes the asset at image_pos from the list that loadImageNames
                            // read; a null list or an out-of-range position falls into the catch,
                            // which takes any Exception here.
                            if (prefs.getBoolean("isCheckedImage", false)) {
                                try {
                                    iconBackground.setImageBitmap(BitmapFactory.decodeStream(assets.open("back_button_image/" + imageNames[prefs.getInt("image_pos", 0)])));
                                    prefsEditor.putInt("icon_background_indicator", -1);
                                    prefsEditor.commit();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else
                                iconBackground.setImageResource(0);
                        }

                    }
                } else {

                    // Each setting_sub value selects one adjustment of the overlay window; the
                    // non-empty tests reduce to plain equality.
                    if (!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("Appearance_height")) {
                        WindowManager.LayoutParams params;
                        // Vertical mode swaps the axes: height_progress sets the window height,
                        // otherwise the width; the width_progress branch below is the mirror case.
                        // Both default to 0.
                        if (prefs.getBoolean("isCheckedVertical", false)) {

                            // getLayoutParams returns the WindowManager.LayoutParams the view was
                            // added with, so they are edited in place and pushed back with
                            // updateViewLayout.
                            params = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();
                            params.height = prefs.getInt("height_progress", 0);

                        } else {

                            params = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();
                            params.width = prefs.getInt("height_progress", 0);

                        }
                        windowManager.updateViewLayout(overlayLayout, params);
                    } else if (!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("Appearance_width")) {
                        WindowManager.LayoutParams params;
                        if (prefs.getBoolean("isCheckedVertical", false)) {

                            params = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();
                            params.width = prefs.getInt("width_progress", 0);
                        } else {

                            params = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();
                            params.height = prefs.getInt("width_progress", 0);

                        }
                        windowManager.updateViewLayout(overlayLayout, params);

                    } else if (!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("Appearance_back_btn_size")) {
                        WindowManager.LayoutParams params;
                        params = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();
                        // size_progress sets both sides, keeping the button square; the default of
                        // 100 matches the 100×100 window that showOverlay creates.
                        params.width = prefs.getInt("size_progress", 100);
                        params.height = prefs.getInt("size_progress", 100);
                        windowManager.updateViewLayout(overlayLayout, params);

                    } else if (!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("Appearance_navbar_color")) {
                        GradientDrawable colorBackground = (GradientDrawable) iconBackground.getBackground();
                        colorBackground.setColor(prefs.getInt("colornavbar2131361919", defaultNavbarColor));
                        // Setting the indicator to -1 makes a later showOverlay keep this color
                        // fill instead of the background drawable.
                        prefsEditor.putInt("icon_background_indicator", -1);
                        prefsEditor.commit();
                        iconBackground.setImageResource(0);
                    } else if (!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("Appearance_icon_color")) {
                        // Tints the back icon with the stored color, falling back to
                        // defaultIconColor.
                        iconView.setColorFilter(prefs.getInt("colornavbar2131361918", defaultIconColor));

                    } else if (prefs.getString("setting_sub", "").equals("") || !prefs.getString("setting_sub", "").equals("Option_vibration")) {

                        if ((!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("Option_swipe")) || (!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("Option_vertical"))) {
                            // Swipe and vertical changes rebuild the button window so showOverlay
                            // applies the new settings; the touch blocker stays.
                            resetOverlay();

                        } else if (!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("HideOption_opacity")) {
                            // Divides by 255, so 128 gives alpha 0.502; the default here is 0,
                            // while showOverlay and onTouch default to 255.
                            overlayLayout.setAlpha(prefs.getInt("opacity_progress", 0) / 255.0f);

                        } else if (!(prefs.getString("setting_sub", "").equals("")) && prefs.getString("setting_sub", "").equals("Option_notification")) {
                            // The hide flag changes visibility only when "noty" equals "noty";
                            // while GONE, the button is also not dragged, because onTouch moves
                            // only a VISIBLE overlay.
                            if (prefs.getString("noty", "").equals("noty")) {

                                if (prefs.getBoolean("hide", false)) {
                                    overlayLayout.setVisibility(View.GONE);
                                } else {
                                    overlayLayout.setVisibility(View.VISIBLE);

                                }
                            }

                        }

                    }
                }
            }
            // Runs on every broadcast, whatever the first block did. Both show methods remove
            // their earlier window first, so repeated "Main" broadcasts do not stack windows.
            if (!prefs.getString("which", "").equals("") && prefs.getString("which", "").equals("Main")) {
                if (prefs.getBoolean("isCheckedMain", false)) {
                    showOverlay();
                    showTouchBlocker();
                } else
                    removeOverlay();


            }


        }
    };
    /**
     * Filled by loadImageNames with the file names under assets/back_button_image; image_pos
     * indexes this array.
     */
    AssetManager assets;
    String[] imageNames;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used for the 15 dp tap threshold.
     */
    private float downX;
    private float downY;
    /**
     * Screen position of containerLayout at ACTION_DOWN; touchOffset is this position minus the
     * finger position, so the button keeps the same grip point while dragged.
     */
    private int startX;
    private int startY;
    /**
     * True once a MOVE has repositioned the window; on release it decides whether the edge slide
     * runs.
     */
    private boolean moved;
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * Cleared when the finger travels more than 15 dp; a release counts as a tap or long press
     * only while this is still set.
     */
    private boolean tapPending;
    /**
     * Milliseconds at ACTION_DOWN; on release, under 200 ms is a tap and under 1500 ms a long
     * press.
     */
    private long downTime;
    /**
     * Set in showOverlay and reused by showTouchBlocker, so showTouchBlocker must run after
     * showOverlay.
     */
    private int windowType;
    private View touchBlocker;
    /**
     * Creates iconView and attaches this service's touch listener and a long-click handler to
     * backButtonLayout, which showOverlay must create before calling this. back_pos picks the
     * long-press action: 0 does nothing, 1 to 12 open an activity or run a global action, and
     * other values do nothing. onTouch fires this handler with performLongClick.
     */
    private void setupBackButton() {
        iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.ic_back_1);
        backButtonLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onLongClick(View view) {
                if (prefs.getInt("back_pos", 0) == 0) {
                    return true;
                }
                if (prefs.getInt("back_pos", 0) == 1) {
                    Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                    // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(settingIntent);
                } else if (prefs.getInt("back_pos", 0) == 2) {
                    openCameraPermission();
                } else if (prefs.getInt("back_pos", 0) == 3) {
                    Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                    searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(searchIntent);
                } else if (prefs.getInt("back_pos", 0) == 4) {
                    Intent powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    powerUsageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(powerUsageIntent);
                } else if (prefs.getInt("back_pos", 0) == 5) {
                    performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
                } else if (prefs.getInt("back_pos", 0) == 6) {
                    performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                } else if (prefs.getInt("back_pos", 0) == 7) {
                    Intent voiceIntent = new Intent(Intent.ACTION_VOICE_COMMAND);
                    voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // Only this launch is wrapped in try; with no handler for the voice command, a
                    // toast is shown.
                    try {
                        startActivity(voiceIntent);
                    } catch (Exception e) {

                        Toast.makeText(Floating_Services.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                    }
                } else if (prefs.getInt("back_pos", 0) == 8) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(phoneIntent);
                } else if (prefs.getInt("back_pos", 0) == 9) {

                    Intent clockIntent = new Intent(Intent.ACTION_QUICK_CLOCK);
                    clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(clockIntent);
                } else if (prefs.getInt("back_pos", 0) == 10) {
                    performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);

                } else if (prefs.getInt("back_pos", 0) == 11) {
                    performGlobalAction(GLOBAL_ACTION_HOME);

                } else if (prefs.getInt("back_pos", 0) == 12) {
                    performGlobalAction(GLOBAL_ACTION_RECENTS);

                }
                // Returning true marks the long click as handled for every back_pos value.
                return true;
            }
        });
        backButtonLayout.setOnTouchListener(this);

    }


    /**
     * Euclidean distance between two screen points, converted to dp. For example, dx 18 and dy 24
     * give 30 px, which is 15 dp at density 2.0; onTouch needs more than 15, so that move still
     * counts as a tap.
     */
    private float distanceInDp(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return toDp(distanceInPx);
    }

    /**
     * Divides by the display density, so 45 px at density 3.0 is 15 dp.
     */
    private float toDp(float px) {
        return px / getResources().getDisplayMetrics().density;
    }

    /**
     * Lists the asset folder into imageNames; on IOException the array keeps its previous value,
     * which is null on the first call.
     */
    private void loadImageNames() {
        assets = getAssets();
        try {
            imageNames = assets.list("back_button_image");
            for (int i = 0; i < imageNames.length; i++) {
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each window only while it is attached (has a window token), so it can be called when
     * nothing is shown; the view fields keep their objects.
     */
    public void removeOverlay() {
        if (overlayLayout != null) {
            if (overlayLayout.getWindowToken() != null) {
                windowManager.removeView(overlayLayout);
            }
        }
        if (touchBlocker != null && touchBlocker.getWindowToken() != null) {
            windowManager.removeView(touchBlocker);
        }

    }

    /**
     * Rebuilds the button from scratch. It removes any attached overlay, creates fresh views, adds
     * a 100×100 window at the left edge halfway down the display, and then applies the stored
     * size, colors, icon, background image or gradient, and opacity. It needs windowManager and
     * prefs from onServiceConnected. It replaces handler, iconView and the other view fields, so
     * references taken earlier point at the old views.
     */
    public void showOverlay() {
        if (windowManager != null && overlayLayout != null)
            if (overlayLayout.getWindowToken() != null) {
                windowManager.removeView(overlayLayout);
            }
        // Reloaded on every show, so image_pos indexes the current asset list.
        loadImageNames();


        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        screenWidth = metrics.widthPixels;
        handler = new Handler();
        overlayLayout = new FrameLayout(this);
        cardView = new CardView(this);
        containerLayout = new LinearLayout(this);
        containerLayout.setWeightSum(3);
        iconBackground = new ImageView(this);
        iconBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconBackground.setAdjustViewBounds(true);
        iconBackground.setMaxHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // The casts to GradientDrawable below rely on this resource inflating as a shape drawable.
        iconBackground.setBackground(getResources().getDrawable(R.drawable.image_bg_round_shape));
        // An indicator of -1 means a color fill was chosen in the receiver; any other value,
        // including the default 0, shows the stored background drawable over a transparent fill.
        if (prefs.getInt("icon_background_indicator", 0) != -1) {
            iconBackground.setImageResource(prefs.getInt("icon_background", R.drawable.bg_1));
            GradientDrawable colorBackground = (GradientDrawable) iconBackground.getBackground();
            colorBackground.setColor(getResources().getColor(android.R.color.transparent));
        } else {
            GradientDrawable colorBackground = (GradientDrawable) iconBackground.getBackground();
            colorBackground.setColor(prefs.getInt("colornavbar2131361919", defaultNavbarColor));

        }


        containerLayout.setOrientation(LinearLayout.VERTICAL);
        // These 100×100 frame params are replaced by the window params when the view is added to
        // the window manager.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(100, 100);
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        backButtonParams.gravity = Gravity.CENTER;
        overlayLayout.setLayoutParams(iconParams);
        containerLayout.setLayoutParams(buttonParams);

        backButtonLayout = new LinearLayout(this);
        backButtonLayout.setPadding((int) getResources().getDimension(R.dimen._8sdp), (int) getResources().getDimension(R.dimen._8sdp), (int) getResources().getDimension(R.dimen._8sdp), (int) getResources().getDimension(R.dimen._8sdp));
        backButtonLayout.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, new TypedValue(), true);

        }

        // A weight of 3 against the container's weightSum of 3 gives the back button all of the
        // container's space.
        backButtonParams.weight = 3;
        backButtonLayout.setLayoutParams(backButtonParams);


        setupBackButton();

        backButtonLayout.addView(iconView);
        cardView.setRadius(20);

        overlayLayout.addView(iconBackground);
        containerLayout.addView(backButtonLayout);


        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {

            windowType = WindowManager.LayoutParams.TYPE_PHONE;

        }
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the button pass through to it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                100,
                100,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,

                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        // Starts at the left edge with y at half the display height, for example 1200 on a
        // 2400-pixel display; with TOP gravity this is the button's top edge.
        params.y = windowManager.getDefaultDisplay().getHeight() / 2;


        overlayLayout.addView(containerLayout);
        windowManager.addView(overlayLayout, params);

        // The window is added at 100×100 and then resized to size_progress; the default of 100
        // leaves it unchanged.
        WindowManager.LayoutParams sizeParams = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();

        sizeParams.width = prefs.getInt("size_progress", 100);
        sizeParams.height = prefs.getInt("size_progress", 100);
        windowManager.updateViewLayout(overlayLayout, sizeParams);


        iconView.setColorFilter(prefs.getInt("colornavbar2131361918", defaultIconColor));
        iconView.setImageResource(prefs.getInt("icon_back", R.drawable.ic_back_1));

        // Each show clears the hide flag, so the receiver's notification branch starts from a
        // visible button.
        prefs.edit().putBoolean("hide", false).apply();
        if (prefs.getBoolean("isCheckedNotification", false)) {
            NotificationHelper.showNotification(this, Boolean.TRUE);
        }

        // Order matters: the bitmap replaces the drawable set above, and the gradient, applied
        // next, replaces the bitmap when both flags are on.
        if (prefs.getBoolean("isCheckedImage", false)) {
            try {
                // Only IOException is caught here; an index outside imageNames throws out of
                // showOverlay.
                iconBackground.setImageBitmap(BitmapFactory.decodeStream(assets.open("back_button_image/" + imageNames[prefs.getInt("image_pos", 0)])));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (prefs.getBoolean("isCheckedGradient", false)) {
            colorOne = prefs.getInt("colorone", -168541386);
            colorTwo = prefs.getInt("colortwo", -173725020);
            colorThree = prefs.getInt("colorthree", -179156556);

            shapeType = prefs.getInt("shapetype", 0);
            backgroundGradient = new GradientDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backgroundGradient.setColors(new int[]{colorOne, colorTwo, colorThree});
            }
            backgroundGradient.setGradientType(shapeType);
            backgroundGradient.setGradientRadius(80);
            backgroundGradient.setShape(GradientDrawable.RADIAL_GRADIENT);
            iconBackground.setImageDrawable(backgroundGradient);
        }


        // The default of 255 gives full alpha 1.0.
        overlayLayout.setAlpha(prefs.getInt("opacity_progress", 255) / 255.0f);


    }

    /**
     * Starts the Permission_Camera activity in a new task; action 2 of both the long press and the
     * double tap uses it.
     */
    public void openCameraPermission() {
        Intent cameraIntent = new Intent(getApplicationContext(), Permission_Camera.class);
        cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(cameraIntent);


    }

    /**
     * Adds an empty window anchored at the top-left; onTouch reads its on-screen location to turn
     * raw finger coordinates into window coordinates. It reads windowType, so showOverlay must
     * have run first.
     */
    public void showTouchBlocker() {
        // One blocker at a time: the one from an earlier show is removed first.
        if (touchBlocker != null && touchBlocker.getWindowToken() != null) {
            windowManager.removeView(touchBlocker);
        }

        // Transparent reference view; its screen position offsets the dragged button
        touchBlocker = new FrameLayout(this);

        // The two nested checks reduce to API 19 (KitKat), where SYSTEM_UI_FLAG_IMMERSIVE exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                touchBlocker.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                , PixelFormat.TRANSLUCENT);
        // Gravity TOP|LEFT at 0,0 puts this window at the origin that window x and y are measured
        // from, and onTouch subtracts that location.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        windowManager.addView(touchBlocker, params);
    }


    /**
     * Rebuilds only the button window; the touch blocker from showTouchBlocker stays in place.
     */
    public void resetOverlay() {

        if (overlayLayout != null) {
            if (overlayLayout.getWindowToken() != null) {
                windowManager.removeView(overlayLayout);
            }
        }
        showOverlay();

    }


    /**
     * Received events are ignored; this service uses accessibility for performGlobalAction.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * Unregisters the receiver registered in onServiceConnected and removes both windows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(styleReceiver);
        removeOverlay();

    }

    /**
     * Clearing the flag lets the next onServiceConnected apply the service info again.
     */
    @Override
    public void onInterrupt() {
        serviceConnected = false;


    }

    /**
     * Sets up the shared state that the other methods read without null checks: window manager,
     * prefs, editor, receiver and default colors. It then shows the button if the main switch is
     * on.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        prefs = getSharedPreferences("Shared Pref FloatingNavBar", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("styling_navbar");
        registerReceiver(styleReceiver, intentFilter);


        // The color int is written as hex and parsed back with a leading #; an 8-digit string
        // keeps its alpha, so ff000000 parses to opaque black.
        String defaultNavbarColorHex = Integer.toHexString(getResources().getColor(R.color.bg_color1));
        defaultNavbarColor = Color.parseColor("#" + defaultNavbarColorHex);
        String defaultIconColorHex = Integer.toHexString(getResources().getColor(R.color.bg_color5));
        defaultIconColor = Color.parseColor("#" + defaultIconColorHex);


        // Overlay first, then blocker, because showTouchBlocker uses the windowType that
        // showOverlay sets.
        if (prefs.getBoolean("isCheckedMain", false)) {
            showOverlay();
            showTouchBlocker();

        }


        if (!serviceConnected) {
            // Subscribes only to notification state changes, at most one per 100 ms;
            // onAccessibilityEvent ignores them.
            final AccessibilityServiceInfo config = new AccessibilityServiceInfo();
            config.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
            config.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
            config.notificationTimeout = 100;
            setServiceInfo(config);
            serviceConnected = true;
        }


    }

    /**
     * Handles every press on backButtonLayout. DOWN records time and position and raises alpha to
     * 1. MOVE drags the window once the finger has shifted. UP or CANCEL sorts the press: under
     * 200 ms without a 15 dp move is a tap, under 1500 ms is a long press, and anything longer
     * does nothing. Taps are batched by a 180 ms delayed check on tapCount.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
            // Screen positions: the window follows the finger, so positions in the view barely move.
            downX = event.getRawX();
            downY = event.getRawY();
            tapPending = true;
            // Stored in units of 100 ms, truncated to int.
            lastDownTime = (int) (System.currentTimeMillis() / 100);
            // The view is selected only on DOWN; the same expression evaluates to false on every
            // MOVE.
            view.setSelected(event.getAction() == MotionEvent.ACTION_DOWN);
            // Full opacity while touched; the release schedules a return to the stored opacity.
            overlayLayout.setAlpha(1f);

            moved = false;

            // Store touch offset relative to window position
            int[] location = new int[2];
            containerLayout.getLocationOnScreen(location);
            startX = location[0];
            startY = location[1];
            touchOffsetX = startX - downX;
            touchOffsetY = startY - downY;
            // Consumed, so the view's own long-press timer never starts and the release decides.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // Once past 15 dp, the press can no longer become a tap or long press, even if the
            // finger returns.
            if (tapPending && distanceInDp(downX, downY, event.getRawX(), event.getRawY()) > 15) {
                tapPending = false;
            }
            view.setSelected(event.getAction() == MotionEvent.ACTION_DOWN);

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();

            if (overlayLayout.getVisibility() == View.VISIBLE) {
                // Location of the blocker view on screen
                int[] blockerLocation = new int[2];
                // touchBlocker must already have been added by showTouchBlocker; its location is
                // the origin of window coordinates.
                touchBlocker.getLocationOnScreen(blockerLocation);
                float screenX = event.getRawX();
                float screenY = event.getRawY();
                // Where containerLayout's top-left should go: for example, a finger at x 500 with
                // offset -30 gives 470.
                int newX = (int) (screenX + touchOffsetX);
                int newY = (int) (screenY + touchOffsetY);

                // Until the first real move, a position within 1 px of the start is left alone and
                // the event is not consumed.
                if (Math.abs(newX - startX) < 1 && Math.abs(newY - startY) < 1 && !moved) {
                    return false;
                }

                // Adjust the layout position relative to the blocker's position
                params.x = newX - blockerLocation[0];
                // For example, a blocker at screen y 63 and a newY of 800 give a window y of 737.
                params.y = newY - blockerLocation[1];

                windowManager.updateViewLayout(overlayLayout, params);
                moved = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            long downDuration = System.currentTimeMillis() - downTime;

            // Treat as one tap if short & minimal movement
            if (downDuration < 200 && tapPending) {
                tapCount++;
                // Each tap posts its own check 180 ms later. The first check to fire acts on the
                // count so far and resets it, so a second tap inside that window runs case 2, and
                // the later check finds 0 and does nothing. Three or more taps match no case.
                new Handler().postDelayed(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void run() {
                        switch (tapCount) {
                            case 1:
                                // The JELLY_BEAN test is implied by the LOLLIPOP one; below
                                // Android 5.0 a single tap does nothing, not even vibrate.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (prefs.getBoolean("isCheckedVibrate", false)) {
                                        // VibrationEffect exists from Android 8.0; older versions
                                        // use the millisecond overload, and both vibrate for 200
                                        // ms.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                                        } else {
                                            vibrator.vibrate(200);
                                        }
                                    }
                                    performGlobalAction(GLOBAL_ACTION_BACK);
                                }
                                break;
                            case 2:
                                // double_click uses the same action numbers as back_pos in
                                // setupBackButton; 0 and unmatched values do nothing.
                                if (prefs.getInt("double_click", 0) != 0) {
                                    if (prefs.getInt("double_click", 0) == 1) {
                                        Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                                        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(settingIntent);
                                    } else if (prefs.getInt("double_click", 0) == 2) {
                                        openCameraPermission();


                                    } else if (prefs.getInt("double_click", 0) == 3) {
                                        Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                                        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(searchIntent);


                                    } else if (prefs.getInt("double_click", 0) == 4) {
                                        Intent powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                                        powerUsageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(powerUsageIntent);

                                    } else if (prefs.getInt("double_click", 0) == 5) {
                                        performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
                                    } else if (prefs.getInt("double_click", 0) == 6) {
                                        performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                                    } else if (prefs.getInt("double_click", 0) == 7) {
                                        Intent voiceIntent = new Intent(Intent.ACTION_VOICE_COMMAND);
                                        voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(voiceIntent);
                                        } catch (Exception e) {

                                            Toast.makeText(Floating_Services.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (prefs.getInt("double_click", 0) == 8) {
                                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(phoneIntent);
                                    } else if (prefs.getInt("double_click", 0) == 9) {

                                        Intent clockIntent = new Intent(Intent.ACTION_QUICK_CLOCK);
                                        clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(clockIntent);
                                    } else if (prefs.getInt("double_click", 0) == 10) {
                                        performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);

                                    } else if (prefs.getInt("double_click", 0) == 11) {
                                        performGlobalAction(GLOBAL_ACTION_HOME);

                                    } else if (prefs.getInt("double_click", 0) == 12) {
                                        performGlobalAction(GLOBAL_ACTION_RECENTS);

                                    }

                                }
                                break;
                        }
                        tapCount = 0;
                    }
                }, 180);
            } else if (downDuration < 1500 && tapPending) {
                // A still press of 200 to 1499 ms runs the back_pos action registered in
                // setupBackButton.
                view.performLongClick();
            }

            lastReleaseTime = (int) (System.currentTimeMillis() / 100);
            // The stored opacity is restored 1.5 s after every release, whether or not the button
            // was dragged.
            new Handler().postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void run() {
                    overlayLayout.setAlpha(prefs.getInt("opacity_progress", 255) / 255.0f);

                }
            }, 1500);

            // After a drag in portrait with isCheckedPortrait on, the release x against half the
            // screen width picks the side. For example, a release at x 400 on a 1080-wide screen
            // (midpoint 540) slides the button left on a new thread.
            if (moved) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (prefs.getBoolean("isCheckedPortrait", false)) {
                        int px = (int) event.getRawX();
                        float midpoint = screenWidth / 2;

                        if (midpoint >= px) {
                            // The thread gets the live window params and this event, and takes its
                            // starting x from the event's raw x.
                            new Thread(new LeftSlideTask(this, event, params)).start();
                        } else {
                            new Thread(new RightSlideTask(this, event, params)).start();
                        }

                    }
                }

                // A drag consumes the release; in every other case the method returns false,
                // including after a tap.
                return true;
            }

        }


        return false;
    }


}
