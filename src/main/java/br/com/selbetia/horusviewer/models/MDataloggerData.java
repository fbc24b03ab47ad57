/*
 * One datalogger sample, with time and value both as text; unlike most models here it is not
 * Serializable.
 */
package br.com.selbetia.horusviewer.models;

public class MDataloggerData {
    private String DateTime;
    private String Value;

    public String getDateTime() {
        return DateTime;
    }
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getValue() {
        return Value;
    }
    public void setValue(String value) {
        Value = value;
    }
}
