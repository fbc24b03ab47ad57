/*
 * Serializable description of one screen component together with its latest reading. It holds the
 * ids of the component and its equipment, the value and the two OIDs, labels such as description,
 * unit and port type, six status texts, device and server times, measure type, style, alarm state,
 * video login, and a metering min/max. Every string starts as an empty string, AlarmState as 0 and
 * both UUIDs as null, so text getters return non-null unless a setter stores null. Accessors only
 * store and return values; no field is checked, parsed or derived from another.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;
import java.util.UUID;

/**
 * Model que representa um componente de uma screen.
 */
public class MFullComponent implements Serializable {
    /**
     * Both ids have no default and stay null until set.
     */
    private UUID Id;
    private UUID EquipmentId;
    /**
     * The reading is text, not a number; callers needing arithmetic must parse it and handle the
     * empty default.
     */
    private String Value = "";
    /**
     * One OID for the alarm state and a separate one for the value, both empty until set.
     */
    private String OidAlarmState = "";
    private String OidValue = "";
    private String Description = "";
    private String Unit = "";
    private String PortType = "";
    /**
     * Six status texts with no indexed accessor, so code that picks one by number must map it to
     * the matching getter itself, for example 3 to getStatusDescription3.
     */
    private String StatusDescription0 = "";
    private String StatusDescription1 = "";
    private String StatusDescription2 = "";
    private String StatusDescription3 = "";
    private String StatusDescription4 = "";
    private String StatusDescription5 = "";
    /**
     * DateTime and ServerDateTime are two separate texts; nothing here compares or converts them.
     */
    private String DateTime = "";
    private String ServerDateTime = "";
    private String MeasureType = "";
    private String Style = "";
    /**
     * Int defaulting to 0; the setter takes any int with no range check.
     */
    private int AlarmState = 0;
    /**
     * Video login defaults to empty strings rather than null, so an unset login is an empty
     * string.
     */
    private String VideoUsername = "";
    private String VideoPassword = "";
    /**
     * Metering bounds are strings; nothing enforces that min is below max or that either parses as
     * a number.
     */
    private String TPMeteringMin = "";
    private String TPMeteringMax = "";

    public UUID getId() {
        return Id;
    }
    public void setId(UUID id) {
        Id = id;
    }

    /**
     * Null until setEquipmentId is called, since the field has no initializer.
     */
    public UUID getEquipmentId() {
        return EquipmentId;
    }

    public String getTPMeteringMin() {
        return TPMeteringMin;
    }

    public void setTPMeteringMin(String TPMeteringMin) {
        this.TPMeteringMin = TPMeteringMin;
    }

    public String getTPMeteringMax() {
        return TPMeteringMax;
    }

    public void setTPMeteringMax(String TPMeteringMax) {
        this.TPMeteringMax = TPMeteringMax;
    }

    public void setEquipmentId(UUID equipmentId) {
        EquipmentId = equipmentId;
    }

    public String getValue() {
        return Value;
    }
    public void setValue(String value) {
        Value = value;
    }

    public String getOidAlarmState() {
        return OidAlarmState;
    }
    public void setOidAlarmState(String oidAlarmState) {
        OidAlarmState = oidAlarmState;
    }

    public String getOidValue() {
        return OidValue;
    }
    public void setOidValue(String oidValue) {
        OidValue = oidValue;
    }

    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }

    public String getUnit() {
        return Unit;
    }
    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getPortType() {
        return PortType;
    }
    public void setPortType(String portType) {
        PortType = portType;
    }

    public String getStatusDescription0() {
        return StatusDescription0;
    }
    public void setStatusDescription0(String statusDescription0) {
        StatusDescription0 = statusDescription0;
    }

    public String getStatusDescription1() {
        return StatusDescription1;
    }
    public void setStatusDescription1(String statusDescription1) {
        StatusDescription1 = statusDescription1;
    }

    public String getStatusDescription2() {
        return StatusDescription2;
    }
    public void setStatusDescription2(String statusDescription2) {
        StatusDescription2 = statusDescription2;
    }

    public String getStatusDescription3() {
        return StatusDescription3;
    }
    public void setStatusDescription3(String statusDescription3) {
        StatusDescription3 = statusDescription3;
    }

    public String getStatusDescription4() {
        return StatusDescription4;
    }
    public void setStatusDescription4(String statusDescription4) {
        StatusDescription4 = statusDescription4;
    }

    public String getStatusDescription5() {
        return StatusDescription5;
    }
    public void setStatusDescription5(String statusDescription5) {
        StatusDescription5 = statusDescription5;
    }

    public String getDateTime() {
        return DateTime;
    }
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getMeasureType() {
        return MeasureType;
    }
    public void setMeasureType(String measureType) {
        MeasureType = measureType;
    }

    public String getStyle() {
        return Style;
    }
    public void setStyle(String style) {
        Style = style;
    }

    public int getAlarmState() {
        return AlarmState;
    }
    /**
     * Stores any int as given, including negative values.
     */
    public void setAlarmState(int alarmState) {
        AlarmState = alarmState;
    }

    public String getServerDateTime() {
        return ServerDateTime;
    }

    public void setServerDateTime(String serverDateTime) {
        this.ServerDateTime = serverDateTime;
    }


    public String getVideoUsername() {
        return VideoUsername;
    }

    public void setVideoUsername(String videoUsername) {
        VideoUsername = videoUsername;
    }

    public String getVideoPassword() {
        return VideoPassword;
    }

    public void setVideoPassword(String videoPassword) {
        // Stored as given, with no trimming or other transformation.
        VideoPassword = videoPassword;
    }
}
