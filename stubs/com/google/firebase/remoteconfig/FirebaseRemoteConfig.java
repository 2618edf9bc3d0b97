/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served.
 * Its server is replaced by a local properties file of key=value lines, named by the system
 * property firebase.remoteconfig.file.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;
    private Properties mActive = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** Fetches the values and makes them the active ones; false when nothing could be fetched. */
    public boolean fetchAndActivate() {
        String file = System.getProperty("firebase.remoteconfig.file");
        if (file == null) {
            Log.w("FirebaseRemoteConfig", "fetch failed: no firebase.remoteconfig.file set");
            return false;
        }
        Properties fetched = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            fetched.load(in);
        } catch (IOException e) {
            Log.w("FirebaseRemoteConfig", "fetch failed: " + e);
            return false;
        }
        mActive = fetched;
        return true;
    }

    public String getString(String key) {
        return mActive.getProperty(key, "");
    }
}
