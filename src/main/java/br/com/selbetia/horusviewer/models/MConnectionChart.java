package br.com.selbetia.horusviewer.models;

import java.io.Serializable;

/**
 * Model que representa um ponto de um gráfico de pings.
 */
public class MConnectionChart implements Serializable {
    /**
     * Both date and value are strings; no parsing or validation happens here.
     */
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
