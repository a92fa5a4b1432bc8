package ru.weldalix.core.client;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Набор сообщений для вывода в случае ошибки
 */
@LocalizableResource.DefaultLocale("ru")
public interface ErrorMessage extends Messages
{
    /**
     * Текст сообщения об ошибке в скрипте
     * 
     * @return String
     */
    String javascriptError();

    /**
     * Текст ошибки с указанием причины
     * 
     * @param message
     *            - причина ошибки
     * @return String
     */
    String message(String message);
}
