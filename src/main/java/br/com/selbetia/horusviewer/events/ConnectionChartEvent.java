/*
 * Callbacks for two ping queries, chart data and transitions; each success passes a list of ping
 * samples and each failure passes nothing.
 */
package br.com.selbetia.horusviewer.events;

import br.com.selbetia.horusviewer.models.MEquipmentPingData;

import java.util.List;

/**
 * Evento de gráfico de pings.
 */
public interface ConnectionChartEvent {
    void getConnectionChartFinished(List<MEquipmentPingData> ping);
    void getConnectionChartFailed();
    void getPingTransitionsFinished(List<MEquipmentPingData> ping);
    void getPingTransitionsFailed();
}
