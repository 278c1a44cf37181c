/*
 * Runs once when the app process starts: it checks the Audience Network ads process and then
 * initialises Firebase before any activity uses Firestore. The other overrides only hand on to the
 * base class.
 */
package com.hc.apps.electronicslovers;

import android.app.Application;
import android.content.res.Configuration;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;

/* base class. Called whenever our application starts.*/
public class MyApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.isInAdsProcess(this);
        // Initialise firebase through FirebaseApp import
        FirebaseApp.initializeApp(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
