package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Перевод общий
 */
@LocalizableResource.DefaultLocale("ru")
public interface ObjectListBaseAdminAllMessages extends Messages
{

    /**
     * Сообщения для контента "Список вложенных объектов"
     */
    String bindMessageChildObjectList();

    /**
     * Сообщения для контента "Комментарии к объекту"
     */
    @LocalizableResource.Description("Сообщения для контента \"Комментарии к объекту\"")
    String bindMessageCommentList();

    /**
     * Message for the custom list content; the name is taken as it stands.
     */
    String bindMessageCustomList();

    /**
     * Сообщения для контента "История изменений объекта"
     */
    @LocalizableResource.Description("Сообщения для контента \"История изменений объекта\"")
    String bindMessageEventList();

    /**
     * Сообщения для контента "Список файлов"
     */
    @LocalizableResource.Description("Сообщения для контента \"Список файлов\"")
    String bindMessageFileList();

    /**
     * Сообщения для контента "Список объектов"
     */
    String bindMessageObjectList();

    /**
     * Message for the related object list content.
     */
    String bindMessageRelObjectList();

    /**
     * Сообщения для контента "Список вложенных объектов"
     */
    @LocalizableResource.Description("Сообщения для контента \"Список вложенных объектов\"")
    String helpMessageChildObjectList();

    /**
     * Сообщения для контента "Комментарии к объекту"
     */
    String helpMessageCommentList();

    /**
     * Help text for the custom list content.
     */
    String helpMessageCustomList();

    /**
     * Сообщения для контента "История изменений объекта"
     */
    String helpMessageEventList();

    /**
     * Сообщения для контента "Список файлов"
     */
    String helpMessageFileList();

    /**
     * Сообщения для контента "Список объектов"
     */
    @LocalizableResource.Description("Сообщения для контента \"Список объектов\"")
    String helpMessageObjectList();

    /**
     * Help text for the related object list content.
     */
    String helpMessageRelObjectList();
}
