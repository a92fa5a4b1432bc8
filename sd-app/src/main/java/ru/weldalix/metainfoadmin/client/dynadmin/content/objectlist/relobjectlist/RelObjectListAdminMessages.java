/*
 * Gives the layout editor the bind and help texts for related-objects lists. Each method returns
 * the matching text from the shared object-list message bundle injected into messages.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminAllMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminMessages;

/**
 * Сообщения виджета для редактора представления
 *
 */
public class RelObjectListAdminMessages implements ObjectListBaseAdminMessages<RelObjectList>
{
    @Inject
    ObjectListBaseAdminAllMessages messages;
    
    @Override
    public String bindMessage()
    {
        return messages.bindMessageRelObjectList();
    }
    

    @Override
    public String helpMessage()
    {
        return messages.helpMessageRelObjectList();
    }
    
}
