/*
 * Callback pair for loading alarms: success passes the alarm list, failure passes nothing.
 */
package br.com.selbetia.horusviewer.events;

import br.com.selbetia.horusviewer.models.MAlarm;

import java.util.List;

/**
 * Evento de alarmes.
 */
public interface AlarmEvent {
    void getAlarmsFinished(List<MAlarm> alarms);
    void getAlarmsFailed();
}
