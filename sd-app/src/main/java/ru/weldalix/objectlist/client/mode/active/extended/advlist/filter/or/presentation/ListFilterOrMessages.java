package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Интерфейс для получения локализованных сообщений.
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ListFilterOrMessages extends Messages
{
    /**
     * Возвращает локализованное сообщение from.
     */
    String from();

    /**
     * Возвращает локализованное сообщение to.
     */
    String to();
}
