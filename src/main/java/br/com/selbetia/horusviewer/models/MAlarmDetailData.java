/*
 * Serializable record of one alarm occurrence as held in MAlarmDetail's list: when it happened,
 * its condition, the reading and whether it was acknowledged. Strings start empty and the flag
 * starts false.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;

/**
 * Model que representa um alarme.
 */
public class MAlarmDetailData implements Serializable {
    private String DateTimeAlarm = "";
    private String AlarmCondition = "";
    /**
     * Reading kept as text, so no numeric parsing or range check happens here.
     */
    private String Value = "";
    private boolean IsAcknowledged = false;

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

    public String getValue() {
        return Value;
    }
    public void setValue(String value) {
        Value = value;
    }

    public boolean isAcknowledged() {
        return IsAcknowledged;
    }
    public void setAcknowledged(boolean acknowledged) {
        IsAcknowledged = acknowledged;
    }
}
