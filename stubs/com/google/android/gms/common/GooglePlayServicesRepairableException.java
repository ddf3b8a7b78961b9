// Stand-in for Google Play services (play-services-basement), which needs Play services on the
// device: only the members the app calls.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
