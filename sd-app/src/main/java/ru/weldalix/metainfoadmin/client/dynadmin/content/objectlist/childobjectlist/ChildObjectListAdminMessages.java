/*
 * Supplies the bind and help texts for child object list contents by passing each call to the
 * child object list entries of the injected shared message bundle.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.childobjectlist;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminAllMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminMessages;

public class ChildObjectListAdminMessages implements ObjectListBaseAdminMessages<ChildObjectList>
{
    /**
     * Filled by injection, so both methods need injection to have run first; neither checks it for
     * null.
     */
    @Inject
    ObjectListBaseAdminAllMessages messages;

    @Override
    public String bindMessage()
    {
        return messages.bindMessageChildObjectList();
    }

    @Override
    public String helpMessage()
    {
        return messages.helpMessageChildObjectList();
    }
}
