package ru.weldalix.core.client.widgets.properties.container;

import com.google.gwt.event.shared.EventHandler;

/**
 * Хандлер, привязанный к событию контейнера свойств
 *
 */
public interface PropertyContainerAfterBindHandler extends EventHandler
{
    /**
     * Действие, производимое после привязки контейнера свойств.
     *
     * @param context
     *            — контекст контейнера свойств
     */
    public void onAfterContainerBind(PropertyContainerContext context);
}
