package ru.weldalix.monitoring.client.admin.alert;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс для локализации страницы мониторинга.
 *
 */ 
@LocalizableResource.DefaultLocale("ru")
public interface AlertMessages extends Messages
{
    /**
     * @return заголовок блока правила обработки событий
     */
    String serviceCallsRegistration();

    /**
     * @return заголовок формы редактирования скрипта обработчика
     */
    String alertProcessorScriptEditing();
}
