// Stand-in for the AdMob Facebook mediation adapter, which is not served here: only the members the
// app calls.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
