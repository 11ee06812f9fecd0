/*
 * Application class for the whole process. It installs MultiDex while the base context is
 * attached, before any other setup. onCreate enables vector resources for AppCompat, creates the
 * analytics client, registers itself with ProcessLifecycleOwner and initialises Realm. Its
 * lifecycle callbacks only call the default implementations. The static instance is stored last,
 * so getInstance returns null until onCreate has finished.
 */
package com.braledor.notifications.history.log.AppConfig;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

public class AppInstance extends MultiDexApplication implements DefaultLifecycleObserver {

    public FirebaseAnalytics analytics;

    /**
     * Written only in onCreate and never cleared, so it holds the one Application object for the
     * life of the process.
     */
    private static AppInstance instance;

    public static AppInstance getInstance() {
        return instance;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    /**
     * The arguments reach the analytics call in reverse order, event name first. It fails if
     * analytics has not yet been set in onCreate.
     */
    public void logEvent(Bundle bundle, String name) {
        analytics.logEvent(name, bundle);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs from attachBaseContext, before onCreate, so secondary dex files are loaded before
        // any setup code needs their classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        analytics = FirebaseAnalytics.getInstance(this);
        // Observes the process-wide lifecycle rather than one activity, so the overridden
        // callbacks follow the whole app moving between foreground and background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Realm.init(this);
        instance = this;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
    }
}
