/*
 * Links a profile to a screen by their two identifiers and records whether that screen's icon
 * shows on the map, as a serializable bean.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.UUID;

public class MProfileScreen implements Serializable {
    private UUID ProfileId;
    private UUID ScreenId;
    /**
     * Defaults to true, so a link built without calling the setter shows the icon.
     */
    private boolean IsIconOnMapEnabled = true;

    public UUID getProfileId() {
        return ProfileId;
    }

    public void setProfileId(UUID profileId) {
        ProfileId = profileId;
    }

    public UUID getScreenId() {
        return ScreenId;
    }

    public void setScreenId(UUID screenId) {
        ScreenId = screenId;
    }

    public boolean isIconOnMapEnabled() {
        return IsIconOnMapEnabled;
    }

    public void setIconOnMapEnabled(boolean iconOnMapEnabled) {
        IsIconOnMapEnabled = iconOnMapEnabled;
    }
}
