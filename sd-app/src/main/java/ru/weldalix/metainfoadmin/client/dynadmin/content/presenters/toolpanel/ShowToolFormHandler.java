package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.event.shared.EventHandler;

/**
 * Интерфейс обработчика события показа формы настройки кнопки
 */
public interface ShowToolFormHandler extends EventHandler
{
    /**
     * Обработчик события
     */
    void onShowToolForm(ShowToolFormEvent event);
}
