/*
 * Static helpers that set what the Robolectric system reports and then drive the app as the
 * platform would. Overlay permission and enabled accessibility services are faked before a screen
 * starts. Activities are started from the launcher intent or from the last intent a screen sent,
 * and the main looper is run on demand. prefs opens the preference file that tests preset and
 * read, and texts walks a view tree for what is visible.
 */
package backcontrol.backbutton.henilshahapps;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backcontrol.backbutton.henilshahapps.ButtonCommon.Floating_Services;
import backcontrol.backbutton.henilshahapps.ButtonUI.Permission_Screen;

/** What the tests and the start share: the system's answers, the launcher's start, a screen's texts. */
public class AppTestSupport {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        // Tests preset and read settings through this file, so its name has to match the one the
        // app's screens and service use.
        return app().getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    }

    /** The system's answers: overlay allowed or not, Floating_Services switched on or not. */
    public static void system(boolean overlayAllowed, boolean serviceEnabled) {
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        List<AccessibilityServiceInfo> enabled = new ArrayList<>();
        if (serviceEnabled) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.serviceInfo = new ServiceInfo();
            // Package and class name together identify Floating_Services in the enabled list.
            resolveInfo.serviceInfo.packageName = app().getPackageName();
            resolveInfo.serviceInfo.name = Floating_Services.class.getName();
            AccessibilityServiceInfo info = new AccessibilityServiceInfo();
            // setResolveInfo is not in the public SDK, so it is called by reflection.
            ReflectionHelpers.callInstanceMethod(info, "setResolveInfo",
                    ReflectionHelpers.ClassParameter.from(ResolveInfo.class, resolveInfo));
            enabled.add(info);
        }
        // An empty list reports that no accessibility service is enabled.
        shadowOf(app().getSystemService(AccessibilityManager.class)).setEnabledAccessibilityServiceList(enabled);
    }

    /** Starts the app as the launcher does. */
    public static ActivityController<Permission_Screen> launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(Permission_Screen.class, intent).setup();
    }

    /** Starts the activity that a screen started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // If nothing was started, or a different class was, this fails with both names in the
        // message.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(from + " started " + next + ", not " + type.getSimpleName());
        }
        // The intent the screen sent is passed on, so its extras reach the new activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Lets broadcasts, posted work and delays up to now run. */
    public static void idle() {
        // Only work already due runs; delayed work waits until a test moves the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees under a view. */
    public static List<String> texts(View view) {
        // isShown also checks ancestors, so a hidden branch contributes nothing and is not
        // descended into.
        if (!view.isShown()) {
            return Collections.emptyList();
        }
        List<String> texts = new ArrayList<>();
        // Empty texts are skipped; the recursion is depth first, giving texts in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
