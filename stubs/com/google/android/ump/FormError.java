// Stand-in for Google's User Messaging Platform (consent), which is not served here: only the
// members the app calls. Consent is granted without a form: the update succeeds, no form is
// required, and ads may be requested once the update is in.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
