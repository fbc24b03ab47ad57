package br.com.selbetia.horusviewer.events;

/**
 * Evento de reconhecimento de alarmes.
 */
public interface AcknowledgeAlarmEvent {
    /**
     * The failure callback carries no detail about what went wrong.
     */
    void acknowledgeAlarmsFinished();
    void acknowledgeAlarmsFailed();
}
