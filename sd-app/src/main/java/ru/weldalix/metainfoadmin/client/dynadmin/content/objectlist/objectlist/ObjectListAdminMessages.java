/*
 * Supplies the object-list texts for the shared object list admin code by reading them from the
 * common message bundle.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.objectlist;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminAllMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminMessages;

/**
 * Реализация интерфейса <code>ObjectListBaseAdminMessages</code>, для вставки специфичных для Списка объектов
 * сообщений.
 */
public class ObjectListAdminMessages implements ObjectListBaseAdminMessages<ObjectList>
{
    /**
     * Сообщения.
     */
    @Inject
    ObjectListBaseAdminAllMessages messages;

    @Override
    public String bindMessage()
    {
        // Text used as the first part of the help text for an object list content.
        return messages.bindMessageObjectList();
    }

    @Override
    public String helpMessage()
    {
        // Help text that is specific to object list contents.
        return messages.helpMessageObjectList();
    }
}
