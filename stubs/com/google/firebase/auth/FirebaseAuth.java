// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): one instance per app, no user
// signed in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final Map<FirebaseApp, FirebaseAuth> instances = new HashMap<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = instances.get(app);
        if (auth == null) instances.put(app, auth = new FirebaseAuth());
        return auth;
    }
}
