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
     * Updated values are keyed first by screen UUID, then by a string key for each value.
     */
    void updateScreenValuesFinished(Map<UUID, Map<String, MScreenUpdatedValue>> screensUpdatedValues);
    void updateScreenValuesFailed();

    void getScreenComponentsFinished(boolean isOffline, List<MFullComponent> fullComponents);
    void getScreenComponentsFailed();

    void forceUpdateScreenMeasuresFinished();
    void forceUpdateScreenMeasuresFailed();

    void disconnectScreenFinished();
    void disconnectScreenFailed();

    /**
     * The isOffline flag is passed on failure too, so the listener knows which source failed.
     */
    void getTranslatesFinished(List<MTPTranslateData> tpTranslateData, boolean isOffline);
    void getTranslatesFailed(boolean isOffline);

    void snoozeFinished();
    void snoozeFailed();
}
