package ru.weldalix.objectlist.client.gin.modeprscontent;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Интерфейс для локализации примера параметра типа <i>список файлов</i>
 */
@Singleton
@LocalizableResource.DefaultLocale("ru")
public interface FileListExampleMessages extends Messages
{
    /**
     * Получение строки для параметра типа <i>список файлов</i>
     */
    String exampleFileName();
}
