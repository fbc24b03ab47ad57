/*
 * Serializable settings for one camera component: description, model, login, URL, last update text
 * and a polling value. Only Polling has a default; every other field is null until set.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.UUID;

public class MComponentVideo implements Serializable {
    private UUID ScreenCompositionId;
    private String Description;
    private String Model;
    private String User;
    /**
     * A plain String field, so Java serialization writes it out with the rest of the object.
     */
    private String Password;
    private String Url;
    private String LastUpdate;
    private int Polling = 2; // vai ser default 2

    public UUID getScreenCompositionId() { return ScreenCompositionId; }
    public void setScreenCompositionId(UUID screenCompositionId) { ScreenCompositionId = screenCompositionId; }

    public String getDescription() { return Description; }
    public void setDescription(String description) { Description = description; }

    public String getModel() { return Model; }
    public void setModel(String model) { Model = model; }

    public String getUser() { return User; }
    public void setUser(String user) { User = user; }

    public String getPassword() { return Password; }
    public void setPassword(String password) { Password = password; }

    public String getUrl() { return Url; }
    public void setUrl(String url) { Url = url; }

    public String getLastUpdate() { return LastUpdate; }
    public void setLastUpdate(String lastUpdate) { this.LastUpdate = lastUpdate; }

    public int getPolling() { return this.Polling; }
    /**
     * Any int is accepted, including zero or negative values; no check is made.
     */
    public void setPolling(int polling) { this.Polling = polling; }
}
