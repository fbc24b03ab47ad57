/*
 * Serializable holder for one alarm entry: equipment id, port description, time and condition as
 * text, equipment name and acknowledgement flag. Text fields start as empty strings and the flag
 * as false.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.UUID;

/**
 * Model que representa um alarme (último alarme).
 */
public class MAlarm implements Serializable {
    /**
     * Only field without a default; null until set.
     */
    private UUID EquipmentDataId;
    private String PortDescription = "";
    /**
     * Kept as text; no date format is parsed or checked here.
     */
    private String DateTimeAlarm = "";
    private String AlarmCondition = "";
    private String EquipmentName = "";
    private boolean IsAcknowledged = false;

    public UUID getEquipmentDataId() {
        return EquipmentDataId;
    }
    public void setEquipmentDataId(UUID equipmentDataId) {
        EquipmentDataId = equipmentDataId;
    }

    public String getPortDescription() {
        return PortDescription;
    }
    public void setPortDescription(String portDescription) {
        PortDescription = portDescription;
    }

    public String getDateTimeAlarm() {
        return DateTimeAlarm;
    }
    public void setDateTimeAlarm(String dateTimeAlarm) {
        DateTimeAlarm = dateTimeAlarm;
    }

    public String getAlarmCondition() {
        return AlarmCondition;
    }
    public void setAlarmCondition(String alarmCondition) {
        AlarmCondition = alarmCondition;
    }

    public String getEquipmentName() {
        return EquipmentName;
    }
    public void setEquipmentName(String equipmentName) {
        EquipmentName = equipmentName;
    }

    /**
     * Boolean accessors follow the isX/setX pattern for a property named acknowledged.
     */
    public boolean isAcknowledged() {
        return IsAcknowledged;
    }
    public void setAcknowledged(boolean acknowledged) {
        IsAcknowledged = acknowledged;
    }
}
