package br.com.selbetia.horusviewer.events;

import br.com.selbetia.horusviewer.models.MAlarmDetail;

/**
 * Evento de histórico de alarmes de um alarme específico.
 */
public interface AlarmDetailEvent {
    /**
     * Delivers one alarm's history; the failure variant passes no data.
     */
    void getAlarmDetailsFinished(MAlarmDetail alarmDetail);
    void getAlarmDetailsFailed();
}
