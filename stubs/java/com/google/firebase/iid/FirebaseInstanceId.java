// Stand-in for Firebase's instance id: no server issues a token, so getToken returns null as before registration.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /**
     * Null while no token has been issued.
     */
    public String getToken() {
        return null;
    }
}
