// Stand-in for the ad service's AdListener (the ad service is not rebuilt here): the ads of
// this stand-in never load, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
