/*
 * Holds a profile's identifier and display name as a serializable bean; the name starts empty,
 * while the identifier stays null until set.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.UUID;

public class MProfile implements Serializable {
    private UUID Id;
    private String Name = "";

    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
