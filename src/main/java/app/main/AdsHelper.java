/*
 * Wraps the IronSource SDK for an activity. initAds starts the SDK, begins loading an interstitial
 * and reloads one after each close. showInterstitial shows the ad when one is ready, and otherwise
 * asks for another load. loadBanner creates a banner of a chosen size inside a given container.
 * The static bannerLayout holds the most recently created banner.
 */
package app.main;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class AdsHelper {

    /**
     * appKey is passed to IronSource.init, and logTag labels every banner log line.
     */
    private static String appKey = "YOUR_IRONSOURCE_APP_KEY",logTag = "IronSourceAdsLog";
    private static ISBannerSize bannerSize;
    public static IronSourceBannerLayout bannerLayout;

    /**
     * size is matched case-sensitively against "banner", "large" and "rect". Any other value, such
     * as "Large", falls back to the standard banner size. size must be non-null because equals is
     * called on it.
     */
    public static void loadBanner(Activity activity, LinearLayout layoutBanner, String size){
        if (size.equals("banner")){
            bannerSize = ISBannerSize.BANNER;
        }else if (size.equals("large")){
            bannerSize = ISBannerSize.LARGE;
        }else if (size.equals("rect")){
            bannerSize = ISBannerSize.RECTANGLE;
        }else {
            bannerSize = ISBannerSize.BANNER;
        }
        bannerLayout = IronSource.createBanner(activity, bannerSize);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        if (bannerLayout != null) {
            // Index 0 places the banner before any existing children of the container, and the
            // params stretch it to fill the container both ways.
            layoutBanner.addView(bannerLayout, 0, bannerLayoutParams);
            // The listener is attached before loadBanner so the load result reaches it.
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d(logTag,"onBannerAdLoaded");
                    // The container is made visible only after an ad loads, so a failed load
                    // leaves its visibility as it was.
                    layoutBanner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.d(logTag,"onBannerAdLoadFailed " + error);
                }

                @Override
                public void onBannerAdClicked() {
                    Log.d(logTag,"onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    Log.d(logTag,"onBannerAdScreenPresented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Log.d(logTag,"onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Log.d(logTag,"onBannerAdLeftApplication");
                }
            });
            IronSource.loadBanner(bannerLayout);
        }
        else {
            // When no banner is created, nothing is added to the container and the user sees this
            // message instead.
            Toast.makeText(activity, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    public static void initAds(Activity activity){
        // The SDK is initialized with appKey before any interstitial load is requested.
        IronSource.init(activity,appKey);
        IronSource.setMetaData("Facebook_IS_CacheFlag","IMAGE");
        IronSource.loadInterstitial();
        // The user id reported to the SDK is the device's advertiser id.
        IronSource.setUserId(IronSource.getAdvertiserId(activity));
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Reloading after each close keeps an interstitial loading for the next
                // showInterstitial call.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    public static void showInterstitial(){
        // When no ad is ready, this call shows nothing and only starts a load, so a later call can
        // show it.
        if (IronSource.isInterstitialReady()){
            IronSource.showInterstitial();
        } else {
            IronSource.loadInterstitial();
        }
    }
}
