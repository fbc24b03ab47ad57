/*
 * Serializable ping sample holding response time, critical level, time and status. The strings are
 * null until set, and ResponseTime reads 0 until set.
 */
package br.com.selbetia.horusviewer.models;

import java.io.Serializable;

public class MEquipmentPingData implements Serializable {
    private long ResponseTime;
    private String CriticalLevel;
    private String DateTime;
    private String Status;

    public long getResponseTime() {
        return ResponseTime;
    }
    public void setResponseTime(long responseTime) {
        ResponseTime = responseTime;
    }

    public String getCriticalLevel() {
        return CriticalLevel;
    }
    public void setCriticalLevel(String criticalLevel) {
        CriticalLevel = criticalLevel;
    }

    /**
     * Time is kept as text; nothing here orders or parses samples by it.
     */
    public String getDateTime() {
        return DateTime;
    }
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getStatus() {
        return Status;
    }
    public void setStatus(String status) {
        Status = status;
    }
}
