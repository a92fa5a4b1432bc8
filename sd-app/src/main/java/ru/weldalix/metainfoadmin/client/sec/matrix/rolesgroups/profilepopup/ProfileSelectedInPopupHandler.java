package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик событий выбора профиля доступа во всплывающем окне.
 */
public interface ProfileSelectedInPopupHandler extends EventHandler
{
    /**
     * Вызывается при выборе профиля доступа во всплывающем окне.
     * 
     * @param event
     *            {@link ProfileSelectedInPopupEvent}.
     */
    void onProfileSelectedInPopup(ProfileSelectedInPopupEvent event);
}
