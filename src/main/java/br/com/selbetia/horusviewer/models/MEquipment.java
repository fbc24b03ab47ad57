/*
 * Serializable snapshot of one monitored equipment: id, name, IP, group, current status and
 * critical level, timestamps as text, and the last response time. No field has an initializer, so
 * the strings and the UUID are null and LastResponseTime is 0 until set.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.UUID;

/**
 * Model que representa um equipamento.
 */
public class MEquipment implements Serializable {
    private UUID Id;
    private String Name;
    private String Ip;
    private String GroupName;
    private String CurrentStatus;
    /**
     * LastUpdate and LastTimeSeenOnline are plain strings; no date format is parsed or validated.
     */
    private String LastUpdate;
    private String LastTimeSeenOnline;
    private String CurrentCriticalLevel;
    /**
     * Primitive long, so an unset value reads as 0 and cannot be told apart from a measured 0.
     */
    private long LastResponseTime;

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

    public String getIp() {
        return Ip;
    }
    public void setIp(String ip) {
        Ip = ip;
    }

    public String getGroupName() {
        return GroupName;
    }
    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getCurrentStatus() {
        return CurrentStatus;
    }
    public void setCurrentStatus(String currentStatus) {
        CurrentStatus = currentStatus;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }
    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }

    public String getLastTimeSeenOnline() {
        return LastTimeSeenOnline;
    }
    public void setLastTimeSeenOnline(String lastTimeSeenOnline) {
        LastTimeSeenOnline = lastTimeSeenOnline;
    }

    /**
     * Critical level is free text rather than an enum, so any value a caller sets is accepted.
     */
    public String getCurrentCriticalLevel() {
        return CurrentCriticalLevel;
    }
    public void setCurrentCriticalLevel(String currentCriticalLevel) {
        CurrentCriticalLevel = currentCriticalLevel;
    }

    public long getLastResponseTime() {
        return LastResponseTime;
    }
    public void setLastResponseTime(long lastResponseTime) {
        LastResponseTime = lastResponseTime;
    }
}
