package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие, которое кликом на лейбл по сохранению/ по оригинальной сортировке меняет видимость блока сортировки.
 */
public class SwitchVisibleListSortEvent extends GwtEvent<SwitchVisibleListSortEventHandler>
{
    /**
     * A single static type for all instances; the event carries no data, and dispatch only toggles
     * visibility.
     */
    private static final Type<SwitchVisibleListSortEventHandler> TYPE = new Type<SwitchVisibleListSortEventHandler>();
    
    public static Type<SwitchVisibleListSortEventHandler> getType()
    {
        return TYPE;
    }
    
    /**
     * @см. {@link com.google.gwt.event.shared.GwtEvent#getAssociatedType} JAVADOC
     */
    @Override
    public Type<SwitchVisibleListSortEventHandler> getAssociatedType()
    {
        return TYPE;
    }
    
    /**
     * @см. {@link com.google.gwt.event.shared.GwtEvent#dispatch} JAVADOC
     */
    @Override
    protected void dispatch(SwitchVisibleListSortEventHandler handler)
    {
        handler.onSwitchListSortVisible();
    }
}
