// Stand-in for the IronSource ad SDK (an ad service, not rebuilt): a blank banner view of its
// size that tells its listener it loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    final ISBannerSize size;
    BannerListener listener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        // Reserves the height only; unlike the SDK, no ad ever appears.
        setMinimumHeight(Math.round(size.height * activity.getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
