/*
 * Capacitor bridge activity with a helper that starts Firebase and installs Play Integrity as the
 * App Check provider.
 */
package com.torvono.recapp.producer;

import com.getcapacitor.BridgeActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class MainActivity extends BridgeActivity {

  private void init() {
    FirebaseApp.initializeApp(/*context=*/ this);
    // getInstance uses the default FirebaseApp, so initializeApp must run before it.
    FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
    firebaseAppCheck.installAppCheckProviderFactory(
            PlayIntegrityAppCheckProviderFactory.getInstance());
  }

}
