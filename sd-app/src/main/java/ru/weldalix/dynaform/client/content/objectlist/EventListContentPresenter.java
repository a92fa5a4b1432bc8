/*
 * Presents event lists, showing the content only when the context grants the "EventView"
 * permission on it, with the caption set as given.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.EventList;

public class EventListContentPresenter extends ObjectListPresenterBase<EventList>
{
    @Inject
    public EventListContentPresenter(ObjectListDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected boolean hasViewPermission()
    {
        // The base presenter checks this on bind and on each permission update. A false result
        // hides the display, and keeps the list unbound if it was never bound.
        return getContext().hasPermission(getContent(), "EventView");
    }

    @Override
    protected void bindCaption(String caption)
    {
        getDisplay().setCaption(caption);
    }
}
