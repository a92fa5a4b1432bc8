/*
 * Carries a new Place and a browser window title through a GWT event bus to
 * HistoryChangeEventHandler listeners. The one static TYPE is returned by both getType and
 * getAssociatedType, so handlers registered under getType() receive each fired instance. dispatch
 * then passes the event itself to onHistoryChange.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.place.shared.Place;

/**
 * {@link HistoryChangeEvent} объект
 */
public class HistoryChangeEvent extends GwtEvent<HistoryChangeEventHandler>
{
    /**
     * Тип события
     */
    private static com.google.gwt.event.shared.GwtEvent.Type<HistoryChangeEventHandler> TYPE = new GwtEvent.Type<HistoryChangeEventHandler>();

    public static Type<HistoryChangeEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * Новое место для истории
     */
    private Place place;
    /**
     * Title для окна браузера
     */
    private String title;

    /**
     * Neither argument is checked here; the package-level default treats parameters as non-null.
     */
    public HistoryChangeEvent(Place place, String title)
    {
        this.place = place;
        this.title = title;
    }

    @Override
    public GwtEvent.Type<HistoryChangeEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return {@link #place}
     */
    public Place getPlace()
    {
        return place;
    }

    /**
     * @return {@link #title}
     */
    public String getTitle()
    {
        return title;
    }

    @Override
    protected void dispatch(HistoryChangeEventHandler handler)
    {
        handler.onHistoryChange(this);
    }
}
