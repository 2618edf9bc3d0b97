/*
 * Holds the Firebase Remote Config instance that the app reads its remote settings from.
 */
package com.quanevo.analytics;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseWrapper {
    public static FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
}
