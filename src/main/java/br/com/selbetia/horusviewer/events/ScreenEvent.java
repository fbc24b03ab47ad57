package br.com.selbetia.horusviewer.events;

import br.com.selbetia.horusviewer.models.MFullComponent;
import br.com.selbetia.horusviewer.models.MScreenUpdatedValue;
import br.com.selbetia.horusviewer.models.MTPTranslateData;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Evento de função de screens.
 */
public interface ScreenEvent {
    void connectOnScreenFinished();
    void connectOnScreenFailed();

    /**
     * Updated values are keyed first by equipment UUID, then by OID.
     */
    void updateScreenValuesFinished(Map<UUID, Map<String, MScreenUpdatedValue>> equipmentsUpdatedValues);
    void updateScreenValuesFailed();

    void getScreenComponentsFinished(boolean isRestored, List<MFullComponent> fullComponents);
    void getScreenComponentsFailed();

    void forceUpdateScreenMeasuresFinished();
    void forceUpdateScreenMeasuresFailed();

    void disconnectScreenFinished();
    void disconnectScreenFailed();

    /**
     * The isRestored flag is passed on failure too, so the listener knows which source failed.
     */
    void getTranslatesFinished(List<MTPTranslateData> tpTranslateData, boolean isRestored);
    void getTranslatesFailed(boolean isRestored);

    void snoozeFinished();
    void snoozeFailed();
}
