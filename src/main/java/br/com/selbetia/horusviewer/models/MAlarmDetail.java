/*
 * Serializable holder for one alarm's detail view: the equipment's group, name and IP, the port's
 * names, the list of individual alarm records and an acknowledgement flag. Text fields default to
 * empty strings and the flag defaults to false.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.List;

/**
 * Model que representa o histórico de alarmes de um alarme específico.
 */
public class MAlarmDetail implements Serializable {
    private String EquipmentGroupName = "";
    private String EquipmentName = "";
    private String EquipmentIp = "";
    private String UdpPortName = "";
    private String PortDescription = "";
    /**
     * Unlike the text fields this list has no default, so it is null until set; readers must check
     * for null before iterating.
     */
    private List<MAlarmDetailData> AlarmDetails;
    private boolean IsAcknowledged = false;

    public String getEquipmentGroupName() {
        return EquipmentGroupName;
    }
    public void setEquipmentGroupName(String equipmentGroupName) {
        EquipmentGroupName = equipmentGroupName;
    }

    public String getEquipmentName() {
        return EquipmentName;
    }
    public void setEquipmentName(String equipmentName) {
        EquipmentName = equipmentName;
    }

    public String getEquipmentIp() {
        return EquipmentIp;
    }
    public void setEquipmentIp(String equipmentIp) {
        EquipmentIp = equipmentIp;
    }

    public String getUdpPortName() {
        return UdpPortName;
    }
    public void setUdpPortName(String udpPortName) {
        UdpPortName = udpPortName;
    }

    public String getPortDescription() {
        return PortDescription;
    }
    public void setPortDescription(String portDescription) {
        PortDescription = portDescription;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<MAlarmDetailData> getAlarmDetails() {
        return AlarmDetails;
    }
    /**
     * Stores the given reference as is, including null.
     */
    public void setAlarmDetails(List<MAlarmDetailData> alarmDetails) {
        AlarmDetails = alarmDetails;
    }

    public boolean isAcknowledged() {
        return IsAcknowledged;
    }
    public void setAcknowledged(boolean acknowledged) {
        IsAcknowledged = acknowledged;
    }
}
