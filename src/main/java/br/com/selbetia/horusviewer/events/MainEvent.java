/*
 * Callbacks for three main-screen operations, each a success/failure pair: loading the user with
 * profiles, screens and their links; logging out; and registering for map icon updates.
 */
package br.com.selbetia.horusviewer.events;

import br.com.selbetia.horusviewer.models.MProfile;
import br.com.selbetia.horusviewer.models.MProfileScreen;
import br.com.selbetia.horusviewer.models.MScreen;
import br.com.selbetia.horusviewer.models.MUser;

import java.util.List;

/**
 * Evento de menu/usuário/perfis/screens.
 */
public interface MainEvent {
    void getMainContentFinished(boolean isUserLocalStored, MUser user, List<MProfile> profiles, List<MScreen> screens, List<MProfileScreen> profileScreens);
    void getMainContentFailed();

    void logoutFinished();
    void logoutFailed();

    void registerUserToReceiveMapIconsUpdateFinished();
    void registerUserToReceiveMapIconsUpdateFailed();
}
