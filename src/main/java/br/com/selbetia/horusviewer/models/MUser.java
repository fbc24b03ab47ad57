/*
 * Holds a user's identifier, login name, password, full name and push notification token as a
 * serializable bean.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.UUID;

public class MUser implements Serializable {
    private UUID Id;
    /**
     * Every string field starts as "" so its getter returns an empty string, not null, before a
     * setter runs; only Id starts null. Setters store whatever they receive, including null.
     */
    private String Username = "";
    private String Password = "";
    private String FullName = "";
    private String PushNotificationToken = "";

    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getPushNotificationToken() {
        return PushNotificationToken;
    }

    public void setPushNotificationToken(String pushNotificationToken) {
        PushNotificationToken = pushNotificationToken;
    }
}
