package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id service (server-backed, not available here): keeps one id made
 * on the device for the life of the process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike Firebase's, which gives null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
