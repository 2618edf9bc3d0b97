/*
 * The Application. It keeps the instance that Android created for the static callers and starts
 * Flurry with the key from the flurry_api_key string resource.
 */
package com.quanevo.bfg.placeholder;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.quanevo.cc11.ext.R;

public class App extends Application {
    private static App m_App;

    public static App getApp()
    {
        return m_App;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_App = this;

        new FlurryAgent.Builder().build(this, getString(R.string.flurry_api_key));
    }
}
