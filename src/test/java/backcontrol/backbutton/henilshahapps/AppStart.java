/*
 * Runs the app's start as one ordered walk. The system's answers are set before launch, so the
 * setup screen hands off at once. follow fails if that hand-off went anywhere but HomeActivity.
 * The service is connected before the main switch is turned on, so there is a live service to add
 * the button.
 */
package backcontrol.backbutton.henilshahapps;

import static backcontrol.backbutton.henilshahapps.AppTestSupport.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backcontrol.backbutton.henilshahapps.ButtonActivity.HomeActivity;
import backcontrol.backbutton.henilshahapps.ButtonCommon.Floating_Services;
import backcontrol.backbutton.henilshahapps.ButtonUI.Permission_Screen;

/**
 * The app's start, run by the README's start command and not by the plain test run: the launcher
 * starts the setup screen with the overlay allowed and the service on, the setup hands off to the
 * home screen, the system connects Floating_Services and the main switch shows the button. Each
 * screen's texts are printed and a PNG of it is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        system(true, true);
        Permission_Screen setup = launch().get();
        show("setup", setup.getWindow().getDecorView());

        HomeActivity home = follow(setup, HomeActivity.class);
        show("home", home.getWindow().getDecorView());

        Floating_Services service = Robolectric.setupService(Floating_Services.class);
        // The connect callback is called directly, as the system would call it after enabling the
        // service.
        service.onServiceConnected();
        ((CompoundButton) home.findViewById(R.id.main_switch)).setChecked(true);
        // Runs the main looper, so whatever the switch set off has reached the service before its
        // view is drawn.
        idle();
        // The field is read by reflection because this class sits outside the service's package.
        show("floating button", (View) ReflectionHelpers.getField(service, "overlayLayout"));
    }

    private static void show(String name, View view) throws IOException {
        System.out.println("== " + name + " screen: " + texts(view));
        // A view that was never laid out reports 0, and a bitmap needs at least one pixel each
        // way.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        // Spaces become underscores, so "floating button" is saved as floating_button.png.
        File file = new File("target/screens/" + name.replace(' ', '_') + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
