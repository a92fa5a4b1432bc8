package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Интерфейс подписчика на события о смене пользователя в сессии
 */
public interface UserChangedEventHandler extends EventHandler
{
    /**
     * Вызывается при смене пользователя в сессии
     */
    public void onUserChanged();
}
