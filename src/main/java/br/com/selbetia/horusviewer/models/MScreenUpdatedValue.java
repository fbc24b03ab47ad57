/*
 * Carries one updated value for a screen element, all kept as text in a serializable bean: its
 * data type, port type, identifier, two timestamps and the value itself.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;

public class MScreenUpdatedValue implements Serializable {
    /**
     * None of the six fields has an initializer, so each getter returns null until its setter
     * runs; the timestamps are plain strings, and nothing here parses or checks their format.
     */
    private String DataType;
    private String DateTime;
    private String Oid;
    private String PortType;
    private String ServerDateTime;
    private String Value;

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String dataType) {
        DataType = dataType;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getOid() {
        return Oid;
    }

    public void setOid(String oid) {
        Oid = oid;
    }

    public String getServerDateTime() {
        return ServerDateTime;
    }

    public void setServerDateTime(String serverDateTime) {
        ServerDateTime = serverDateTime;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getPortType() {
        return PortType;
    }

    public void setPortType(String portType) {
        PortType = portType;
    }
}
