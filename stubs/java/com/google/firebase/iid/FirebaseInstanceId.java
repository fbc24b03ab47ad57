/*
 * Stand-in for Firebase Cloud Messaging, which no registry here serves and which needs Google's
 * push service: a token per install of the app, and messages handed to onMessageReceived.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
