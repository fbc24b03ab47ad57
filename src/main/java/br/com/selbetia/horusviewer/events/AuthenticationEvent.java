/*
 * Authentication callbacks: success hands back the raw JSON string, failure nothing.
 */
package br.com.selbetia.horusviewer.events;

/**
 * Evento de autenticação.
 */
public interface AuthenticationEvent {
    void authenticationFinished(String json);
    void authenticationFailed();
}
