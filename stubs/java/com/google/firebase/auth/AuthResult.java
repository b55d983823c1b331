// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth, not served): the result of a
// successful sign-in with a phone credential.
package com.google.firebase.auth;

public interface AuthResult {
    AuthCredential getCredential();
}
