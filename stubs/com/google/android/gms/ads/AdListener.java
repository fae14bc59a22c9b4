package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdListener: a listener base whose callbacks do nothing. */
public class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
