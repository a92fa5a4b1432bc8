/*
 * Supplies event-list-specific texts to the shared object list admin code by delegating each
 * message to the injected full message set.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventlist;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminAllMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminMessages;

/**
 * API для локализации сообщений, относящихся к действиям с журналом изменений.
 *
 */
public class EventListAdminMessages implements ObjectListBaseAdminMessages<EventList>
{

    @Inject
    ObjectListBaseAdminAllMessages messages;

    @Override
    public String bindMessage()
    {
        // Text shown when binding an event list content.
        return messages.bindMessageEventList();
    }

    @Override
    public String helpMessage()
    {
        // Help text for the event list content.
        return messages.helpMessageEventList();
    }

}
