// Stand-in for Firebase's FirebaseApp (the Firebase SDK is not served here): the app that
// FirebaseFirestore keeps its in-memory documents for, one for each application.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context application;

    private FirebaseApp(Context application) {
        this.application = application;
    }

    public static FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        // Firebase keeps the first app; this replaces it.
        if (instance == null || instance.application != application)
            instance = new FirebaseApp(application);
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null)
            throw new IllegalStateException("FirebaseApp is not initialized");
        return instance;
    }
}
