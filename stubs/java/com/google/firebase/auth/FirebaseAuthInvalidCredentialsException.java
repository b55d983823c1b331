// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (firebase-auth,
// not served): a wrong SMS code, an unknown verification id or a malformed phone number.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
