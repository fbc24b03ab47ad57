package br.com.selbetia.horusviewer.events;

import br.com.selbetia.horusviewer.models.MFullComponent;

/**
 * Evento de execução de comandos.
 */
public interface HorusCommandEvent {
    void sendCommandFinished();
    void sendCommandFailed();

    /**
     * Passes back the component and the username that the permission check was about.
     */
    void isUserAllowedToSendCommandFinished(MFullComponent componentToExecuteCommand, String username);
    void isUserAllowedToSendCommandFailed();
}
