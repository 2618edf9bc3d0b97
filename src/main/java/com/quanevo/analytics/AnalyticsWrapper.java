/*
 * Sends the app's analytics events to Firebase Analytics.
 */
package com.quanevo.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsWrapper {
    public static void sendEvent(Context context, String srEventName, HashMap<String, Object> params)
    {
        // Firebase takes whole numbers as long and fractions as double; any other value goes as
        // its text.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            if (value instanceof Double || value instanceof Float) {
                bundle.putDouble(param.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                bundle.putLong(param.getKey(), ((Number) value).longValue());
            } else {
                bundle.putString(param.getKey(), String.valueOf(value));
            }
        }

        FirebaseAnalytics.getInstance(context).logEvent(srEventName, bundle);
    }
}
