// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: only the members
// the app calls, old and new API as it calls them. An ad never fills: each load reports a failure
// on the main thread, so the app's fallbacks run.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int GENDER_FEMALE = 2;

    private final int gender;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        gender = builder.gender;
        networkExtras = builder.networkExtras;
    }

    public static class Builder {
        private int gender;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
