package ru.weldalix.dynaform.client;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс I18N для локалиации JS
 */
@LocalizableResource.DefaultLocale("ru")
public interface UserMessages extends Messages
{
    
    /**
     * Сообщение об ошибке скачивания файла для интерфейса оператора
     * @param fileName название файла
     * @return строка, которая будет выведена на экран при возникновении исключения
     */
    @LocalizableResource.Description("Сообщение об ошибке скачивания файла для интерфейса оператора")
    String fileNotFoundUserMessage(String fileName);

    /**
     * Сообщение об ошибке для интерфейса оператора
     * @param objectName информация об объекте
     * @return строка, которая будет выведена на экран при возникновении исключения
     */
    @LocalizableResource.Description("Сообщение об ошибке для интерфейса оператора")
    String objectNotFoundUserMessage(String objectName);
}
