// Stand-in for Firebase Analytics (not served by the package registry): logs events to
// android.util.Log and does nothing else.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Writes analytics events to the log only. */
public class FirebaseAnalytics {
    /**
     * Unlike Firebase, not a singleton.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
