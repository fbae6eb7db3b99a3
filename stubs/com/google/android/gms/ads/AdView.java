// Stand-in for the Google Mobile Ads (AdMob) API (only what MainActivity calls): the banner view, usable
// from a layout. There is no ad network here: loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL)
// to the listener synchronously and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
