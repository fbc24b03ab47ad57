/*
 * Callback pair for an equipment list request: success delivers the list, failure carries no data.
 */
package br.com.selbetia.horusviewer.events;

import br.com.selbetia.horusviewer.models.MEquipment;

import java.util.List;

/**
 * Evento de equipamentos.
 */
public interface EquipmentEvent {
    void getEquipmentsFinished(List<MEquipment> equipments);
    void getEquipmentsFailed();
}
