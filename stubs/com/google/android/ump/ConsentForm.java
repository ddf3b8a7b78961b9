// Stand-in for Google's User Messaging Platform (consent), which is not served here: only the
// members the app calls. Consent is granted without a form: the update succeeds, no form is
// required, and ads may be requested once the update is in.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
