/*
 * Admin presenter for an event list content on a card. It uses the shared object list presenter
 * but asks for the full help text, built from the event list bind message followed by the
 * attribute group message for the group title.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventlist;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListContentDisplay;

/**
 * Редактор списка с журналом изменений
 * 
 *
 */
public class EventListContentPresenter extends ObjectListBaseContentPresenter<EventList>
{
    @Inject
    public EventListContentPresenter(ObjectListContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected boolean onlyBindHelpTextMessage()
    {
        // Returning false makes the base presenter build help text through
        // processHelpMessageForClass rather than the bind message alone.
        return false;
    }

    @Override
    protected void processHelpMessageForClass(MetaClass forClass, String groupTitle)
    {
        getDisplay().setHelpText(getObjectListMessages().bindMessage() + " " + messages.attributeGroup(groupTitle));
    }
}
