package br.com.selbetia.horusviewer.events;

import br.com.selbetia.horusviewer.models.MDataloggerData;

import java.util.List;

/**
 * Evento de gráfico de dados do dataloggers.
 */
public interface DataloggerChartEvent {
    /**
     * Each element is one chart point with a string date and value.
     */
    void getDataloggerChartFinished(List<MDataloggerData> data);
    void getDataloggerChartFailed();
}
