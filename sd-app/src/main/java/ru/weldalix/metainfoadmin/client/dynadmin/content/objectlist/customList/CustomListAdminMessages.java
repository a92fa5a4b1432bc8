/*
 * Supplies the bind and help texts for custom list contents by passing each call to the custom
 * list entries of the injected shared message bundle.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.customList;

import javax.inject.Inject;

import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminAllMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminMessages;
import ru.weldalix.objectlist.client.CustomList;

public class CustomListAdminMessages implements ObjectListBaseAdminMessages<CustomList>
{
    /**
     * Filled by injection, which both methods rely on having run first.
     */
    @Inject
    ObjectListBaseAdminAllMessages messages;

    @Override
    public String bindMessage()
    {
        return messages.bindMessageCustomList();
    }

    @Override
    public String helpMessage()
    {
        return messages.helpMessageCustomList();
    }
}
