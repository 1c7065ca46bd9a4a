/*
 * Robolectric tests for AdsHelper and SettingsHelper, run inside a fully set-up HomeActivity. They
 * cover banner placement into a container, interstitial reloading, and which preferences file a
 * saved boolean lands in.
 */
package app.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backcontrol.backbutton.henilshahapps.ButtonActivity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsAndSettingsHelperTest {

    /**
     * setup drives the activity through create, start and resume, so HomeActivity's onCreate has
     * run and its views exist.
     */
    private final Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

    @Test
    public void bannerShowsItsContainerOnceLoadedAndNeedsASize() {
        LinearLayout container = new LinearLayout(activity);
        container.addView(new View(activity));
        container.setVisibility(View.GONE);
        AdsHelper.loadBanner(activity, container, "large");
        // The hidden container becomes visible, and the banner is placed at index 0, ahead of the
        // view already there.
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(AdsHelper.bannerLayout, container.getChildAt(0));
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        try {
            // A null size throws NullPointerException. The container keeps the same two children,
            // so nothing was added by the failed call.
            AdsHelper.loadBanner(activity, container, null);
            fail();
        } catch (NullPointerException expected) {
            assertEquals(2, container.getChildCount());
        }
    }

    @Test
    public void interstitialIsLoadedAtInitAndAgainAfterItIsShown() {
        AdsHelper.initAds(activity);
        assertTrue(IronSource.isInterstitialReady());
        // Showing uses up the ad and the helper loads another, so readiness still holds after the
        // show.
        AdsHelper.showInterstitial();
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void saveBooleanUsesThePreferencesNamedAfterTheApp() {
        SettingsHelper.saveBoolean(activity, "rated", true);
        // Read back from the file named "Back Button", not the "Shared Pref FloatingNavBar" file
        // that HomeActivity uses.
        assertTrue(activity.getSharedPreferences("Back Button", Context.MODE_PRIVATE).getBoolean("rated", false));
    }
}
