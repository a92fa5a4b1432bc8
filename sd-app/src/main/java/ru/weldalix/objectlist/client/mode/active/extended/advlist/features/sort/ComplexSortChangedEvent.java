/*
 * A GWT event that carries no data and is dispatched to
 * ComplexSortChangedEventHandler.onComplextSortChanged. The single static TYPE is returned both by
 * getType(), used when registering handlers, and by getAssociatedType(), so registered handlers
 * match fired events.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие которое происходит при любом изменении сортировки.
 */
public class ComplexSortChangedEvent extends GwtEvent<ComplexSortChangedEventHandler>
{

	private static final Type<ComplexSortChangedEventHandler> TYPE = new Type<ComplexSortChangedEventHandler>();

	public static Type<ComplexSortChangedEventHandler> getType()
	{
		return TYPE;
	}

	/* (non-Javadoc)
	 * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
	 */
	@Override
	public Type<ComplexSortChangedEventHandler> getAssociatedType()
	{
		return TYPE;
	}

	/* (non-Javadoc)
	 * @see com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared.EventHandler)
	 */
	@Override
	protected void dispatch(ComplexSortChangedEventHandler handler)
	{
		handler.onComplextSortChanged(this);
	}

}
