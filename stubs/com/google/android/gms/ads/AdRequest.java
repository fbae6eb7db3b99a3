// Stand-in for the Google Mobile Ads (AdMob) API (only what MainActivity calls): an ad request and its
// builder, plus the error code the stand-in AdView reports.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The ad request succeeded but no ad was returned (there is no ad network here). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /** There is no ad server to tell, so the device id is not kept. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
