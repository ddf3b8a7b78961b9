// Stand-in for the IronSource mediation SDK, which is not served here: only the members the app
// calls, which have nothing to do without the SDK.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setConsent(boolean consent) {
    }
}
