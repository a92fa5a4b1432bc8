package ru.weldalix.core.client;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик изменения видимости действий кнопок назад или хлебных крошек
 *
 */
public interface CrumbsOrBackChangedVisibilityActionHandler extends EventHandler
{
    /**
     * Called once for each dispatched visibility change event.
     */
    void onChangedVisibility(CrumbsOrBackChangedVisibilityEvent event);
}
