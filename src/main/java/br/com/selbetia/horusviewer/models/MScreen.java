/*
 * Describes a screen by identifier, name, alarm state text and a polling timer value, as a
 * serializable bean with plain getters and setters.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.UUID;

public class MScreen implements Serializable {
    private UUID Id;
    /**
     * Name and alarm state start empty and the timer starts at 0, so only the identifier reads
     * null before anything is set.
     */
    private String Name = "";
    private String AlarmState = "";
    private int PollingTimer = 0;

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

    public String getAlarmState() {
        return AlarmState;
    }

    public void setAlarmState(String alarmState) {
        AlarmState = alarmState;
    }

    public int getPollingTimer() {
        return PollingTimer;
    }

    public void setPollingTimer(int pollingTimer) {
        PollingTimer = pollingTimer;
    }
}
