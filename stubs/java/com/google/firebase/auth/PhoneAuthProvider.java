// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth, not served). No SMS is
// sent: verifyPhoneNumber makes a verification id and a random 6-digit code, logs the code it would
// have sent (Log.i, tag "PhoneAuthProvider", message "SMS code for <number>: <code>
// (verification id <id>)", also printed to stdout) and calls onCodeSent on the main thread. A
// malformed number (not +<country><digits>, 8 to 15 digits) gets onVerificationFailed instead.
// getCredential(id, code) makes the credential FirebaseAuth.signInWithCredential checks.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
    private static final String TAG = "PhoneAuthProvider";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();

    private PhoneAuthProvider() {
    }

    public static class ForceResendingToken {
        final String phoneNumber;

        ForceResendingToken(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        String phoneNumber = options.phoneNumber;
        if (!phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            FirebaseException error = new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                    "The format of the phone number provided is incorrect.");
            main.post(() -> options.callbacks.onVerificationFailed(error));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        SENT_CODES.put(verificationId, code);
        String message = "SMS code for " + phoneNumber + ": " + code + " (verification id " + verificationId + ")";
        Log.i(TAG, message);
        System.out.println(TAG + ": " + message);
        ForceResendingToken token = new ForceResendingToken(phoneNumber);
        main.post(() -> options.callbacks.onCodeSent(verificationId, token));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static String sentCode(String verificationId) {
        return verificationId == null ? null : SENT_CODES.get(verificationId);
    }
}
