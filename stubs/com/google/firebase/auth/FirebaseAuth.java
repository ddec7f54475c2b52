// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): one instance, no user signed in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return instance;
    }
}
