package br.com.selbetia.horusviewer.events;

/**
 * Evento que controla a autenticação do token do smartphone que irá receber notificações push.
 */
public interface HorusPushNotificationEvent {
    /**
     * These carry no data; FirebaseIDService implements them and only logs the outcome.
     */
    void updatePushNotificationTokenFinished();
    void updatePushNotificationTokenFailed();
}
